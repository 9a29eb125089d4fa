package com.renrotec.ucube.zsmj;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
