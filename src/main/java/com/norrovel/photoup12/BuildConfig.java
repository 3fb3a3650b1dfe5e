package com.norrovel.photoup12;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
