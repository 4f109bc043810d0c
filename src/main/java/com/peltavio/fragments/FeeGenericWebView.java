/*
 * Inherits GenericWebView unchanged, showing the page named by the url or socialMediaUrl extra.
 */
package com.peltavio.fragments;

public class FeeGenericWebView extends GenericWebView {
}
