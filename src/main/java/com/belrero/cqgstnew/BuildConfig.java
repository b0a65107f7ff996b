package com.belrero.cqgstnew;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
