/*
 * Builds the sectioned list for one product's detail screen from two separately delivered
 * responses, the product details and the store prices. Each setter stores its response and calls
 * rebuild. rebuild clears items and, depending on viewMode, adds either the store price sections
 * or one of the summary, specifications or test result views followed by alternatives; it then
 * assigns positions and redraws. Prices are split into street and web lists and sorted cheapest
 * first. Only the cheapest tier is shown until a footer button toggles the full list, and the
 * toggle listeners call back into this adapter.
 */
package com.zenrelia.consumentenbond.product;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.zenrelia.consumentenbond.R;
import com.zenrelia.consumentenbond.api.ProductLoader;
import com.zenrelia.consumentenbond.api.data.Product;
import com.zenrelia.consumentenbond.api.data.ProductDetailsResponse;
import com.zenrelia.consumentenbond.api.data.ProductPricesResponse;
import com.zenrelia.consumentenbond.api.data.Spec;
import com.zenrelia.consumentenbond.api.data.Specifications;
import com.zenrelia.consumentenbond.api.data.StorePrice;
import com.zenrelia.consumentenbond.api.data.TestResult;

import java.util.ArrayList;
import java.util.Collections;

public class SingleProductDetailsAdapter extends ProductDetailsAdapter {
    
    
    public SingleProductDetailsAdapter(Activity activity, ListView listView, Product product) {
        super(activity, listView);
        super.setProduct(product);

        // Starts in mode 0 with no responses, so the first rebuild shows the loading state.
        viewMode = 0;
        details = null;
        pricesResponse = null;
        streetPrices = new ArrayList<StorePrice>();
        webPrices = new ArrayList<StorePrice>();
        rebuild();
    }

    /** @return what is being shown in the details (either details or prices) */
    public int getViewMode() {
    	return viewMode;
    }
    
    /** Set what is being shown in the details (either details or prices) */
    public void setViewMode(int viewMode) {
    	// Skips the rebuild when the mode is unchanged.
    	if (viewMode != this.viewMode) {
	    	this.viewMode = viewMode;
	    	rebuild();
    	}
    }
    
    public void setDetails(ProductDetailsResponse details) {
        this.details = details;
        // New details start with the summary collapsed again.
        super.expanded = false;
        rebuild();
    }
    
    public void setPrices(ProductPricesResponse prices) {
        pricesResponse = prices;
        // The lists must be split, sorted and counted before rebuild reads them; this step also
        // collapses both price sections.
        updatePrices();
        rebuild();
    }
    
    public Product getProduct() {
    	return product;
    }
    
    public void onItemClick(int position) {
        
        // See if we're clicking a row
        Object o = getItem(position);
        // Only ListRow items toggle; any other item type is ignored.
        if (o instanceof ListRow) {
            ListRow row = (ListRow) o;
            row.expanded = !row.expanded;
            
            // Special case: in summary mode (2), clicking the summary row toggles the summary
            if (viewMode == 2 && (items.get(0).rows.get(0) == row)) {
                // The summary row is the first row of the first section, because addSummary adds
                // it first in mode 2; the footer label is switched to match the new state.
                super.expanded = !super.expanded;
                items.get(0).footer.label = context.getString(super.expanded ? R.string.productdetails_collapse : R.string.productdetails_expand);
            }
            
            notifyDataSetChanged();
        }
    }
    
    /**
     * Puts stores that are both street and web into each list, sorts both lists with
     * PriceComparator, and counts how many leading entries tie with the cheapest. Example: street
     * prices 4.99, 4.99, 6.50 give cheapestStreetCount 2. With no response or no prices both lists
     * stay empty, so addStorePrices builds no sections.
     */
    private void updatePrices() {
    	streetPrices.clear();
    	webPrices.clear();
    	// Both sections start collapsed for every new response.
    	streetExpanded = false;
    	webExpanded = false;
        if (pricesResponse != null && pricesResponse.prices != null) {
            for (StorePrice price : pricesResponse.prices) {
            	if (price.isStreetAndWebStore()) {
            		streetPrices.add(price);
            		webPrices.add(price);
            	}
            	else {
            		if (price.isWebStore()) {
            			webPrices.add(price);
            		}
            		else {
            			streetPrices.add(price);
            		}
            	}
            }
            
            // Check how many of the street prices actually have the same price as the first
            Collections.sort(streetPrices, new PriceComparator(this));
            cheapestStreetCount = 0;
            if (streetPrices.size() > 0) {
	            StorePrice cheapest = streetPrices.get(0);
	            for (StorePrice p : streetPrices) {
	            	// The list is sorted, so the first non-tie ends the run. The first entry
	            	// always ties with itself, so a non-empty list gives at least 1. If the
	            	// cheapest price is null, every entry is null and all of them count.
	            	if (new PriceComparator(this).compare(cheapest, p) == 0) {
	            		cheapestStreetCount++;
	            	}
            		else {
            			break;
            		}
	            }
            }
            
            // Same for web prices
            Collections.sort(webPrices, new PriceComparator(this));
            cheapestWebCount = 0;
            if (webPrices.size() > 0) {
	            StorePrice cheapest = webPrices.get(0);
	            for (StorePrice p : webPrices) {
	            	if (new PriceComparator(this).compare(cheapest, p) == 0) {
	            		cheapestWebCount++;
	            	}
            		else {
            			break;
            		}
	            }
            }
        }
    }
    
    @Override
    public void rebuild() {
        
        items.clear();
        
        // View mode 4 shows the prices, the others show the details
        if (details == null || viewMode == 4) {
        	// Price mode needs only pricesResponse, and the other modes need details; when the
        	// current mode's data is missing, the loading state is shown instead.
        	if (pricesResponse == null || viewMode != 4) {
                loading = true;
                noData = false;
        	}
        	else {
        		addStorePrices();
        		loading = false;
        		// An empty price view switches to the no-data view, whose text bindNoData replaces
        		// in mode 4.
        		noData = items.size() == 0;
        	}
        }
        else {
	    	// Modes other than 1, 2 and 3, such as the initial 0, add no section here and leave
	    	// only alternatives.
	    	switch (viewMode) {
				case 2:
					addSummary();
		            break;
		        case 3:
					addSpecifications();
		            break;
	            case 1:
					addTestResults();
		            break;
	    	}
	        
	        // Alternatives always follow the mode's own sections.
	        addAlternatives();
            loading = false;
            noData = (items.size() == 0);
        }
        
        assignPositions();
        notifyDataSetChanged();
    }
    
    /**
     * Adds an alternatives section only when the product's group is accessible and the details
     * list some alternatives. Each ID is resolved through ProductLoader.fetchProduct, and IDs it
     * can't resolve are logged and skipped, which can leave the section without rows.
     */
    private void addAlternatives() {
        if (product != null && accountManager.hasAccess(product.groupID)
                && details.alternatives != null && !details.alternatives.isEmpty()) {
            
            Section section = new Section();
            section.style = 2;
            section.title = context.getString(R.string.product_details_alternatives);
            items.add(section);
            
            for (String altID : details.alternatives) {
                Product p = ProductLoader.fetchProduct(context, altID);
                if (p != null) {
                    ListRow row = new ListRow();
                    row.payload = p;
                    row.viewType = 11;
                    row.selectable = true;
                    section.rows.add(row);
                } else {
                    Log.w("UI", "Product not found while adding alternative: " + altID);
                }
            }
        }
    }
    
    /**
     * Each test result gets a row, which is selectable only when it carries at least one test.
     */
    private void addTestResults() {
    	if (details.testResults != null && details.testResults.size() > 0) {
    		Section section = new Section();
            section.title = context.getString(R.string.productdetails_testresults);
            items.add(section);
    		for (TestResult result : details.testResults) {
	            ListRow row = new ListRow();
	            row.payload = result;
	            row.viewType = 1;
	            row.selectable = (result.tests != null) && (result.tests.size() > 0);
	            section.rows.add(row);
        	}
    	}
    }
    
    /**
     * A missing summary shows a placeholder string. A summary of 201 or more characters uses the
     * expandable layout, and one of 200 or fewer uses the plain text layout. Pros and cons
     * sections are added only with access to the product's group, and each only when it is
     * non-empty.
     */
    private void addSummary() {
        // Add summary
        Section section = new Section();
        section.title = context.getString(R.string.productdetails_summary);
        items.add(section);
        
        ListRow row = new ListRow();
        if (details.summary != null) {
            row.payload = details.summary;
            // Long summaries get an expandable row with a toggle button
            if (details.summary.length() > 200) { 
                row.viewType = 3;
                row.selectable = true;
                // The row follows the shared expanded flag, so a rebuild keeps the current state.
                row.expanded = super.expanded;
                
                section.footer = new ButtonRow();
                section.footer.label = context.getString(super.expanded ? R.string.productdetails_collapse : R.string.productdetails_expand);
                section.footer.onClick = new SummaryToggleListener(this);
            }
            else {
                row.viewType = 2;
                row.selectable = false;
            }
        }
        else {
            row.payload = context.getString(R.string.productdetails_no_summary);
            row.viewType = 2;
            row.selectable = false;
        }
        section.rows.add(row);
        
        // Add pros and cons if available
        if (accountManager.hasAccess(product.groupID)) {
            
            // Add pros list
            if (details.pros != null && details.pros.size() > 0) {
                Section prosSection = new Section();
                prosSection.title = context.getString(R.string.productdetails_pros);
                items.add(prosSection);
                
                for (String pro : details.pros) {
                    ListRow proRow = new ListRow();
                    proRow.payload = pro;
                    proRow.viewType = 2;
                    proRow.selectable = false;
                    prosSection.rows.add(proRow);
                }
            }
            
            // Add cons list
            if (details.cons != null && details.cons.size() > 0) {
                Section consSection = new Section();
                consSection.title = context.getString(R.string.productdetails_cons);
                items.add(consSection);
                
                for (String con : details.cons) {
                    ListRow conRow = new ListRow();
                    conRow.payload = con;
                    conRow.viewType = 2;
                    conRow.selectable = false;
                    consSection.rows.add(conRow);
                }
            }
        }
    }
    
    /**
     * The group named samenvatting, matched ignoring case, gets its own section with one row per
     * spec. Every other group becomes one selectable row under the all-specs heading. Example:
     * three groups including the summary one give 3 > 1, so that section has two rows.
     */
    private void addSpecifications() {
        if (details.specifications != null) {
            
            // Show the summary specifications in their own section
            Specifications summarySpecs = null;
            for (Specifications specs : details.specifications) {
                // Only the first matching group is taken.
                if (specs.name.equalsIgnoreCase("samenvatting")) {
                    summarySpecs = specs;
                    break;
                }
            }
            if (summarySpecs != null) {
                
                Section summarySection = new Section();
                summarySection.title = summarySpecs.name;
                items.add(summarySection);
                
                if (summarySpecs.specs != null) {
                    for (Spec spec : summarySpecs.specs) {
                        ListRow row = new ListRow();
                        row.payload = spec;
                        row.viewType = 4;
                        row.selectable = false;
                        summarySection.rows.add(row);
                    }
                }
            }
            
            // Add a section with the remaining specification groups, if any
            if (details.specifications.size() > (summarySpecs != null ? 1 : 0)) {
                Section specsSection = new Section();
                specsSection.title = context.getString(R.string.productdetails_allspecs);
                items.add(specsSection);
                
                for (Specifications specs : details.specifications) {
                    if (specs != summarySpecs) {
                        ListRow row = new ListRow();
                        row.payload = specs;
                        row.viewType = 5;
                        row.selectable = true;
                        specsSection.rows.add(row);
                    }
                }
            }
        }
    }
    
	/**
	 * Nothing is added when both lists are empty, so rebuild shows the no-data view. Otherwise
	 * both sections are added, each with a placeholder row when its own list is empty.
	 */
	private void addStorePrices() {
		if (streetPrices.size() != 0 || webPrices.size() != 0) {
			
			// Add the street prices
			Section streetSection = new Section();
			streetSection.title = context.getString(streetExpanded ? R.string.productdetails_street_shops : R.string.productdetails_cheapest_street_shops);
			items.add(streetSection);
			
			if (streetPrices.size() > 0) {
				// Collapsed, the section shows only the cheapest tie count, such as 2 of 5; the
				// loop adds a row and stops once that many rows exist.
				int numberToShow = (streetExpanded) ? streetPrices.size() : cheapestStreetCount;
				for (StorePrice price : streetPrices) {
		            ListRow row = new ListRow();
		            row.payload = price;
		            row.viewType = 6;
		            row.selectable = (price.hasDetails() || price.hasURL());
		            streetSection.rows.add(row);
		            if (streetSection.rows.size() >= numberToShow) {
		            	break;
		            }
				}
	            
		        // The footer is added only when some prices fall outside the cheapest tier, since
		        // otherwise expanding would show nothing new.
		        if (cheapestStreetCount != streetPrices.size()) {
		        	streetSection.footer = new ButtonRow();
		        	streetSection.footer.label = context.getString(streetExpanded ? R.string.productdetails_hide_all_street_shops : R.string.productdetails_show_all_street_shops);
		            streetSection.footer.onClick = new StreetToggleListener(this); 
		        }
			}
			else {
	            ListRow row = new ListRow();
	            row.payload = context.getString(R.string.productdetails_no_street_price);
	            row.viewType = 2;
	            row.selectable = false;
	            streetSection.rows.add(row);
			}
			
			// Add the web prices
			Section webSection = new Section();
			webSection.title = context.getString(webExpanded ? R.string.productdetails_web_shops : R.string.productdetails_cheapest_web_shops);
			items.add(webSection);
			
			if (webPrices.size() > 0) {
				// Same rules as the street section: only the cheapest tier when collapsed, every
				// row when expanded.
				int numberToShow = (webExpanded) ? webPrices.size() : cheapestWebCount;
				for (StorePrice price : webPrices) {
		            ListRow row = new ListRow();
		            row.payload = price;
		            row.viewType = 7;
		            row.selectable = (price.hasDetails() || price.hasURL());
		            webSection.rows.add(row);
		            if (webSection.rows.size() >= numberToShow) {
		            	break;
		            }
				}
	            
		        if (cheapestWebCount != webPrices.size()) {
		        	webSection.footer = new ButtonRow();
		        	webSection.footer.label = context.getString(webExpanded ? R.string.productdetails_hide_all_web_shops : R.string.productdetails_show_all_web_shops);
		            webSection.footer.onClick = new WebToggleListener(this); 
		        }
			}
			else {
	            ListRow row = new ListRow();
	            row.payload = context.getString(R.string.productdetails_no_web_price);
	            row.viewType = 2;
	            row.selectable = false;
	            webSection.rows.add(row);
			}
		}
	}
	
	/**
	 * Called by StreetToggleListener; rebuild redraws the section with the new row count and
	 * labels.
	 */
	final void toggleStreetExpanded() {
		streetExpanded = !streetExpanded;
		rebuild();
	}
	
	/**
	 * Called by WebToggleListener, which works the same way as the street toggle.
	 */
	final void toggleWebExpanded() {
		webExpanded = !webExpanded;
		rebuild();
	}
    
    @Override
    protected View bindNoData(View convertView, ViewGroup parent) {
    	View view = super.bindNoData(convertView, parent);
    	
    	// In price mode the no-data text says there is no price, replacing the default text.
    	if (viewMode == 4) {
    		CharSequence cs = context.getText(R.string.productdetails_no_price);
    		((TextView)view.findViewById(R.id.nodata)).setText(cs);
    	}
    	
    	return view;
    }
    
    /**
     * Null until setDetails is called; while it is null, the non-price modes stay in the loading
     * state.
     */
    private ProductDetailsResponse details;
    private ProductPricesResponse pricesResponse;
    /**
     * 1 shows test results, 2 the summary, 3 specifications and 4 prices; any other value adds
     * only alternatives once details arrive.
     */
    private int viewMode;
    private ArrayList<StorePrice> streetPrices;
    private ArrayList<StorePrice> webPrices;
    /**
     * Number of leading sorted street prices that tie with the cheapest, as counted in
     * updatePrices.
     */
    private int cheapestStreetCount;
    private int cheapestWebCount;
    /**
     * Whether every street price is listed rather than only the cheapest tier; updatePrices resets
     * it to false.
     */
    private boolean streetExpanded;
    private boolean webExpanded;
    
}
