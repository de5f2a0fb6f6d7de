// Stands in for PictureSelector 2 (com.luck.picture.lib, not served at that API): its screen helper.
package com.luck.picture.lib.tools;

import android.content.Context;

public class ScreenUtils {

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
