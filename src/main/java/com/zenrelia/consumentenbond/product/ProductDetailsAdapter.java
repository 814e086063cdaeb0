/*
 * Flattens a list of sections into list items for a ListView. Each section contributes its header,
 * then its rows, then an optional footer button. assignPositions numbers these items in that order
 * and stores the total. getItem maps a position back to its object, and getView binds it by type,
 * with ListRow payloads dispatched by viewType. While loading or noData is set, the whole list is
 * replaced by one placeholder row. Sections must be added before rebuild, or before setProduct,
 * which calls it, since positions are assigned only there. When a ListView is passed in, the
 * adapter also serves as the image source for a scroll listener that loads product thumbnails.
 */
package com.zenrelia.consumentenbond.product;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zenrelia.consumentenbond.BitmapCache;
import com.zenrelia.consumentenbond.R;
import com.zenrelia.consumentenbond.TokenManager;
import com.zenrelia.consumentenbond.api.data.Product;
import com.zenrelia.consumentenbond.api.data.Spec;
import com.zenrelia.consumentenbond.api.data.Specifications;
import com.zenrelia.consumentenbond.api.data.StorePrice;
import com.zenrelia.consumentenbond.api.data.TestResult;
import com.zenrelia.consumentenbond.api.data.model.ImageId;
import com.zenrelia.consumentenbond.cache.FavoritesTable;

import java.util.ArrayList;

/**
 * ListAdapter for use in products screen.
 * <p>
 * Requires initialization by setProduct, followed by adding sections.
 */
public class ProductDetailsAdapter extends BaseAdapter implements ListImageSource {

    protected Context context;
    protected LayoutInflater inflater;
    protected ArrayList<Section> items;
    protected Product product;
    /**
     * Checked in bindTestResult to decide whether test values are shown for the product's group.
     */
    protected TokenManager accountManager;
    /**
     * When loading or noData is set, getCount returns 1 and every position binds to a placeholder;
     * loading takes precedence in getView and getItemViewType.
     */
    protected boolean loading;
    protected boolean noData;
    /**
     * Toggled by toggleExpanded and copied into the first row of the first section.
     */
    protected boolean expanded;
    /**
     * Total of headers, rows and footers, valid only after assignPositions has run.
     */
    protected int itemCount;
    /**
     * The default -1 is raised to 50 by Math.max in the placeholder binders.
     */
    protected int placeholderHeight; // Placeholder height, enforced for loading/nodata
    /**
     * Null selects the default loading string in bindLoading.
     */
    protected CharSequence loadingText;
    protected boolean showProgress;
    protected Activity activity;
    protected ProductItemBinder scoreBinder;
    /**
     * Null when no ListView was passed, in which case getView skips image refreshing.
     */
    protected ListImageScrollListener imageLoader;
    
    public ProductDetailsAdapter(Activity activity) {
        this( activity, null );
    }
    
    public ProductDetailsAdapter(Activity activity, ListView listView) {
        super();
        this.activity = activity;
        this.context = activity;

        inflater = (LayoutInflater) context.getSystemService( Context.LAYOUT_INFLATER_SERVICE );
        items = new ArrayList<Section>();
        accountManager = TokenManager.getInstance( context );
        loading = false;
        noData = false;
        placeholderHeight = -1;
        loadingText = null;
        showProgress = false;
        scoreBinder = new ProductItemBinder( activity, new FavoritesTable() );
        
        // Without a ListView there is nothing to take scroll events, so no cache or image loader
        // is created.
        if (listView != null) {
	        BitmapCache cache = new BitmapCache( activity );
	        // The adapter is passed twice: once as the list adapter and once as the
	        // ListImageSource that maps positions to image views.
	        imageLoader = new ListImageScrollListener( activity, cache, listView, this, this );
	        listView.setOnScrollListener( imageLoader );
        }
    }

    /**
     * Get data for a specific item.
     * 
     * @param position Item position ( should be one of ListRow )
     * @return The payload of the item (if the item is a ListRow) or null
     */
    public Object getItemData( int position ) {
        // Returns null for section headers, footer buttons and placeholder states, because only
        // ListRow carries a payload.
        Object item = getItem( position );
        if (item instanceof ListRow) {
            ListRow row = (ListRow) item;
            return row.payload;
        }
        return null;
    }

    /**
     * Set item placeholder height. 
     */
    public void setPlaceholderHeight( int height ) {
        // Equal heights are skipped to avoid a needless redraw.
        if (height != placeholderHeight) {
            placeholderHeight = height;
            notifyDataSetChanged();
        }
    }
    
    /**
     * Set text to display in the loading row.
     */
    public void setDescription( int resourceId, boolean showProgress ) {
        // A resource id of 0 or less clears the text, so the default loading string is used.
        setLoadingState( (resourceId > 0) ? context.getText( resourceId ) : null, showProgress );
    }
    
    /**
     * Set state to show when there is no data
     * 
     * @param text Text to display, or null to use default text
     * @param showProgress Display a progress indicator
     */
    public void setLoadingState( CharSequence text, boolean showProgress ) {
        // No notifyDataSetChanged is made here, so the new text shows only once the list binds
        // again, for example after rebuild.
        loadingText = text;
        this.showProgress = showProgress;
    }
    
    /**
     * Call before addSection, sets Product for displaying test results.
     */
    public void setProduct( Product product ) {
        // Must be set before any test result row is bound, otherwise bindTestResult throws.
        this.product = product;
        rebuild();
    }

    /**
     * Remove all sections/items from the adapter.
     */
    public void clear() {
        // Positions and itemCount keep their old values until rebuild runs, so call rebuild
        // afterwards before the list asks for items.
        items.clear();
    }
    
    /**
     * Rebuild dataset, call to update pending changes.<br/>
     * All changes before this call should trigger a rebuild.
     */
    public void rebuild() {
        assignPositions();
        notifyDataSetChanged();
    }
    
    /**
     * Add a new section to the list.
     */
    public void addSection( Section section ) {
        // The new section has no position until rebuild assigns it.
        items.add( section );
    }

    /**
     * Toggle readmore items.
     */
    protected void toggleExpanded() {
        // Requires a first section that has at least one row and a footer, otherwise get(0) or
        // footer.label throws. The row's expanded flag is read by bindText for view type 3.
        expanded = !expanded;
        // Toggle the first row of the first section
        Section section = items.get( 0 );
        ListRow item = section.rows.get( 0 );
        item.expanded = expanded;
        // The footer button label switches between the collapse and expand strings to match the
        // new state.
        section.footer.label = context.getString( expanded ? R.string.productdetails_collapse : R.string.productdetails_expand );
        // Refresh list
        notifyDataSetChanged();
    }
    
    /**
     * Assign positions to all items.<br/>
     * Called by rebuild(). Make sure you don't add new items after calling this method.
     */
    protected void assignPositions() {
        // Example: a section with two rows and a footer, followed by a section with one row, gives
        // header 0, rows 1 and 2, footer 3, header 4, row 5, and itemCount 6.
        int position = 0;
        
        for (Section item : items) {
            item.position = position++;
            for (ListRow row : item.rows) {
                row.position = position++;
                // Flags are reset first, so a row that was last before more rows were added loses
                // the flag.
                row.lastInGroup = false;
            }
            if (item.rows.size() > 0) {
                // Only the final row is marked; bindItem uses this to pick the bottom-row
                // background.
                item.rows.get( item.rows.size() - 1 ).lastInGroup = true;
            }
            // Footer
            if (item.footer != null) {
                item.footer.position = position++;
            }
        }
        
        itemCount = position;
    }    

    //
    // View type handlers
    //
    
    private View bindSection(Section item, View convertView, ViewGroup parent) {
        // A recycled convertView is reused as is, which fits because section headers have their
        // own view type, 0.
        View view = ((convertView == null) ? inflater.inflate( R.layout.grouped_list_section,
                parent, false ) : convertView);

        TextView textView = (TextView) view.findViewById( R.id.section_title );
        if (item.title != null) {
            textView.setText( item.title );
        } else {
            textView.setText( "" );
        }
        
        int resource = 0;
        // Styles 1 and 2 pick a drawable; any other style leaves resource at 0 and takes the else
        // branch.
        switch( item.style ) {
        case 1: resource = R.drawable.grouped_list_section; break;
        case 2: resource = R.drawable.grouped_list_section_green; break;
        }
        
        if (resource > 0) {
            view.setBackgroundResource( resource );
        } else {
            // Without a background the padding is also removed.
            view.setBackgroundDrawable( null );
            view.setPadding( 0, 0, 0, 0 );
        }
        
        return view;
    }
    
    private View bindButtonRow( ButtonRow item, View convertView, ViewGroup parent ) {
        View view = ((convertView == null) ? inflater.inflate( R.layout.productdetails_li_button, parent, false )
                : convertView);
        Button button = (Button) view.findViewById( R.id.button );
        if (item.label != null) {
            button.setText( item.label  );
        } else {
            button.setText( "" );
        }
        // The listener is set on every bind, so a recycled button always takes the current
        // footer's listener, null included.
        button.setOnClickListener( item.onClick );
        return view;
    }
    
    private View bindTestResult( TestResult testItem, View convertView, ViewGroup parent ) {
        View view = ((convertView == null) ? inflater.inflate( R.layout.productdetails_li_testresult, parent, false ) : convertView);

        TextView name = (TextView) view.findViewById( R.id.productdetails_testresult_name );
        TextView value = (TextView) view.findViewById( R.id.productdetails_testresult_value );
        ImageView locked = (ImageView) view.findViewById( R.id.productdetails_testresult_locked );
        ImageView arrow = (ImageView) view.findViewById( R.id.productdetails_testresult_arrow );
        name.setText( (testItem.groupName == null) ? "" : testItem.groupName );
        
        // Without a product the bind throws here, after the name is set but before any value is
        // shown.
        if (product == null) {
            throw new RuntimeException( "Programming error; call setProduct first to show test results" );
        } else if (accountManager.hasAccess( product.groupID )) {
            value.setText( (testItem.value == null) ? "-" : testItem.value );
            value.setVisibility( View.VISIBLE );
            locked.setVisibility( View.GONE );
        } else {
            value.setText( "" );
            value.setVisibility( View.GONE );
            locked.setVisibility( View.VISIBLE );
        }

        // INVISIBLE keeps the arrow's space, so rows line up whether or not the result has
        // sub-tests.
        int visibility = (testItem.tests != null && testItem.tests.size() > 0) ? View.VISIBLE : View.INVISIBLE;
        arrow.setVisibility( visibility );

        // Bind information button
        RowViews.bindHelpButton( view, activity, testItem.getHelpData() );

        return view;
    }
    
    private View bindText( String text, View convertView, ViewGroup parent, boolean expandable, boolean expanded ) {
        View view = convertView;
        // The layout is chosen only when inflating. Reuse stays correct because types 2 and 3 are
        // separate view types, so a recycled view already has the matching layout.
        if (view == null)
            view = expandable ? inflater.inflate( R.layout.productdetails_li_text_expandable, parent, false ) : inflater
                    .inflate( R.layout.productdetails_li_text, parent, false ); 
            
        TextView textView = (TextView) view.findViewById( R.id.productdetails_text );
        textView.setText( (text == null) ? "" : text );
        // Collapsed expandable text is cut to five lines; expanded text has no limit.
        if (expandable) {
            if (expanded)
                textView.setMaxLines( Integer.MAX_VALUE );
            else
                textView.setMaxLines( 5 );
        }
        return view;
    }
    
    private View bindSpec( Spec specItem, View convertView, ViewGroup parent  ) {
        View view = convertView;

        if (view == null)
            view = inflater.inflate( R.layout.productdetails_li_spec, parent, false );            

        TextView name = (TextView) view.findViewById( R.id.productdetails_spec_name );
        TextView value = (TextView) view.findViewById( R.id.productdetails_spec_value );
        name.setText( (specItem.name == null) ? "" : specItem.name );
        value.setText( (specItem.value == null) ? "" : specItem.value );

        // Bind information button
        RowViews.bindHelpButton( view, activity, specItem.getHelpData() );
        
        return view;
    }
    
    private View bindSpecGroup( Specifications specItem, View convertView, ViewGroup parent  ) {
        View view = convertView;

        if (view == null)
            view = inflater.inflate( R.layout.productdetails_li_specgroup, parent, false );
            
        TextView name = (TextView) view.findViewById( R.id.productdetails_specgroup_name );
        
        name.setText( (specItem.name == null) ? "" : specItem.name );
        
        return view;
    }
    
    private View bindShop( StorePrice shopItem, View convertView, ViewGroup parent  ) {
        View view = convertView;

        if (view == null)
            view = inflater.inflate( R.layout.productdetails_li_shop, parent, false );
            
        TextView name = (TextView) view.findViewById( R.id.productdetails_shop_name );
        TextView address  = (TextView) view.findViewById( R.id.productdetails_shop_address );
        TextView price = (TextView) view.findViewById( R.id.productdetails_shop_price );
        TextView sendPrice = (TextView) view.findViewById( R.id.productdetails_shop_sendprice );

        // With a city, the name and city are joined by a space and the city part is styled. For
        // name "Shop" and city "Town", the text "Shop Town" gets the tertiary color and italics
        // from index 4 to 9, covering " Town".
        if (shopItem.name == null) {
            name.setText( "" );
        } else if (shopItem.city != null) {
            String nameStr = shopItem.name + " " + shopItem.city;
            
            SpannableStringBuilder span = new SpannableStringBuilder(nameStr);
            span.setSpan( new ForegroundColorSpan( context.getResources().getColor(
                    R.color.text_color_tertiary ) ), shopItem.name.length(), nameStr.length(), 0 );
            span.setSpan( new StyleSpan(Typeface.ITALIC), shopItem.name.length(), nameStr.length(), 0 );
            name.setText( span );
        } else {
            name.setText( shopItem.name );
        }
        
        // An address comes first; without one, a product URL shows the tap-for-website hint, and
        // with neither the field is cleared.
        if (shopItem.address != null && shopItem.address.length() != 0) {
            address.setText( shopItem.address );
        } else if (shopItem.productURL != null && shopItem.productURL.length() != 0) {
            address.setText( R.string.productdetails_tap_for_website );
        } else {
            address.setText( "" );
        }
        
        price.setText( shopItem.getPriceString() );
        // This variant never shows a send price, so that field of the shop layout is emptied.
        sendPrice.setText( "" );
        
        return view;
    }

    private View bindShopWithSendPrice( StorePrice shopItem, View convertView, ViewGroup parent ) {
        View view = convertView;

        if (view == null)
            view = inflater.inflate( R.layout.productdetails_li_shop, parent, false );

        TextView name = (TextView) view.findViewById( R.id.productdetails_shop_name );
        TextView address = (TextView) view.findViewById( R.id.productdetails_shop_address );
        TextView price = (TextView) view.findViewById( R.id.productdetails_shop_price );
        TextView sendPrice = (TextView) view.findViewById( R.id.productdetails_shop_sendprice );

        name.setText( (shopItem.name == null) ? "" : shopItem.name );
        // Unlike bindShop, the address itself is never shown, and only a null URL clears the hint.
        if (shopItem.productURL == null) {
            address.setText( "" );
        } else {
            address.setText( R.string.productdetails_tap_for_website );
        }
        price.setText( shopItem.getPriceString() );
        if (shopItem.hasSendPrice()) {
            // The send price string is put into the localized format string with String.format.
            String text = context.getString( R.string.productdetails_send_price );
            sendPrice.setText( String.format( text, shopItem.getSendPriceString() ) );
        } else {
            sendPrice.setText( "" );
        }

        return view;
    }

    private View bindLoading( View convertView, ViewGroup parent  ) {
        View view = convertView;

        if (view == null)
            view = inflater.inflate( R.layout.productdetails_li_loading, parent, false );

        ProgressBar progress = (ProgressBar) view.findViewById( R.id.progress );
        TextView loading = (TextView) view.findViewById( R.id.loading );

        progress.setVisibility( showProgress ? View.VISIBLE : View.GONE );
        if (loadingText == null) {
            loading.setText( R.string.productdetails_loading );
        } else {
            loading.setText( loadingText );
        }
        
        //
        // Enforce a minimum height on each item.
        //
        int height = Math.max( placeholderHeight, 50 );
        // The default placeholderHeight of -1 gives 50. The height is written, and a layout
        // requested, only when it differs, so repeated binds of the same view cause no extra
        // layout passes.
        if (view.getLayoutParams().height != height) {
            view.getLayoutParams().height = height;
            view.requestLayout();
        }
        
        return view;
    }

    protected View bindNoData( View convertView, ViewGroup parent ) {
        View view = convertView;
        
        if (view == null)
            view = inflater.inflate( R.layout.productdetails_li_nodata, parent, false );

        CharSequence text = context.getText( R.string.productdetails_no_info );

        TextView noDataView = (TextView) view.findViewById( R.id.nodata );
        noDataView.setText( text );
        
        //
        // Enforce a minimum height on each item.
        //
        view.getLayoutParams().height = Math.max( placeholderHeight, 50 );
        
        return view;
    }
    
    protected View bindProductScore( Product product, View convertView, ViewGroup parent ) {
        View view = convertView;
        
        if (view == null)
            view = inflater.inflate( R.layout.productlistitem_score, parent, false );

        // Binding of the product score row is handed to ProductItemBinder, which the constructor
        // creates with a FavoritesTable.
        this.scoreBinder.bindItem(product, view);
        
        return view;
    }
    
    //
    // Implementation of ListAdapter
    //
    
    @Override
    public int getCount() {
        // The placeholder states report exactly one item, whatever the sections hold.
        return (loading || noData) ? 1 : itemCount;
    }
    
    @Override
    public Object getItem( int position ) {
        // getView never reaches this lookup in placeholder states, since it binds the placeholder
        // directly.
        if (loading || noData) {
            return null;
        }
        
        // Tracks the last section that starts before the position, because plain rows are found
        // relative to their section.
        Section lastSection = null;
        
        // Headers and footers are found by exact position; the loop stops at the first section
        // that starts at or after position.
        for (Section item : items) {
            if (item.position == position) {
                return item;
            }
            if (item.footer != null && item.footer.position == position) {
                return item.footer;
            }
            if (item.position >= position) {
                break;
            }
            lastSection = item;
        }
        if (lastSection != null) {
            // Plain rows are indexed from their section header. With headers at 0 and 4, position
            // 2 stops at the section at 4 and returns rows[2 - 0 - 1], the second row of the first
            // section.
            return lastSection.rows.get( position - lastSection.position - 1 );
        }
        
        return null;
    }
    
    @Override
    public long getItemId( int position ) {
        // -1 is returned for the placeholder row; otherwise the id is the position.
        return (loading || noData) ? -1 : position;
    }
    
    @Override
    public View getView( int position, View convertView, ViewGroup parent ) {
        View view = null;
        
        if (loading) {
            // Yield a special list item for loading
            view = bindLoading( convertView, parent );
        } else if (noData) {
            // Yield a special list item for no data
            view = bindNoData( convertView, parent );
        } else {
            Object item = getItem( position );
            view = bindItem( item, convertView, parent );
            // The image is refreshed after binding, because the ImageView belongs to the view just
            // bound, which may be recycled from another row.
            if (imageLoader != null) {
                imageLoader.refreshImage( position, view );
            }
        }
        
        return view;
    }

    protected View bindItem( Object item, View convertView, ViewGroup parent ) {
        View view = null;
        
        if (item instanceof Section) {
            view = bindSection( (Section) item, convertView, parent );
        } else if (item instanceof ButtonRow) {
            view = bindButtonRow( (ButtonRow) item, convertView, parent );
        } else if (item instanceof ListRow) {
            ListRow row = (ListRow) item;
            
            // Row view types must stay below getViewTypeCount, which subclasses override when they
            // add types.
            if (row.viewType >= getViewTypeCount()) {
                throw new RuntimeException( "PROGRAMMING ERROR, override getViewTypeCount" );
            }
            
            // Subclasses override bindRow to add view types; the returned view then gets the group
            // background below.
            view = bindRow( row, convertView, parent );

            if (view != null) {
                // The background depends on lastInGroup and row.background: 0 uses the standard
                // drawables, 1 the lightgray ones, and any other value leaves the background as
                // bound.
                if (row.lastInGroup) {
                    if (row.background == 0) {
                        view.setBackgroundResource( R.drawable.grouped_list_bottom_row_background );
                    } else if (row.background == 1 ) {
                        view.setBackgroundResource( R.drawable.grouped_list_bottom_row_background_lightgray );
                    }
                } else {
                    if (row.background == 0) {
                        view.setBackgroundResource( R.drawable.grouped_list_row_background );
                    } else if (row.background == 1) {
                        view.setBackgroundResource( R.drawable.grouped_list_row_background_lightgray );
                    }
                }
            }
            
        } else {
            Log.e( "UI", "Invalid GenericAdapter listitem: " + item.getClass().getName() );
        }
        
        return view;
    }

    protected View bindRow( ListRow row, View convertView, ViewGroup parent )
    {
        View view = null;
        
        // Each viewType expects a matching payload class; a mismatch throws ClassCastException at
        // the cast.
        switch( row.viewType ) {
        case 1: view = bindTestResult( (TestResult) row.payload, convertView, parent ); break;
        case 2: view = bindText( (String) row.payload, convertView, parent, false, row.expanded ); break;
        case 3: view = bindText( (String) row.payload, convertView, parent, true, row.expanded ); break;
        case 4: view = bindSpec( (Spec) row.payload, convertView, parent ); break;
        case 5: view = bindSpecGroup( (Specifications) row.payload, convertView, parent ); break;
        case 6: view = bindShop( (StorePrice) row.payload, convertView, parent ); break; 
        case 7: view = bindShopWithSendPrice( (StorePrice) row.payload, convertView, parent ); break;
        case 11: view = bindProductScore( (Product) row.payload, convertView, parent ); break;
        // Unknown types return null, which bindItem passes on without setting a background.
        default:
            Log.e( "UI", "Invalid GenericAdapter item.viewType: " + row.viewType );
        }

        return view;
    }
    
    @Override
    public int getViewTypeCount() {
        // Types 0 to 11 are used: 0 for section headers, 8 for loading, 9 for no data, 10 for
        // footer buttons, and 1 to 7 and 11 for rows.
        return 12;
    }
    
    @Override
    public int getItemViewType( int position ) {
        // Loading and no data get their own types, so their layouts are never handed to other
        // binders as convertView.
        if (loading)
            return 8;
        else if (noData)
            return 9;
        Object item = getItem( position );
        if (item instanceof Section)
            return 0;
        else if (item instanceof ButtonRow)
            return 10;
        else {
            // Anything that is neither a header nor a button is cast to ListRow.
            ListRow row = (ListRow) item;
            return row.viewType;
        }
    }
    
    @Override
    public boolean isEnabled( int position ) {
        // Only ListRow items flagged selectable are clickable; headers, footers and placeholders
        // never are.
        if (loading || noData) return false;
        Object item = getItem( position );
        if (item instanceof Section)
            return false;
        else if (item instanceof ButtonRow)
            return false;
        return ((ListRow)item).selectable;
    }

    @Override
    public boolean areAllItemsEnabled() {
        // False because headers, footers and unselectable rows are disabled.
        return false;
    }

    @Override
    public boolean hasStableIds() {
        // Ids equal positions, which shift when sections are added or removed.
        return false;
    }


    //
    // ListImageSource
    //

    @Override
    public ImageId getImageId( int position ) {
        Object item = getItem(position);
        if (!(item instanceof ListRow))
            return null;
        // Positions that are not rows, including the placeholder where getItem returns null, yield
        // no image.
        return getRowImageId( (ListRow) item );
    }
    
    protected ImageId getRowImageId( ListRow row ) {
        ImageId image = null;
        
        // Only view type 11, the product score row, carries an image here; subclasses can override
        // this to add more.
        switch( row.viewType ) {
        case 11:
            Product product = (Product) row.payload;
            image = product.getImageId();
            break;
        }        
        
        return image;
    }

    @Override
    public ImageView getImageView( int position, View view ) {
        Object item = getItem(position);
        if (!(item instanceof ListRow))
            return null;
        return findRowImageView( (ListRow) item, view );
    }
    
    protected ImageView findRowImageView( ListRow row, View view ) {
        ImageView imageView = null;
        
        switch( row.viewType ) {
        case 11:
            // Looks up the productitem_icon view inside the bound product score layout.
            imageView = (ImageView) view.findViewById( R.id.productitem_icon );
            break;
        }
            
        return imageView;
    }

    @Override
    public int getPosition( int position ) {
        // Adapter positions map one to one onto image positions.
        return position;
    }
}
