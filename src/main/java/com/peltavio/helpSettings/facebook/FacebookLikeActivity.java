/*
 * Uses GenericWebView as it is, adding no members of its own.
 */
package com.peltavio.helpSettings.facebook;

import com.peltavio.fragments.GenericWebView;

public class FacebookLikeActivity extends GenericWebView {
}
