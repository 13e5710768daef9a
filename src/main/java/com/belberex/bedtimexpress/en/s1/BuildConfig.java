package com.belberex.bedtimexpress.en.s1;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
