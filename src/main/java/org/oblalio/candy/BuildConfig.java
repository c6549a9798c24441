package org.oblalio.candy;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
