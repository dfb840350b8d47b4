package com.cyvevio.dalrivel;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
