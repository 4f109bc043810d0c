/*
 * Subclasses GenericWebView and returns the launching intent's documentUrl extra, or null when it
 * is absent, from url().
 */
package com.peltavio.documentViewer;

import com.peltavio.fragments.GenericWebView;

public class DocumentViewer extends GenericWebView {

    @Override
    protected String url() {
        return getIntent().getStringExtra("documentUrl");
    }
}
