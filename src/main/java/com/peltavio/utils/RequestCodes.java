package com.peltavio.utils;

/**
 * Request codes for startActivityForResult.
 */
public class RequestCodes {

    public static final int SELECT_IMAGE_FROM_GALLERY = 501;
    public static final int UPLOAD_FILES = 502;
}
