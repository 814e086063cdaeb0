package com.zenrelia.lib.dialog;

/**
 * Simple listener interface that can handle both yes/ok and no/cancel actions from a dialog.
 */
public interface DialogListener {
    /**
     * requestCode is the id given to showChoiceDialog or createChoiceBuilder.
     */
    public void onPositiveClick(int requestCode);

    /**
     * Triggered only by the negative button, not by a back-key cancel.
     */
    public void onNegativeClick(int requestCode);
}
