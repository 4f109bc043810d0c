package com.peltavio.userLogs.viewInterfaces;

/**
 * Result of uploading the stored user logs.
 */
public interface UsersLogView {

    void onUploadUsersLogSuccess(String message);

    void onUploadUsersLogFailure(String message);
}
