package com.nearme.ocloud;

public final class BuildConfig {
    public final static boolean DEBUG = Boolean.parseBoolean("false");
}
