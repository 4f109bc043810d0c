package com.peltavio.helpSettings.privacyPolicy;

import com.peltavio.fragments.GenericWebView;

public class PrivacyPolicyActivity extends GenericWebView {

    @Override
    protected String url() {
        return "https://campus-hub.example/privacy-policy/";
    }
}
