// Stands in for PictureSelector 2 (com.luck.picture.lib, not served at that API): the kinds of media.
package com.luck.picture.lib.config;

public final class PictureMimeType {

    public static int ofImage() {
        return 1;
    }
}
