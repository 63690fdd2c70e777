/*
 * Callback contract passing a clicked position together with an integer action code.
 */
package com.ixneno.pdfutils;

public interface RecycleViewCallBackListener {
    void onItemClicked(int position, int action);
}
