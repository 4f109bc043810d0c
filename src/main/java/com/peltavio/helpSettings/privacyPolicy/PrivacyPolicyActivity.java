package com.peltavio.helpSettings.privacyPolicy;

import com.peltavio.fragments.GenericWebView;

public class PrivacyPolicyActivity extends GenericWebView {

    /** The page it is handed; the Others menu hands none and gets the app's privacy policy. */
    @Override
    protected String url() {
        String url = super.url();
        return url != null ? url : "https://campus-hub.example/privacy-policy/";
    }
}
