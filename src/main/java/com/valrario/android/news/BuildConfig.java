package com.valrario.android.news;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
