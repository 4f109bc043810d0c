/*
 * Maps the status check's answer: isOk, a message, and a details object that groups three
 * independent settings blocks for app updates, OTP verification and logout. Every class has only
 * getters, so callers go through getCheckUserStatusDetails() and then one of its three getters,
 * checking each level for null first.
 */
package com.peltavio.login.models.wrapper;

/** Answer of the user-status check: update, MFA and logout settings. */
public class CheckStatusResponse {
    private boolean isOk;
    private String message;
    private CheckUserStatusDetails checkUserStatusDetails;

    public boolean isOk() {
        return isOk;
    }

    public String getMessage() {
        return message;
    }

    public CheckUserStatusDetails getCheckUserStatusDetails() {
        return checkUserStatusDetails;
    }

    public static class CheckUserStatusDetails {
        private UpdateSettings updateSettings;
        private MfaSettings mfaSettings;
        private LogoutSettings logoutSettings;

        public UpdateSettings getUpdateSettings() {
            return updateSettings;
        }

        public MfaSettings getMfaSettings() {
            return mfaSettings;
        }

        public LogoutSettings getLogoutSettings() {
            return logoutSettings;
        }
    }

    /**
     * shouldUpdateApp says whether to offer an update, and isUpdateMandatory says whether it is
     * required. The title, message and URL are the strings to show and follow.
     */
    public static class UpdateSettings {
        private boolean shouldUpdateApp;
        private boolean isUpdateMandatory;
        private String updateMessage;
        private String updateUrl;
        private String updateTitle;

        public boolean getShouldUpdateApp() {
            return shouldUpdateApp;
        }

        public boolean getIsUpdateMandatory() {
            return isUpdateMandatory;
        }

        public String getUpdateMessage() {
            return updateMessage;
        }

        public String getUpdateUrl() {
            return updateUrl;
        }

        public String getUpdateTitle() {
            return updateTitle;
        }
    }

    /**
     * Email and mobile verification are two separate booleans, so each can be asked for alone or
     * together. The two messages are the texts for a blank code and a wrong code.
     */
    public static class MfaSettings {
        private String blankOtpMessage;
        private String inValidOtpMessage;
        private String emailIdentifier;
        private boolean shouldVerifyEmail;
        private boolean shouldVerifyMobile;

        public String getBlankOtpMessage() {
            return blankOtpMessage;
        }

        public String getInValidOtpMessage() {
            return inValidOtpMessage;
        }

        public String getEmailIdentifier() {
            return emailIdentifier;
        }

        public boolean getShouldVerifyEmail() {
            return shouldVerifyEmail;
        }

        public boolean getShouldVerifyMobile() {
            return shouldVerifyMobile;
        }
    }

    /**
     * shouldLogout says whether to end the session; the title and message are the texts for
     * telling the user.
     */
    public static class LogoutSettings {
        private boolean shouldLogout;
        private String logoutMessage;
        private String logoutTitle;

        public boolean getShouldLogout() {
            return shouldLogout;
        }

        public String getLogoutMessage() {
            return logoutMessage;
        }

        public String getLogoutTitle() {
            return logoutTitle;
        }
    }
}
