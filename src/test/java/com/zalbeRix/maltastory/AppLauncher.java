/*
 * Drives the app from its launcher entry under Robolectric, with StubServer running for the app's
 * requests: each activity is built, given half a second of main-looper time, and the next screen
 * it asks for is built in turn. The screen reached last is printed as an indented view tree and
 * drawn to target/screen.png. The configured 360dp by 640dp screen at xhdpi, twice mdpi, makes a
 * 720 by 1280 pixel screen.
 */
package com.zalbeRix.maltastory;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;

import stubserver.StubServer;

/**
 * The README's start, playing the host's part only: it starts the stand-in server, launches the
 * manifest's launcher activity as Android does, starts each activity that the app asks for in
 * turn, then prints the screen's views and saves a screenshot to target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppLauncher {

    @Test
    @SuppressWarnings("unchecked")
    public void launch() throws Exception {
        StubServer.start();
        try {
            Application app = RuntimeEnvironment.getApplication();
            // The launcher activity is found by its intent filter, as a home screen finds it, not
            // by class name.
            Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
            ResolveInfo launcher = app.getPackageManager().resolveActivity(intent, 0);
            intent.setClassName(app, launcher.activityInfo.name);
            Activity activity = null;
            // At most five screens are followed, which ends a loop of screens that start each
            // other; the loop also stops once a screen asks for none.
            for (int started = 0; intent != null && started < 5; started++) {
                Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
                activity = Robolectric.buildActivity(type, intent).setup().get();
                // Advances the clock 500 ms and runs the posts due by then, such as delayed
                // starts, before looking for the next screen.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
                intent = shadowOf(app).getNextStartedActivity();
            }

            System.out.println("Screen: " + activity.getClass().getName());
            View screen = activity.getWindow().getDecorView();
            print(screen, "");
            Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
            screen.draw(new Canvas(bitmap));
            try (OutputStream out = new FileOutputStream("target/screen.png")) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Screenshot: target/screen.png");
        } finally {
            // Stops the server even when a step fails, so it does not outlive the test.
            StubServer.stop();
        }
    }

    private static void print(View view, String indent) {
        // Ids print by resource name, such as #pageButton; views without one print none.
        String id = view.getId() == View.NO_ID ? "" : " #" + view.getResources().getResourceEntryName(view.getId());
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        System.out.println(indent + view.getClass().getSimpleName() + id + text);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
