package com.DalviRa.Game;

public final class BuildConfig {
    public static final boolean DEBUG = false;
}
