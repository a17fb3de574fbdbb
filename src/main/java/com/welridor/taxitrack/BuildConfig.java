package com.welridor.taxitrack;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
