/*
 * Shows one HelpData as a single titled section holding one plain text row, reusing the section
 * and row binding of ProductDetailsAdapter.
 */
package com.zenrelia.consumentenbond.product;

import android.app.Activity;

import com.zenrelia.consumentenbond.HelpData;

/**
 * ListAdapter providing the data for 'help' pages.
 */
public class HelpDataAdapter extends ProductDetailsAdapter {

    HelpData helpData;
    
    public HelpDataAdapter( Activity activity, HelpData helpData ) {
        super( activity );
        this.helpData = helpData;
        // rebuild is called here, after helpData is stored, because the superclass constructor
        // runs before this field is set.
        rebuild();
    }
    
    @Override
    public void rebuild() {
        items.clear();
        
        // Add one section holding the help text
        Section section = new Section();
        section.title = helpData.getTitle();
        ListRow row = new ListRow();
        // View type 2 binds the payload string as non-expandable text.
        row.viewType = 2;
        row.payload = helpData.getText();
        section.rows.add( row );
        items.add( section );
        
        // Clearing both flags makes getCount return the assigned item count instead of a single
        // placeholder row.
        noData = false;
        loading = false;
        assignPositions();
        notifyDataSetChanged();
    }
}
