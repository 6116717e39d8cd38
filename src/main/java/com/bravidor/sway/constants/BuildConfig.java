package com.bravidor.sway.constants;

public class BuildConfig {
    public static final boolean DEBUG = false;
    public static final boolean NOTCRASH = false;
    public static final int TIMEOUT = 3000;

}
