/*
 * Checks that DecodeImage.handleQRCodeFormBitmap turns a bitmap holding a QR code back into its
 * text, and returns null for a blank bitmap or for no bitmap at all. Robolectric supplies Bitmap
 * and Color, and the image helper draws a ZXing bit matrix into a bitmap for the decoder to read.
 */
package com.cyrodor.chuangyebao.view.myzxing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A long press on a picture in a web page reads the QR code in it, so the page can open the link.
 */
@RunWith(RobolectricTestRunner.class)
public class DecodeImageTest {

    /**
     * Paints each set module black and every other pixel white in a row-major array, so pixel (x,
     * y) sits at index y * width + x.
     */
    private static Bitmap image(BitMatrix matrix) {
        int width = matrix.getWidth();
        int height = matrix.getHeight();
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }

    @Test
    public void readsTheQrCodeInAnImage() throws Exception {
        String link = "https://www.example.com/project?id=7";
        // Encodes the link at 200 by 200 pixels, and the round trip passes only if the decoded
        // text equals the link exactly.
        Bitmap bitmap = image(new QRCodeWriter().encode(link, BarcodeFormat.QR_CODE, 200, 200));

        assertEquals(link, DecodeImage.handleQRCodeFormBitmap(bitmap).getText());
    }

    @Test
    public void anImageWithoutACodeOrNoImageGivesNull() {
        Bitmap blank = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        blank.eraseColor(Color.WHITE);

        assertNull(DecodeImage.handleQRCodeFormBitmap(blank));
        assertNull(DecodeImage.handleQRCodeFormBitmap(null));
    }
}
