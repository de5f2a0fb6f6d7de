/*
 * Copies a bitmap's ARGB pixels into a ZXing luminance source, binarises it with HybridBinarizer,
 * and runs the QR code reader with UTF-8 and try-harder hints. It returns the decoded result, or
 * null when the bitmap is null or decoding fails.
 */
package com.cyrodor.chuangyebao.view.myzxing;

import android.graphics.Bitmap;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.util.Hashtable;

/**
 * 从图片里读二维码（网页里长按图片时用）。
 */
public class DecodeImage {

    /**
     * 读出图片中的二维码；图片为 null 或里面没有可读的二维码时返回 null。
     */
    public static Result handleQRCodeFormBitmap(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // One int per pixel: a 1000x1000 bitmap needs 1,000,000 entries, about 4 MB.
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        RGBLuminanceSource source = new RGBLuminanceSource(width, height, pixels);
        Hashtable<DecodeHintType, Object> hints = new Hashtable<DecodeHintType, Object>();
        hints.put(DecodeHintType.CHARACTER_SET, "utf-8");
        // TRY_HARDER spends more time searching the image for a code.
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        QRCodeReader reader = new QRCodeReader();
        try {
            return reader.decode(new BinaryBitmap(new HybridBinarizer(source)), hints);
        } catch (NotFoundException e) {
            // Every failure maps to null, so callers only need a null check. Checksum and format
            // errors are ReaderException subtypes and land in the next catch.
            return null;
        } catch (ReaderException e) {
            return null;
        }
    }
}
