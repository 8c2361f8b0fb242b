package com.norvotia.artcritic;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
