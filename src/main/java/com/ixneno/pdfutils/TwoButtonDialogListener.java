/*
 * Callback pair for a two-choice prompt: cancel, or confirm carrying a boolean flag.
 */
package com.ixneno.pdfutils;

public interface TwoButtonDialogListener {
    void onCancel();

    void onOk(boolean checked);
}
