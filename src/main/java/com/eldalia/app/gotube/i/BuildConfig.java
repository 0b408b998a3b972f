package com.eldalia.app.gotube.i;

public final class BuildConfig {

    public static final String BUILD_NUMBER = String.valueOf(264);
}
