package org.vv.infantGrow;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "org.vv.infantGrow";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "vivo";
  public static final int VERSION_CODE = 88;
  public static final String VERSION_NAME = "2.39";
  public static final int DELAY_HOURS = 24;
  public static final String RELEASE_TIME = "2019-12-05 10:07:16";
}
