/*
 * Can be run as a program: main hands its arguments to the JUnit test through a system property,
 * and its exit status reports whether the run passed. The test points the app at StandIn's server,
 * builds the first intent from the manifest or the arguments, then follows a chain of at most
 * MAX_SCREENS activities. For each screen it builds the activity, settles the looper, allows any
 * permission the screen asked for, prints the visible texts in view-tree order and saves a drawing
 * of the window. It then follows the next started intent that names a component here.
 */
package com.cyrodor.chuangyebao;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Starts the app in Robolectric as Android does: the Application from the manifest, then the
 * manifest's launcher activity (or the activity named by the first argument, with key=value string
 * extras), and follows each screen that it starts, against the server's stand-in (see StandIn). Prints each screen's class and visible texts and
 * writes a PNG of it to target/start/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h780dp", shadows = TabsInWidget.class) // a phone's screen
public class Start {

    /**
     * Ends the run after five screens even if the screens keep starting one another.
     */
    private static final int MAX_SCREENS = 5;

    public static void main(String[] args) {
        // JUnitCore passes no arguments to a test, so they travel as one space-joined string; no
        // single argument can therefore contain a space.
        System.setProperty("start.args", String.join(" ", args));
        Result result = JUnitCore.runClasses(Start.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        // Exit status 0 only when the test passed; each failure's trace has already been printed.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() throws Exception {
        // Called directly rather than as a rule; this returns null when api.base.url is set, and
        // settle then treats every round as quiet.
        server.ApiStandIn server = StandIn.start();
        android.app.Application app = RuntimeEnvironment.getApplication();
        // With no arguments the property is "", which splits into [""], so args[0] is empty and
        // the launcher is used. For example, "a.B id=7 flag" gives class a.B with the extras
        // id="7" and flag="".
        String[] args = System.getProperty("start.args", "").trim().split("\\s+");
        Intent intent;
        if (args[0].isEmpty()) {
            // Returns null when the manifest has no launcher activity, and then the loop below
            // never runs.
            intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        } else {
            intent = new Intent().setClassName(app, args[0]);
            for (int i = 1; i < args.length; i++) {
                String[] pair = args[i].split("=", 2);
                intent.putExtra(pair[0], pair.length > 1 ? pair[1] : "");
            }
        }
        File dir = new File("target/start");
        dir.mkdirs();
        for (int n = 1; intent != null && n <= MAX_SCREENS; n++) {
            // asSubclass throws if the component named in the intent is not an Activity.
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(type, intent).setup().get();
            ShadowActivity shadow = shadowOf(activity);
            // Runs at least 100 rounds (5 s of looper time), then keeps going until the server has
            // had 20 quiet rounds, stopping after 260 rounds in all.
            StandIn.settle(server, 100);
            // the user answers a permission request by allowing it
            ShadowActivity.PermissionsRequest request = shadow.getLastRequestedPermission();
            if (request != null) {
                int[] results = new int[request.requestedPermissions.length];
                java.util.Arrays.fill(results, PackageManager.PERMISSION_GRANTED);
                // Granting the permissions on the application as well keeps later
                // checkSelfPermission calls consistent with the results passed here.
                shadowOf(app).grantPermissions(request.requestedPermissions);
                activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
                StandIn.settle(server, 100);
            }
            View root = activity.getWindow().getDecorView();
            System.out.println("screen " + n + ": " + type.getName());
            List<String> texts = new ArrayList<>();
            collectTexts(root, texts);
            for (String text : texts) {
                System.out.println("  " + text);
            }
            writePng(root, new File(dir, n + "-" + type.getSimpleName() + ".png"));
            // Started intents are popped in order, so the first one that names a component becomes
            // the next screen.
            intent = shadow.getNextStartedActivity();
            // an intent for another app (no component here) is shown, not followed
            while (intent != null && intent.getComponent() == null) {
                System.out.println("  starts " + intent);
                intent = shadow.getNextStartedActivity();
            }
        }
    }

    /**
     * A hidden view's whole subtree is skipped, because isShown is false for every descendant of a
     * hidden parent.
     */
    private static void collectTexts(View view, List<String> texts) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectTexts(group.getChildAt(i), texts);
            }
        }
    }

    private static void writePng(View root, File file) throws Exception {
        // Bitmap.createBitmap rejects a zero width or height, so a view that was never laid out
        // still gets a 1×1 image.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument has no effect here.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("  -> " + file.getPath());
    }
}
