package com.cyreria;

public final class BuildConfig {
    public static final String API_HTTP_URL = "https://api.speech-service.example";
    public static final String API_WS_URL = "wss://api.speech-service.example";
    public static final String APPLICATION_ID = "com.cyreria";
    public static final String BUILD_TYPE = "release";
    public static final boolean DEBUG = false;
    public static final int VERSION_CODE = 2;
    public static final String VERSION_NAME = "0.1.3";
}
