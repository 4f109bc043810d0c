// Stand-in for com.cloudinary.android.callback.ErrorInfo: why an upload failed.
package com.cloudinary.android.callback;

/**
 * This stub has no getCode or getDescription accessors, unlike cloudinary-android's ErrorInfo.
 */
public class ErrorInfo {

    private final int code;
    private final String description;

    public ErrorInfo(int code, String description) {
        this.code = code;
        this.description = description;
    }

    @Override
    public String toString() {
        return code + ": " + description;
    }
}
