package com.selvilia.rms;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
