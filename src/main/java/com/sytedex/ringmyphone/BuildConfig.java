package com.sytedex.ringmyphone;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
