// Stands in for PictureSelector 2 (com.luck.picture.lib, not served at that API): a small replacement
// that hands the choice to the system's picker (see PictureSelectorActivity) and returns the chosen
// media as LocalMedia.
package com.luck.picture.lib;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.entity.LocalMedia;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public final class PictureSelector {

    private final Activity activity;

    private PictureSelector(Activity activity) {
        this.activity = activity;
    }

    public static PictureSelector create(Activity activity) {
        return new PictureSelector(activity);
    }

    public PictureSelectionModel openGallery(int mimeType) {
        return new PictureSelectionModel(activity);
    }

    /** The media chosen, from the result that forResult's request code brings back; empty when none. */
    @SuppressWarnings("unchecked")
    public static List<LocalMedia> obtainMultipleResult(Intent data) {
        List<LocalMedia> result = data == null ? null
                : (List<LocalMedia>) data.getSerializableExtra(PictureConfig.EXTRA_RESULT_SELECTION);
        return result != null ? result : new ArrayList<LocalMedia>();
    }

    /** Shows the media at position in the system's viewer. */
    public void externalPicturePreview(int position, String directoryPath, List<LocalMedia> medias) {
        String path = medias.get(position).getPath();
        activity.startActivity(new Intent(Intent.ACTION_VIEW,
                path.startsWith("/") ? Uri.fromFile(new File(path)) : Uri.parse(path)));
    }
}
