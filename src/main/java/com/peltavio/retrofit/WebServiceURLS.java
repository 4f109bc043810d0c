package com.peltavio.retrofit;

/**
 * Where the school server lives. The root comes from the system property "peltavio.baseUrl"; by
 * default it is this machine's backend stand-in.
 */
public class WebServiceURLS {

    /** Server root without a trailing "/": callers append "/profile_photo/..." and "/photolibrary/...". */
    public static String BASE_URL = System.getProperty("peltavio.baseUrl", "http://127.0.0.1:8085/").replaceAll("/+$", "");

    /** Prefix of the school's stored files; a relative file name is appended to it. */
    public static String photoLibraryUrl = BASE_URL + "/photolibrary/";

    /** Prefix of profile pictures; a picture's file name is appended to it. */
    public static String profilePic = BASE_URL + "/profile_photo/";
}
