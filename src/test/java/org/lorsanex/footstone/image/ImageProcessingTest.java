/*
 * Checks the Luban compressor and three Glide transformations on real pixels, using Robolectric's
 * native graphics mode so bitmaps encode, decode and draw. noise builds a seeded random image, so
 * the JPEG written from it is large and identical on every run. Luban's result is awaited by
 * idling the main looper, and the output's size and width are compared with the source. The
 * transformations receive BitmapResources from a BitmapPoolAdapter and are checked by sampling
 * pixels at corners, centres and edges.
 */
package org.lorsanex.footstone.image;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Looper;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPoolAdapter;
import com.bumptech.glide.load.resource.bitmap.BitmapResource;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.lorsanex.footstone.image.transformation.BlurTransformation;
import org.lorsanex.footstone.image.transformation.CropCircleTransformation;
import org.lorsanex.footstone.image.transformation.RoundedCornersTransformation;
import org.lorsanex.footstone.rxjava.luban.Luban;
import org.lorsanex.footstone.rxjava.luban.OnCompressListener;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageProcessingTest {

    private final Application app = RuntimeEnvironment.getApplication();

    private static Bitmap noise(int width, int height) {
        int[] pixels = new int[width * height];
        // Fixed seed 1 keeps the pixels, and so the file sizes, the same across runs.
        Random random = new Random(1);
        for (int i = 0; i < pixels.length; i++) {
            // Fully opaque alpha with random RGB; nextInt's bound excludes 0xffffff itself.
            pixels[i] = 0xff000000 | random.nextInt(0xffffff);
        }
        return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
    }

    @Test
    public void lubanShrinksALargePhotoBeforeUpload() throws Exception {
        File photo = new File(app.getCacheDir(), "photo.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            noise(1700, 400).compress(Bitmap.CompressFormat.JPEG, 100, out);
        }
        List<File> result = new ArrayList<>();
        List<Throwable> errors = new ArrayList<>();

        Luban.with(app).load(photo.getAbsolutePath()).setCompressListener(new OnCompressListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(List<File> files) {
                result.addAll(files);
            }

            @Override
            public void onError(Throwable e) {
                errors.add(e);
            }
        }).launch();
        // The listener is called back on the main looper, so the loop runs it until either list
        // fills and fails after ten seconds.
        long end = System.currentTimeMillis() + 10000;
        while (result.isEmpty() && errors.isEmpty()) {
            if (System.currentTimeMillis() > end) fail("timed out");
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }

        assertTrue(String.valueOf(errors), errors.isEmpty());
        File compressed = result.get(0);
        assertTrue(compressed.length() < photo.length());
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        try (FileInputStream in = new FileInputStream(compressed)) {
            BitmapFactory.decodeStream(in, null, options);
        }
        // The 1700-pixel-wide source is expected to come back halved at 850 pixels wide.
        assertEquals(850, options.outWidth);
    }

    @Test
    public void transformationsShapeTheBitmap() {
        Bitmap red = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        // BitmapPoolAdapter keeps no bitmaps, so each transform allocates its own output.
        BitmapPoolAdapter pool = new BitmapPoolAdapter();

        // With a zero border width, the corner pixel falls outside the circle and is transparent,
        // while the centre stays red.
        Bitmap circle = new CropCircleTransformation(app, 0f, Color.BLACK)
                .transform(app, BitmapResource.obtain(red, pool), 100, 100).get();
        assertEquals(Color.TRANSPARENT, circle.getPixel(1, 1));
        assertEquals(Color.RED, circle.getPixel(50, 50));

        // Only the top corners are rounded with radius 20, so (1,1) is cut away while (1,98) near
        // the bottom-left stays square and red.
        Bitmap top = new RoundedCornersTransformation(20, 0, RoundedCornersTransformation.CornerType.TOP)
                .transform(app, BitmapResource.obtain(red, pool), 100, 100).get();
        assertEquals(Color.TRANSPARENT, top.getPixel(1, 1));
        assertEquals(Color.RED, top.getPixel(1, 98));

        // Black left half and white right half, so after a blur with radius 5 the pixel at x 50 on
        // the boundary takes a grey value strictly between 0 and 255.
        Bitmap half = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        half.eraseColor(Color.BLACK);
        for (int y = 0; y < 100; y++) {
            for (int x = 50; x < 100; x++) half.setPixel(x, y, Color.WHITE);
        }
        Bitmap blurred = new BlurTransformation(5).transform(app, BitmapResource.obtain(half, pool), 100, 100).get();
        int edge = Color.red(blurred.getPixel(50, 50));
        assertTrue(edge > 0 && edge < 255);
        assertNotEquals(blurred.getPixel(50, 50), half.getPixel(50, 50));
    }
}
