/*
 * Builds a side-by-side comparison list of two products for a ListView, in one of four modes:
 * scores, pros and cons, specifications, or store prices. Setters store the two products, their
 * detail responses and their price responses. Each rebuild clears the rows. Once all six inputs
 * are present, it fills sections for the current mode by merging left and right data into
 * CompareObject pairs, and bindRow then renders each row by its view type. Group rows can be
 * opened and closed through toggleExpanded, which keeps its state in expandedGroups. A tap on a
 * price cell is passed to the registered StorePriceListener together with the product of that
 * column.
 */
package com.zenrelia.consumentenbond.product;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zenrelia.consumentenbond.R;
import com.zenrelia.consumentenbond.Utils;
import com.zenrelia.consumentenbond.api.data.CompareObject;
import com.zenrelia.consumentenbond.api.data.Product;
import com.zenrelia.consumentenbond.api.data.ProductDetailsResponse;
import com.zenrelia.consumentenbond.api.data.ProductPricesResponse;
import com.zenrelia.consumentenbond.api.data.Spec;
import com.zenrelia.consumentenbond.api.data.Specifications;
import com.zenrelia.consumentenbond.api.data.StorePrice;
import com.zenrelia.consumentenbond.api.data.Test;
import com.zenrelia.consumentenbond.api.data.TestResult;
import com.zenrelia.consumentenbond.widgets.PriceLayout;
import com.zenrelia.consumentenbond.widgets.StorePriceListener;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Relies on state from ProductDetailsAdapter: the items list, the loading and noData flags,
 * inflater, context, accountManager and placeholderHeight. It listens itself for clicks on the
 * price cells it binds.
 */
public class ProductCompareAdapter extends ProductDetailsAdapter implements View.OnClickListener {

    /**
     * Because this is false, the !singleExpand branch in toggleExpanded always runs. Opening a
     * group therefore closes any other, so at most one group is expanded at a time.
     */
    public final static Boolean singleExpand = false;

    private Product leftProduct;
    private Product rightProduct;
    /**
     * The details start as empty responses rather than null, so only passing null to a setter
     * keeps rebuild in its loading state for details. The prices start as null and keep the list
     * loading until both price setters have been called.
     */
    private ProductDetailsResponse leftDetails = new ProductDetailsResponse();
    private ProductDetailsResponse rightDetails = new ProductDetailsResponse();
    private ProductPricesResponse leftPrices;
    private ProductPricesResponse rightPrices;

    // The selected list mode
    private int mode = 0;

    /**
     * Holds the names of expanded groups. Spec group names and score group names share this list,
     * and it is not cleared when the mode changes, so a name opened in one mode also opens a group
     * of the same name in the other.
     */
    private ArrayList<String> expandedGroups = new ArrayList<String>();
    private StorePriceListener priceClickListener;

    /**
     * Scratch lists that fillPriceLists clears and refills on every prices rebuild. A store that
     * sells both in a street shop and online appears in both lists of its side.
     */
    private ArrayList<StorePrice> leftStreetPrices = new ArrayList<StorePrice>();
    private ArrayList<StorePrice> leftWebPrices = new ArrayList<StorePrice>();

    private ArrayList<StorePrice> rightStreetPrices = new ArrayList<StorePrice>();
    private ArrayList<StorePrice> rightWebPrices = new ArrayList<StorePrice>();

    /*---------------------------------------------------------------------------------------------
     * Construction and high-level initialization
     *---------------------------------------------------------------------------------------------*/

    public ProductCompareAdapter(Activity activity, ListView listView) {
        super(activity, listView);
    }

    /**
     * Rebuilds only when the mode actually changes. Mode 1 is scores, 2 pros and cons, 3 specs and
     * 4 prices; any other value builds no rows.
     */
    public void setMode(int mode) {
        if (mode != this.mode) {
            this.mode = mode;
            rebuild();
        }
    }

    public Product getLeftProduct() {
        return leftProduct;
    }

    public Product getRightProduct() {
        return rightProduct;
    }

    public ProductPricesResponse getLeftPrices() {
        return this.leftPrices;
    }

    /**
     * Unlike the details setters, the price setters do not call rebuild. New prices appear only at
     * the next rebuild, for example one triggered by setProducts, setMode, toggleExpanded or a
     * details setter.
     */
    public void setLeftPrices(ProductPricesResponse leftPrices) {
        this.leftPrices = leftPrices;
    }

    public ProductPricesResponse getRightPrices() {
        return this.rightPrices;
    }

    public void setRightPrices(ProductPricesResponse rightPrices) {
        this.rightPrices = rightPrices;
    }

    public ProductDetailsResponse getLeftDetails() {
        return leftDetails;
    }

    public ProductDetailsResponse getRightDetails() {
        return rightDetails;
    }

    /**
     * Rebuilds only while both details are non-null. Even then, rebuild stays in the loading state
     * until products and prices are present as well.
     */
    public void setLeftDetails(ProductDetailsResponse leftDetails) {
        this.leftDetails = leftDetails;
        if (this.leftDetails != null && this.rightDetails != null) {
            rebuild();
        }
    }

    public void setRightDetails(ProductDetailsResponse rightDetails) {
        this.rightDetails = rightDetails;
        if (this.leftDetails != null && this.rightDetails != null) {
            rebuild();
        }
    }

    /**
     * Always rebuilds, which shows the loading state until details and prices for both sides have
     * also been supplied.
     */
    public void setProducts(Product leftProduct, Product rightProduct) {
        this.leftProduct = leftProduct;
        this.rightProduct = rightProduct;
        rebuild();
    }

    public void setPriceClickListener(StorePriceListener listener) {
        this.priceClickListener = listener;
    }

    /*---------------------------------------------------------------------------------------------
     * Queries
     *---------------------------------------------------------------------------------------------*/

    public int getMode() {
        return mode;
    }

    /*---------------------------------------------------------------------------------------------
     * Methods
     *---------------------------------------------------------------------------------------------*/

    public void toggleExpanded(String name) {
        // Tapping an open group closes it; tapping a closed group clears all others and opens it.
        // Example: with ["Audio"] expanded, toggling "Video" leaves ["Video"], and toggling
        // "Video" again leaves nothing expanded.
        if (this.expandedGroups.contains(name)) {
            expandedGroups.remove(name);
        } else {
            if (!singleExpand) {
                this.expandedGroups.clear();
            }

            expandedGroups.add(name);
        }

        // Rows are regenerated from scratch, so the detail rows of the opened group appear
        // directly below it and those of a closed group vanish.
        rebuild();
    }

    /**
     * The custom row types go up to 17, so 18 covers every type value from 0 through 17. Any type
     * not handled in bindRow is passed to the base adapter.
     */
    @Override
    public int getViewTypeCount() {
        return 18;
    }

    @Override
    protected View bindRow(ListRow row, View view, ViewGroup parent) {
        // Types 13, 15 and 16 all go through bindDetail, which picks the layout and the extra
        // widgets from the row type.
        if (row.viewType == 14) { // pros / cons row
            return this.bindProsConsDetail((CompareObject) row.payload, view, parent);
        } else if (row.viewType == 13) { // spec detail row
            return bindDetail(row, view, parent);
        } else if (row.viewType == 12) { // spec group row
            return bindSpecGroup((Specifications) row.payload, view, parent);
        } else if (row.viewType == 16) { // score detail row
            return bindDetail(row, view, parent);
        } else if (row.viewType == 15) { // score group row
            return bindDetail(row, view, parent);
        } else if (row.viewType == 17) { // price row
            return bindPriceDetail(row, view, parent);
        } else {
            return super.bindRow(row, view, parent);
        }
    }

    /**
     * Render the row that is shown when there's no data
     * @param convertView Can provide an already-inflated view that can be reused
     * @param parent The surrounding view hierarchy
     * @return The view (can be a newly inflated or a previously-already-inflated convertView)
     */
    @Override
    protected View bindNoData(View convertView, ViewGroup parent) {
        View view;
        if (convertView == null) {
            view = inflater.inflate(R.layout.productdetails_li_nodata, parent, false);
        } else {
            view = convertView;
        }

        // Collapsed by default
        view.getLayoutParams().height = 0;

        // Message to display, empty by default
        CharSequence message = "";

        // Check if it's a display mode that's supposed to show data
        if (mode == 2 && (accountManager.hasAccess(leftProduct.groupID) || accountManager.hasAccess(rightProduct.groupID))) {

            // At least one product is accessible - there should be data
            message = context.getText(R.string.productdetails_no_info);
            // Gives the row a height of at least 50, or placeholderHeight when that is larger. For
            // example, a placeholderHeight of 30 gives 50 and one of 120 gives 120.
            view.getLayoutParams().height = Math.max(placeholderHeight, 50);
        }

        TextView text = (TextView) view.findViewById(R.id.nodata);
        text.setText(message);

        return view;
    }

    /**
     * Fill (or re-fill) the list with data
     */
    @Override
    public void rebuild() {
        Log.i("Test", "ProductLeft: " + leftProduct + ", ProductRight" + rightProduct);
        // Clear
        this.items.clear();

        // Check if there is something to show
        if (leftProduct == null || rightProduct == null || leftDetails == null ||
                rightDetails == null || this.leftPrices == null || this.rightPrices == null) {
            // If any of the six inputs is missing, the list has no rows and is flagged as loading.
            // noData is left false, so a missing input is not reported as an empty comparison.
            loading = true;
            noData = false;
            assignPositions();
            notifyDataSetChanged();
            return;
        }

        // Build the appropriate list according to the selected mode
        switch (this.mode) {
            case 1:
                buildScores();
                break;
            case 2:
                buildProsCons();
                break;
            case 3:
                buildSpecs();
                break;
            case 4:
                buildPrices();
                break;
            default:
                break;
        }

        // Update flags
        loading = false;
        // An empty result marks the list as having no data. For example, buildProsCons returns
        // early when one of its four lists is null.
        noData = items.size() == 0;
        // Positions are assigned from the freshly built items before the ListView is told to
        // redraw.
        assignPositions();
        notifyDataSetChanged();
    }

    /**
     * Returns every group of list1 in order, then each group of list2 whose name is not yet
     * present. A null list counts as empty. Example: left [Audio, Video] and right [Video, Power]
     * give [Audio, Video, Power], where Video is the left side's object.
     */
    private ArrayList<Specifications> mergeSpecifications(ArrayList<Specifications> list1,
            ArrayList<Specifications> list2) {
        ArrayList<Specifications> mergedList = new ArrayList<Specifications>();

        if (list1 == null)
            list1 = new ArrayList<Specifications>();

        if (list2 == null)
            list2 = new ArrayList<Specifications>();

        for (Specifications spec1 : list1) {
            mergedList.add(spec1);
        }

        for (Specifications spec2 : list2) {
            Boolean inMergedList = false;

            for (Specifications merged : mergedList) {
                if (merged.name.equals(spec2.name)) {
                    inMergedList = true;
                    break;
                }
            }

            if (!inMergedList)
                mergedList.add(spec2);
        }

        return mergedList;
    }

    /**
     * Builds a label from the characters before the first colon, keeping only those that change
     * when lower-cased, plus spaces. Returns null when there is no colon or the label is shorter
     * than two characters. Example: "Big Noise: loud" keeps B, the space and N, giving "B N";
     * "Price: low" keeps only "P" and returns null.
     */
    private String extractLabel(String line) {
        String chars = "";
        Boolean hasColon = false;
        for (int i = 0; i < line.length(); i++) {
            String curChar = line.substring(i, i + 1);
            if (curChar.equals(":")) {
                hasColon = true;
                break;
            } else if (!curChar.equals(curChar.toLowerCase()) | curChar.equals(" ")) {
                // Only characters that change when lower-cased, and spaces, make up the label
                chars += curChar;
            }
        }

        if (chars == "" || chars.length() <= 1 || hasColon == false) {
            return null; // No identifier
        }
        return chars;
    }

    /**
     * Returns the first line whose label equals the prefix exactly. When one side holds two lines
     * with the same label, only the first is ever paired. A null prefix matches nothing and gives
     * null.
     */
    private String findPrefixMatch(ArrayList<String> lines, String prefix) {
        for (String line : lines) {
            if (line != null && prefix != null) {
                if (prefix.equals(extractLabel(line)))
                    return line;
            }
        }

        return null;
    }

    /**
     * Pros and cons are compared independently with the same rules. compareLists returns an empty
     * list when either side is null.
     */
    private ArrayList<CompareObject> getProsComparison() {
        return compareLists(this.leftDetails.pros, this.rightDetails.pros);
    }

    private ArrayList<CompareObject> getConsComparison() {
        return compareLists(this.leftDetails.cons, this.rightDetails.cons);
    }

    /**
     * Uses labelled mode only when every right line yields a label; left lines are not checked for
     * this. Otherwise lines are paired purely by position.
     */
    private ArrayList<CompareObject> compareLists(ArrayList<String> left, ArrayList<String> right) {
        ArrayList<CompareObject> compareList = new ArrayList<CompareObject>();

        if (left == null || right == null) {
            return compareList;
        }

        ArrayList<String> combinedList = new ArrayList<String>();

        for (String leftVal : left) {
            combinedList.add(leftVal);
        }

        Boolean hasUnlabelledLine = false;
        for (String rightVal : right) {
            if (extractLabel(rightVal) == null) {
                hasUnlabelledLine = true;
                break;
            }
        }

        // Labelled mode. alreadyListed becomes true when a line with the same label is already
        // present, so a right line is appended only when its label is new. The result is the left
        // lines in order, followed by the right lines whose labels are new.
        if (!hasUnlabelledLine) {
            Log.i("Test", "Has idenfifiers");
            for (String rightVal : right) {
                Boolean alreadyListed = false;
                for (String otherVal : combinedList) {
                    // The right line's label is non-null here, because the labelled branch is only
                    // taken when every right line has one. This makes the equals call safe even
                    // when a left line has no label.
                    if (extractLabel(rightVal).equals(extractLabel(otherVal))) {
                        alreadyListed = true;
                        break;
                    }
                }

                if (!alreadyListed)
                    combinedList.add(rightVal);
            }

            // A line is matched to a side when that side has a line with the same label. Lines
            // found on exactly one side are moved out of the main list into spacerList. Lines
            // whose label is null get no match on either side and are skipped.
            ArrayList<String> spacerList = new ArrayList<String>();
            for (String line : combinedList) {
                String leftMatch = findPrefixMatch(left, extractLabel(line));
                String rightMatch = findPrefixMatch(right, extractLabel(line));

                // 3 CASES:
                //Both match, do NOTHING
                //neither match, same
                //cases where they dont quite match up
                if (((leftMatch == null && rightMatch == null) || (leftMatch != null && rightMatch != null))) {
                    continue;
                }

                spacerList.add((leftMatch != null) ? leftMatch : rightMatch);
            }

            // Example: left ["NOISE: low", "SIZE: big"] and right ["NOISE: high", "WEIGHT: 2kg"]
            // give the combined lines NOISE, SIZE and WEIGHT. SIZE and WEIGHT move to spacerList,
            // leaving only the NOISE line here. The rows are then (NOISE: low | NOISE: high),
            // (SIZE: big | empty) and (empty | WEIGHT: 2kg).
            combinedList.removeAll(spacerList);

            for (String line : combinedList) {
                String leftMatch = findPrefixMatch(left, extractLabel(line));
                String rightMatch = findPrefixMatch(right, extractLabel(line));

                // A line with no matches on either side has a null label, so it produces no row at
                // all.
                if ((leftMatch == null && rightMatch == null)) {
                    continue;
                }

                CompareObject obj = new CompareObject();
                obj.setLeft(leftMatch);
                obj.setRight(rightMatch);
                obj.setParent(line);
                compareList.add(obj);

            }

            // Each one-sided line gets its own row, in the column of the side it comes from; the
            // other column stays empty.
            for (int i = 0; i < spacerList.size(); i++) {
                String line = spacerList.get(i);
                CompareObject obj = new CompareObject();

                // The column is chosen by exact string membership in the left list; any one-sided
                // line not found there goes to the right column.
                if (left.contains(line)) {
                    obj.setLeft(line);
                } else {
                    obj.setRight(line);
                }
                obj.setParent(line);
                compareList.add(obj);
            }
        } else {
            Log.i("Test", "Doesnt have identifiers");
            // Example: three left lines and one right line give three rows. Rows two and three
            // have a null right side, which bindProsConsDetail shows as the no-value text. No
            // parent is set in this mode.
            int maxSize = Math.max(left.size(), right.size());
            for (int i = 0; i < maxSize; i++) {
                String sLeft = null;

                if (i < left.size()) {
                    sLeft = left.get(i);
                }

                String sRight = null;

                if (i < right.size()) {
                    sRight = right.get(i);
                }

                if (sLeft != null || sRight != null) {

                    CompareObject obj = new CompareObject();
                    obj.setLeft(sLeft);
                    obj.setRight(sRight);
                    compareList.add(obj);
                }
            }
        }

        return compareList;
    }

    /**
     * Scans the whole list and keeps the last group with that name, so duplicate names resolve to
     * the final one. A null list gives null.
     */
    private Specifications findSpecification(ArrayList<Specifications> list, String name) {
        Specifications spec = null;

        if (list == null) {
            return spec;
        }

        for (Specifications s : list) {
            if (s.name.equals(name)) {
                spec = s;
            }
        }

        return spec;
    }

    /**
     * Keeps the last spec with a matching name. The list must be non-null; buildSpecs ensures this
     * by substituting an empty list.
     */
    private Spec findSpec(ArrayList<Spec> list, String name) {
        Spec spec = null;

        for (Spec s : list) {
            if (s.name.equals((name))) {
                spec = s;
            }
        }

        return spec;
    }

    /**
     * Keeps the last result whose groupName matches, or null. buildScores passes lists it created
     * itself, so they are never null.
     */
    private TestResult findTestResult(ArrayList<TestResult> list, String name) {
        TestResult result = null;

        for (TestResult tr : list) {
            if (tr.groupName.equals(name)) {
                result = tr;
            }
        }

        return result;
    }

    /**
     * Keeps the last test with a matching name, or null. compareTests only receives lists that
     * buildScores created.
     */
    private Test findTest(ArrayList<Test> list, String name) {
        Test result = null;

        for (Test t : list) {
            if (t.name.equals(name)) {
                result = t;
            }
        }

        return result;
    }

    /**
     * Unions both sides by groupName, left order first, then groups found only on the right, and
     * makes one row per group. A side without the group shows the no-value text. Example: left
     * [Sound 8, Ease 7] and right [Sound 6, Battery 9] give Sound 8|6, Ease 7|no value and Battery
     * no value|9.
     */
    private ArrayList<CompareObject> compareTestResults(ArrayList<TestResult> left,
            ArrayList<TestResult> right) {
        ArrayList<CompareObject> compareList = new ArrayList<CompareObject>();
        ArrayList<TestResult> combinedList = new ArrayList<TestResult>();

        for (TestResult tr : left) {
            combinedList.add(tr);
        }

        for (TestResult tr2 : right) {
            Boolean alreadyListed = false;

            for (TestResult tr3 : combinedList) {
                if (tr3.groupName.equals(tr2.groupName)) {
                    alreadyListed = true;
                    break;
                }
            }

            if (!alreadyListed) {
                combinedList.add(tr2);
            }
        }

        for (TestResult result : combinedList) {

            CompareObject obj = new CompareObject();

            String leftResult = context.getText(R.string.comparisondetails_no_value).toString();
            String rightResult = context.getText(R.string.comparisondetails_no_value).toString();
            // The no-value name is always replaced: first by the merged entry's groupName, then by
            // a found side's, which equals it because that is how the lookup matched.
            String groupName = context.getText(R.string.comparisondetails_no_value).toString();

            TestResult resultLeft = findTestResult(left, result.groupName);
            TestResult resultRight = findTestResult(right, result.groupName);

            groupName = result.groupName;

            if (resultLeft != null) {
                leftResult = resultLeft.value;
                groupName = resultLeft.groupName;
            }

            if (resultRight != null) {
                rightResult = resultRight.value;
                groupName = resultRight.groupName;
            }

            obj.setLeft(leftResult);
            obj.setRight(rightResult);
            // The parent is the merged entry, which comes from the left side whenever the left has
            // that group. The name set next is the key that buildScores checks against
            // expandedGroups.
            obj.setParent(result);
            obj.setName(groupName);

            compareList.add(obj);
        }

        return compareList;
    }

    /**
     * Follows the same union-and-pair scheme as compareTestResults, keyed on the test name. It
     * fills the sub rows of an expanded score group, with missing sides shown as the no-value
     * text.
     */
    private ArrayList<CompareObject> compareTests(ArrayList<Test> left, ArrayList<Test> right) {

        ArrayList<CompareObject> compareList = new ArrayList<CompareObject>();
        ArrayList<Test> combinedList = new ArrayList<Test>();

        for (Test test : left) {
            combinedList.add(test);
        }

        for (Test test : right) {
            Boolean alreadyListed = false;

            for (Test test2 : combinedList) {
                if (test2.name.equals(test.name)) {
                    alreadyListed = true;
                    break;
                }
            }

            if (!alreadyListed) {
                combinedList.add(test);
            }
        }

        for (Test test : combinedList) {

            CompareObject obj = new CompareObject();

            String leftTest = context.getText(R.string.comparisondetails_no_value).toString();
            String rightTest = context.getText(R.string.comparisondetails_no_value).toString();
            String name = context.getText(R.string.comparisondetails_no_value).toString();

            Test leftTestObj = findTest(left, test.name);
            Test rightTestObj = findTest(right, test.name);

            name = test.name;

            if (leftTestObj != null) {
                leftTest = leftTestObj.value;
                name = leftTestObj.name;
            }

            if (rightTestObj != null) {
                rightTest = rightTestObj.value;
                name = rightTestObj.name;
            }

            obj.setLeft(leftTest);
            obj.setRight(rightTest);
            obj.setParent(test);
            obj.setName(name);

            compareList.add(obj);

        }

        return compareList;

    }

    /**
     * Pairs stores by position rather than by identity. Row i holds the i-th entry of each sorted
     * list, so a store sold on both sides lines up only when its positions match. Example: left
     * [A, B, C] and right [B] give the rows A|B, B|empty and C|empty.
     */
    private ArrayList<CompareObject> comparePrices(ArrayList<StorePrice> left,
            ArrayList<StorePrice> right) {
        ArrayList<CompareObject> combinedList = new ArrayList<CompareObject>();

        int maxCount = Math.max(left.size(), right.size());

        for (int i = 0; i < maxCount; i++) {

            StorePrice leftStore = null;

            if (i < left.size()) {
                leftStore = left.get(i);
            }

            StorePrice rightStore = null;

            if (i < right.size()) {
                rightStore = right.get(i);
            }

            if (leftStore != null || rightStore != null) {
                CompareObject obj = new CompareObject();
                obj.setLeft(leftStore);
                obj.setRight(rightStore);

                // The parent is the left store when present, otherwise the right one.
                obj.setParent((leftStore != null) ? leftStore : rightStore);
                combinedList.add(obj);
            }
        }

        return combinedList;
    }

    /**
     * Unions specs by name, left order first, then specs found only on the right, and makes one
     * row per spec with each side's value. Example: left [Weight 2kg] and right [Weight 3kg, Width
     * 40cm] give Weight 2kg|3kg and Width no value|40cm.
     */
    private ArrayList<CompareObject> compareSpecs(ArrayList<Spec> left, ArrayList<Spec> right) {

        ArrayList<CompareObject> combinedList = new ArrayList<CompareObject>();
        ArrayList<Spec> specList = new ArrayList<Spec>();

        for (Spec spec : left) {
            specList.add(spec);
        }

        for (Spec spec1 : right) {
            Boolean alreadyListed = false;

            for (Spec spec2 : specList) {
                if (spec2.name.equals(spec1.name)) {
                    alreadyListed = true;
                    break;
                }
            }

            if (!alreadyListed) {
                specList.add(spec1);
            }
        }

        for (Spec spec : specList) {
            CompareObject newObj = new CompareObject();

            String leftValue = context.getText(R.string.comparisondetails_no_value).toString();
            String rightValue = context.getText(R.string.comparisondetails_no_value).toString();
            String name = context.getText(R.string.comparisondetails_no_value).toString();

            Spec leftSpec = findSpec(left, spec.name);
            Spec rightSpec = findSpec(right, spec.name);

            name = spec.name;

            if (leftSpec != null) {
                leftValue = leftSpec.value;
                name = leftSpec.name;
            }

            if (rightSpec != null) {
                rightValue = rightSpec.value;
                name = rightSpec.name;
            }

            newObj.setLeft(leftValue);
            newObj.setRight(rightValue);
            newObj.setParent(spec);
            newObj.setName(name);

            combinedList.add(newObj);
        }

        return combinedList;
    }

    /**
     * Shows the group name with an up arrow when the group is in expandedGroups and a down arrow
     * otherwise. A null name is shown as empty text.
     */
    private View bindSpecGroup(Specifications specs, View view, ViewGroup parent) {

        if (view == null) {
            view = inflater.inflate(R.layout.productcompare_li_generic_button, parent, false);
        }

        TextView title = (TextView) view
                .findViewById(R.id.productcompare_generic_button_title);

        int resource =
                expandedGroups.contains(specs.name) ? R.drawable.list_item_arrows_up : R.drawable.list_item_arrows_down;

        title.setCompoundDrawablesWithIntrinsicBounds(0, 0, resource, 0);

        String name = specs.name;
        if (name == null) {
            name = "";
        }

        // This looks up the same view id as title, so the arrow and the name end up on one
        // TextView.
        TextView specName = (TextView) view.findViewById(R.id.productcompare_generic_button_title);

        specName.setText(name);
        return view;
    }

    private View bindProsConsDetail(CompareObject obj, View view, ViewGroup parent) {

        if (view == null) {
            view = inflater.inflate(R.layout.productcompare_li_prosandcons_detail, parent, false);
        }

        TextView left = (TextView) view.findViewById(R.id.productcompare_prosandcons_left);
        TextView right = (TextView) view.findViewById(R.id.productcompare_prosandcons_right);

        String leftText = (String) obj.getLeft();
        String rightText = (String) obj.getRight();

        // A missing side shows the no-value text. This covers the shorter list in positional mode
        // and the empty column of one-sided lines in labelled mode.
        String noData = context.getText(R.string.comparisondetails_no_value).toString();

        left.setText((leftText == null) ? noData : leftText);
        right.setText((rightText == null) ? noData : rightText);

        return view;
    }

    private View bindPriceDetail(ListRow row, View view, ViewGroup parent) {

        if (view == null) {
            view = this.inflater.inflate(R.layout.productcompare_li_price_details, parent, false);
        }

        CompareObject obj = (CompareObject) row.payload;

        PriceLayout leftPriceLayout =
                (PriceLayout) view.findViewById(R.id.price_layout_left);
        PriceLayout rightPriceLayout =
                (PriceLayout) view.findViewById(R.id.price_layout_right);

        StorePrice leftPrice = (StorePrice) obj.getLeft();
        StorePrice rightPrice = (StorePrice) obj.getRight();

        leftPriceLayout.setStorePrice(leftPrice);
        rightPriceLayout.setStorePrice(rightPrice);

        // Both cells share this adapter as their click listener, so onClick tells the columns
        // apart by view id. setStorePrice receives null for an empty column.
        leftPriceLayout.setOnClickListener(this);
        rightPriceLayout.setOnClickListener(this);

        return view;
    }

    /**
     * Render a spec or score detail row
     */
    private View bindDetail(ListRow row, View view, ViewGroup parent) {
        // The layout is chosen only when inflating. A view passed in is used as it is, so it must
        // have been inflated for the same row type, or the lookups below may fail.
        if (view == null) {
            if (row.viewType == 13) {
                view = inflater.inflate(R.layout.productcompare_li_specs_details, parent, false);

            } else if (row.viewType == 15) {
                view = inflater.inflate(R.layout.productcompare_li_score_button, parent, false);
            } else if (row.viewType == 16) {
                view = inflater.inflate(R.layout.productcompare_li_score_details, parent, false);
            }
        }

        CompareObject obj = (CompareObject) row.payload;

        TextView title = (TextView) view.findViewById(R.id.productcompare_generic_detail_title);

        TextView valueLeft =
                (TextView) view.findViewById(R.id.productcompare_generic_detail_value_left);

        TextView valueRight =
                (TextView) view.findViewById(R.id.productcompare_generic_detail_value_right);

        String leftValue = (String) obj.getLeft();
        String rightValue = (String) obj.getRight();
        String name = obj.getName();

        Log.i("TestComp", "left: " + leftValue + ", Right: " + rightValue);

        int resource = 0;
        // Only score group rows (type 15) carry the arrow that shows whether the group is
        // expanded.
        if (row.viewType == 15) {
            resource = expandedGroups.contains(obj.getName()) ? R.drawable.list_item_arrows_up : R.drawable.list_item_arrows_down;
            title.setCompoundDrawablesWithIntrinsicBounds(0, 0, resource, 0);
        }

        if (row.viewType == 13 || row.viewType == 16) {
            // Spec and score detail rows get a light gray background, which sets them apart from
            // their group rows.
            view.setBackgroundResource(R.color.cell_color_cb_lightgray);
        }

        String noDataText = context.getText(R.string.comparisondetails_no_value).toString();

        // For score rows, if either product lacks access, the value columns of both sides are
        // hidden and lock icons are shown. One locked product therefore hides the scores of both.
        if (row.viewType == 15 || row.viewType == 16) {

            // Scores are only shown when both products are accessible
            int showValue = View.VISIBLE;
            int showLocked = View.GONE;
            if (!accountManager.hasAccess(leftProduct.groupID) || !accountManager.hasAccess(rightProduct.groupID)) {
                showValue = View.GONE;
                showLocked = View.VISIBLE;
            }

            ImageView lockedLeft =
                    (ImageView) view.findViewById(R.id.productcompare_generic_detail_locked_left);

            ImageView lockedRight =
                    (ImageView) view.findViewById(R.id.productcompare_generic_detail_locked_right);

            lockedLeft.setVisibility(showLocked);
            lockedRight.setVisibility(showLocked);

            TextView testLeft =
                    (TextView) view.findViewById(R.id.productcompare_generic_detail_value_left);

            TextView testRight =
                    (TextView) view.findViewById(R.id.productcompare_generic_detail_value_right);

            testLeft.setVisibility(showValue);
            testRight.setVisibility(showValue);
        }

        // HTML is stripped only from spec values; score values are shown exactly as received.
        if (row.viewType == 13) {
            leftValue = Utils.stripHtml(leftValue);
            rightValue = Utils.stripHtml(rightValue);
        }

        valueLeft.setText((leftValue == null) ? noDataText : leftValue);
        valueRight.setText((rightValue == null) ? noDataText : rightValue);
        // Any null value or name falls back to the no-value text, so no cell is left blank.
        title.setText((name == null) ? noDataText : name);

        return view;
    }

    private void fillPriceLists(ArrayList<StorePrice> streetPriceList,
            ArrayList<StorePrice> webPriceList, ProductPricesResponse prices) {

        // Both output lists are fields reused across rebuilds, so they are cleared first to keep
        // entries from piling up. A null response or a null price list leaves both lists empty.
        streetPriceList.clear();
        webPriceList.clear();
        // Split the price list into web and street prices
        if (prices != null && prices.prices != null) {
            for (StorePrice sp : prices.prices) {
                if (sp.isStreetAndWebStore()) {
                    // Stores can have both a web and a location
                    streetPriceList.add(sp);
                    webPriceList.add(sp);
                } else if (sp.isWebStore()) {
                    webPriceList.add(sp);
                } else {
                    // Any store that is neither a combined store nor a web store counts as a
                    // street store.
                    streetPriceList.add(sp);
                }
            }
        }

        // Sort the price lists
        PriceNameComparator nameComparator = new PriceNameComparator(this);
        // Both lists are sorted with the same comparator, and comparePrices then pairs the left
        // and right entries in that sorted order.
        Collections.sort(streetPriceList, nameComparator);
        Collections.sort(webPriceList, nameComparator);
    }

    /**
     * Adds one selectable group row per test group. Directly after each expanded group it inserts
     * one type-16 row per test, with background 1. A null testResults list counts as empty.
     */
    private void buildScores() {
        // Create section for score list
        Section scores = new Section();
        scores.title = context.getString(R.string.comparisondetails_scores);
        items.add(scores);

        ArrayList<TestResult> leftResults = new ArrayList<TestResult>();
        ArrayList<TestResult> rightResults = new ArrayList<TestResult>();

        if (this.leftDetails.testResults != null) {
            leftResults.addAll(this.leftDetails.testResults);
        }

        if (this.rightDetails.testResults != null) {
            rightResults.addAll(this.rightDetails.testResults);
        }

        ArrayList<CompareObject> testComparison =
                compareTestResults(leftResults, rightResults);

        // Add section items
        for (CompareObject obj : testComparison) {
            ListRow r = new ListRow();
            r.viewType = 15;
            r.selectable = true;
            r.payload = obj;
            scores.rows.add(r);

            // The group row's name is the groupName from compareTestResults, so this uses the same
            // key that toggleExpanded stores.
            if (expandedGroups.contains(obj.getName())) {

                ArrayList<Test> leftSubResults = new ArrayList<Test>();
                ArrayList<Test> rightSubResults = new ArrayList<Test>();

                TestResult leftTestResult = findTestResult(leftResults, obj.getName());
                TestResult rightTestResult = findTestResult(rightResults, obj.getName());

                if (leftTestResult != null) {
                    leftSubResults.addAll(leftTestResult.tests);
                }

                if (rightTestResult != null) {
                    rightSubResults.addAll(rightTestResult.tests);
                }

                ArrayList<CompareObject> testList = new ArrayList<CompareObject>();
                testList.addAll(compareTests(leftSubResults, rightSubResults));

                for (CompareObject obj2 : testList) {
                    ListRow r2 = new ListRow();
                    r2.background = 1;
                    r2.viewType = 16;
                    r2.selectable = false;
                    r2.payload = obj2;
                    scores.rows.add(r2);
                }
            }
        }
    }

    private void buildProsCons() {
        // All four lists are required. If any is null, no section is added, rebuild then flags
        // noData, and bindNoData shows its message in this mode when either product is accessible.
        if (leftDetails.pros == null || rightDetails.pros == null || leftDetails.cons == null ||
                rightDetails.cons == null) {
            return;
        }

        // Create sections for pros and cons
        Section prosSection = new Section();
        prosSection.title = context.getString(R.string.comparisondetails_pros);

        Section consSection = new Section();
        consSection.title = context.getString(R.string.comparisondetails_cons);

        // Both section headers are added before their rows are filled; each section keeps its own
        // rows, so pros always come before cons.
        items.add(prosSection);
        items.add(consSection);

        ArrayList<CompareObject> prosList = getProsComparison();
        ArrayList<CompareObject> consList = getConsComparison();

        // Add section rows in the appropriate sections
        for (CompareObject obj : prosList) {
            ListRow r = new ListRow();
            r.viewType = 14;
            r.selectable = false;
            r.payload = obj;
            prosSection.rows.add(r);
        }

        for (CompareObject obj : consList) {
            ListRow r = new ListRow();
            r.viewType = 14;
            r.selectable = false;
            r.payload = obj;
            consSection.rows.add(r);
        }

    }

    /**
     * Adds one selectable row per merged spec group, in the order from mergeSpecifications.
     * Directly after each expanded group it inserts one type-13 detail row per spec, with
     * background 1.
     */
    private void buildSpecs() {

        Section specsSection = new Section();
        specsSection.title = context.getString(R.string.comparisondetails_specs);
        items.add(specsSection);

        ArrayList<Specifications> specMerges =
                mergeSpecifications(leftDetails.specifications, rightDetails.specifications);

        for (Specifications specs : specMerges) {
            ListRow r = new ListRow();
            r.payload = specs;
            r.viewType = 12;
            r.selectable = true;
            specsSection.rows.add(r);

            if (expandedGroups.contains(specs.name)) {
                Specifications leftGroup = findSpecification(leftDetails.specifications, specs.name);
                Specifications rightGroup = findSpecification(rightDetails.specifications, specs.name);

                // A group may exist for only one of the products
                ArrayList<Spec> leftSpecs = (leftGroup != null && leftGroup.specs != null) ? leftGroup.specs : new ArrayList<Spec>();
                // Either group may come back null because a group can be missing on one side; each
                // missing side is compared as an empty list.
                ArrayList<Spec> rightSpecs = (rightGroup != null && rightGroup.specs != null) ? rightGroup.specs : new ArrayList<Spec>();

                ArrayList<CompareObject> specList = compareSpecs(leftSpecs, rightSpecs);

                for (CompareObject specObj : specList) {
                    ListRow r2 = new ListRow();
                    r2.background = 1;
                    r2.viewType = 13;
                    r2.selectable = false;
                    r2.payload = specObj;
                    specsSection.rows.add(r2);
                }
            }
        }
    }

    private void buildPrices() {
        // Both price lists are required; if one is null, no sections are added and rebuild flags
        // noData.
        if (leftPrices.prices == null || rightPrices.prices == null) {
            return;
        }

        fillPriceLists(leftStreetPrices, leftWebPrices, leftPrices);
        fillPriceLists(rightStreetPrices, rightWebPrices, rightPrices);

        if (leftPrices == null || rightPrices == null || leftPrices.prices == null ||
                rightPrices.prices == null) {
            return;
        }

        Section streetSection = new Section();
        streetSection.title = context.getString(R.string.comparisondetails_street_shops);
        items.add(streetSection);

        // The street section is always added before the web section. Each section gets one
        // selectable price row per pair from comparePrices.
        Section webSection = new Section();
        webSection.title = context.getString(R.string.comparisondetails_web_shops);
        items.add(webSection);

        ArrayList<CompareObject> combinedStreetList = new ArrayList<CompareObject>();
        combinedStreetList.addAll(comparePrices(leftStreetPrices, rightStreetPrices));

        ArrayList<CompareObject> combinedWebList = new ArrayList<CompareObject>();
        combinedWebList.addAll(comparePrices(leftWebPrices, rightWebPrices));

        for (CompareObject obj : combinedStreetList) {
            ListRow r = new ListRow();
            r.payload = obj;
            r.selectable = true;
            r.viewType = 17;
            streetSection.rows.add(r);
        }

        for (CompareObject obj : combinedWebList) {
            ListRow r = new ListRow();
            r.payload = obj;
            r.selectable = true;
            r.viewType = 17;
            webSection.rows.add(r);
        }
    }

    @Override
    public void onClick(View view) {
        // Only the two price cells are handled; their view ids decide which product the tapped
        // price belongs to.
        if (view.getId() == R.id.price_layout_left || view.getId() == R.id.price_layout_right) {
            PriceLayout layout = (PriceLayout) view;
            Product product = null;

            if (view.getId() == R.id.price_layout_left) {
                product = this.leftProduct;
            } else {
                product = this.rightProduct;
            }

            // The listener is called only when the tapped cell holds a price, so tapping an empty
            // column does nothing. A listener must be set through setPriceClickListener before any
            // price is tapped.
            if (layout != null && layout.getStorePrice() != null && product != null) {
                priceClickListener.onStorePriceSelected(
                        layout.getStorePrice(),
                        product
                );
            }
        }

    }
}
