// Stands in for PictureSelector 2 (com.luck.picture.lib, not served at that API): its constants.
package com.luck.picture.lib.config;

public final class PictureConfig {

    public static final int SINGLE = 1;
    public static final int MULTIPLE = 2;

    /** The extra that carries the chosen media back to the caller. */
    public static final String EXTRA_RESULT_SELECTION = "extra_result_media";
}
