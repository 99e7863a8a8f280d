package com.norvono.germannews;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
