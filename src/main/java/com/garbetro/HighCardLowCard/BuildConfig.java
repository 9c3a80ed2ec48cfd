package com.garbetro.HighCardLowCard;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
