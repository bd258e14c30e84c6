package com.dalvitra.dragontactics.prod;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
