package com.oppo.holidaymode;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
