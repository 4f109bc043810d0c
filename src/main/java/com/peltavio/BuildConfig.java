package com.peltavio;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.bdmi.peltavio";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "bdmi";
  public static final int VERSION_CODE = 38260404;
  public static final String VERSION_NAME = "38.260404";
  public static final String PROVIDER_AUTHORITY = "com.bdmi.peltavio.content_providers";
  public static final String PACKAGE_NAME = "bdmi";
  public static final String BUILD_FOR = "bdmi";
}
