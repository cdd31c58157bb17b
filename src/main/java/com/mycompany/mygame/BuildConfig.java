package com.mycompany.mygame;

public final class BuildConfig {
    public static final boolean DEBUG = false;
}
