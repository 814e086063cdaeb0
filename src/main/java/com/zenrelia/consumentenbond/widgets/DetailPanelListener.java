/*
 * Callback contract a detail panel uses to report that it opened, closed or collapsed, or that a
 * product was chosen in it; each call passes the reporting panel.
 */
package com.zenrelia.consumentenbond.widgets;

import com.zenrelia.consumentenbond.api.data.Product;

public interface DetailPanelListener {
    public void onPanelOpened(DetailPanelLayout panel);

    public void onPanelClosed(DetailPanelLayout panel);
    
    public void onPanelCollapsed(DetailPanelLayout panel);

    public void onProductSelected(DetailPanelLayout panel, Product product);
}
