/*
 * Opens the page GenericWebView resolves, or a fixed home site when the inherited url() returns
 * null.
 */
package com.peltavio.activities;

import com.peltavio.fragments.GenericWebView;

public class ViewWebsiteActivity extends GenericWebView {

    @Override
    protected String url() {
        String url = super.url();
        return url != null ? url : "https://campus-hub.example/";
    }
}
