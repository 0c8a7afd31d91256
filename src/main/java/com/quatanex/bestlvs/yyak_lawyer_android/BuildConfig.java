package com.quatanex.bestlvs.yyak_lawyer_android;

/**
 * Build constants of the app. VERSION_UPDATE_TITLE[i] and VERSION_UPDATE_CONTENT[i] are the
 * title and notes of one release, newest first; both arrays have the same length.
 */
public final class BuildConfig {
    public static final String[] VERSION_UPDATE_TITLE = {
            "V1.0.0",
    };
    public static final String[] VERSION_UPDATE_CONTENT = {
            "首个版本发布",
    };
}
