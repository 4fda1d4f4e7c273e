package com.callatro.jyoo;

public final class BuildConfig {
    public static final String APPLICATION_ID = "com.callatro.jyoo.jwcs";
    public static final String BUILD_TYPE = "debug";
    public static final boolean DEBUG = Boolean.parseBoolean("true");
    public static final String FLAVOR = "jwcs";
    public static final int VERSION_CODE = 17;
    public static final String VERSION_NAME = "1.0.17";
}
