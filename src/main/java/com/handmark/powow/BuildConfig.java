package com.handmark.powow;

public final class BuildConfig {
    public final static boolean DEBUG = Boolean.parseBoolean("false");
}
