/*
 * Drives the photo picker end to end under Robolectric. A plain activity asks PictureSelector for
 * one compressed image, and the intent it starts is replayed into a real PictureSelectorActivity.
 * That activity's content request is answered with a registered content URI, and the result intent
 * is read back through obtainMultipleResult. The checks confirm that the chosen bytes were copied
 * to a local file and that its path is also reported as the compress path.
 */
package com.luck.picture.lib;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PictureSelectorTest {

    @Test
    public void returnsWhatTheSystemPickerChose() throws Exception {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        PictureSelector.create(caller).openGallery(PictureMimeType.ofImage()).maxSelectNum(1).compress(true).forResult(188);
        // The builder does not show the selector itself but starts an activity for result, so its
        // intent and request code 188 are captured here and fed to the real activity below.
        ShadowActivity.IntentForResult relay = shadowOf(caller).getNextStartedActivityForResult();
        assertEquals(188, relay.requestCode);

        Activity selector = Robolectric.buildActivity(PictureSelectorActivity.class, relay.intent).setup().get();
        ShadowActivity.IntentForResult pick = shadowOf(selector).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        Uri chosen = Uri.parse("content://com.android.providers.downloads.documents/document/7");
        // No provider stands behind this URI under Robolectric, so a stream is registered for it;
        // the selector reads these four bytes when it copies the pick.
        shadowOf(selector.getContentResolver()).registerInputStream(chosen,
                new ByteArrayInputStream("jpeg".getBytes(StandardCharsets.UTF_8)));
        shadowOf(selector).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(chosen));

        assertEquals(Activity.RESULT_OK, shadowOf(selector).getResultCode());
        List<LocalMedia> media = PictureSelector.obtainMultipleResult(shadowOf(selector).getResultIntent());
        assertEquals(1, media.size());
        // For this four-byte input, the assertion expects compression to leave the copied file's
        // path as the compress path.
        assertEquals(media.get(0).getPath(), media.get(0).getCompressPath());
        assertEquals("jpeg", new String(Files.readAllBytes(Paths.get(media.get(0).getPath())), StandardCharsets.UTF_8));
    }
}
