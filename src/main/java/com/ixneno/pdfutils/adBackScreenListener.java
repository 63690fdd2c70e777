/*
 * Single no-argument callback; implementers supply what runs when BackScreen is invoked.
 */
package com.ixneno.pdfutils;

public interface adBackScreenListener {
    void BackScreen();
}
