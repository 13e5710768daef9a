package com.belberex.bedtimexpress.pl.h13;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
