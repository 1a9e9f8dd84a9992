package com.lorvonor.fidelitycard;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
