// Stands in for PictureSelector 2 (com.luck.picture.lib, not served at that API): hands the choice to
// the system's picker (ACTION_GET_CONTENT), copies each chosen image into the caller's compressSavePath
// (PictureFileUtils' folder, which callers clear, where none is given) and returns the copies as
// LocalMedia to the caller. It shows nothing itself.
package com.luck.picture.lib;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.MimeTypeMap;

import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.tools.PictureFileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

public class PictureSelectorActivity extends Activity {

    static final String EXTRA_MULTIPLE = "multiple";
    static final String EXTRA_COMPRESS = "compress";
    static final String EXTRA_SAVE_PATH = "save_path";
    private static final int REQUEST_PICK = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            Intent pick = new Intent(Intent.ACTION_GET_CONTENT)
                    .setType("image/*")
                    .addCategory(Intent.CATEGORY_OPENABLE)
                    .putExtra(Intent.EXTRA_ALLOW_MULTIPLE, getIntent().getBooleanExtra(EXTRA_MULTIPLE, false));
            startActivityForResult(pick, REQUEST_PICK);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        ArrayList<Uri> uris = new ArrayList<>();
        if (resultCode == RESULT_OK && data != null) {
            ClipData clip = data.getClipData();
            for (int i = 0; clip != null && i < clip.getItemCount(); i++) {
                uris.add(clip.getItemAt(i).getUri());
            }
            if (clip == null && data.getData() != null) {
                uris.add(data.getData());
            }
        }
        ArrayList<LocalMedia> medias = new ArrayList<>();
        try {
            for (int i = 0; i < uris.size(); i++) {
                medias.add(copy(uris.get(i), i));
            }
        } catch (IOException e) {
            medias.clear();
        }
        if (medias.isEmpty()) {
            setResult(RESULT_CANCELED);
        } else {
            setResult(RESULT_OK, new Intent().putExtra(PictureConfig.EXTRA_RESULT_SELECTION, medias));
        }
        finish();
    }

    private LocalMedia copy(Uri uri, int index) throws IOException {
        String extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(getContentResolver().getType(uri));
        String saveTo = getIntent().getStringExtra(EXTRA_SAVE_PATH);
        File file = new File(saveTo != null && new File(saveTo).isDirectory() ? new File(saveTo) : PictureFileUtils.getDiskCacheDir(this),
                "IMG_" + System.currentTimeMillis() + "_" + index + "." + (extension != null ? extension : "jpg"));
        try (InputStream in = getContentResolver().openInputStream(uri); OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
        }
        boolean compress = getIntent().getBooleanExtra(EXTRA_COMPRESS, false);
        LocalMedia media = new LocalMedia();
        // The path is that of the copy in the save folder, not the media's own path as in
        // PictureSelector 2, so the file goes away when that folder is cleared.
        media.setPath(file.getPath());
        media.setCompressed(compress);
        media.setCompressPath(compress ? file.getPath() : null);
        return media;
    }
}
