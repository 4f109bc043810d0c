/*
 * Wraps a Features object, so a feature's id and rights sit one call deeper, as in
 * getFeatures().getFeatureId().
 */
package com.peltavio.login.models.core;

/** One feature privilege; isView/isAdd/isEdit/isComposeMail/isPhone are "Y" or "N". */
public class UserPrivileges {
    private Features features;

    public Features getFeatures() {
        return features;
    }

    public static class Features {
        private int featureId;
        private String isView;
        private String isAdd;
        private String isEdit;
        private String isComposeMail;
        private String isPhone;

        public int getFeatureId() {
            return featureId;
        }

        /**
         * Returns the String, not a boolean, despite the is-prefix. Test it with
         * "Y".equals(isView()), because an if on the String will not compile.
         */
        public String isView() {
            return isView;
        }

        public String isAdd() {
            return isAdd;
        }

        public String isEdit() {
            return isEdit;
        }

        public String isComposeMail() {
            return isComposeMail;
        }

        public String isPhone() {
            return isPhone;
        }
    }
}
