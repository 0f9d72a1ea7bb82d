package net.fenrezo.commons;

public final class BuildConfig {
    public static final boolean DEBUG = false;
}
