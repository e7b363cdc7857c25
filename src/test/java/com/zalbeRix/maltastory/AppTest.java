package com.zalbeRix.maltastory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/**
 * What the job tests share: the stand-in server, the app's preferences, activities created as the
 * host creates them, and the app's own download run from its main screen.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    static final long DAY = 24L * 60 * 60 * 1000;
    static final String DOWNLOAD = "A file is required in order to use the app. Would you like to download it?";

    final Application app = RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void startServer() throws Exception {
        StubServer.start();
    }

    @AfterClass
    public static void stopServer() {
        StubServer.stop();
    }

    SharedPreferences prefs() {
        return app.getSharedPreferences("HERITAGE", 0);
    }

    static String daysAgo(int days) {
        return new SimpleDateFormat("dd-MMM-yyyy").format(new Date(System.currentTimeMillis() - days * DAY));
    }

    void acceptTerms() {
        prefs().edit().putInt("terms_and_conds_1", 1).putInt("terms_and_conds", 1).commit();
    }

    void grantLocation() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    <T extends Activity> T start(Class<T> type) {
        return start(type, new Intent(app, type));
    }

    <T extends Activity> T start(Class<T> type, Intent intent) {
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** The screen that the app asked for last, which must be of the given class; the others are dropped. */
    Intent started(Class<? extends Activity> type) {
        Intent intent = shadowOf(app).getNextStartedActivity();
        shadowOf(app).clearNextStartedActivities();
        if (intent == null) {
            fail("no screen started, expected " + type.getSimpleName());
        }
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** The screen that the app asked for, which must be of the given class and the only one. */
    Intent startedOnce(Class<? extends Activity> type) {
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertNull("a second screen started", shadowOf(app).peekNextStartedActivity());
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** Runs the main looper, and lets the app's background work go on, until done holds. */
    static void idleUntil(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 30000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    LocationManager locationManager() {
        return (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
    }

    /** The device gets a fix from the provider, which it keeps as its last known location. */
    void fix(String provider, double latitude, double longitude) {
        Location location = new Location(provider);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setAccuracy(10);
        location.setTime(System.currentTimeMillis());
        shadowOf(locationManager()).setProviderEnabled(provider, true);
        shadowOf(locationManager()).simulateLocation(location);
        shadowOf(Looper.getMainLooper()).idle();
    }

    void offline() {
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    static View root(Activity activity) {
        return activity.getWindow().getDecorView();
    }

    /** Every view under root, depth first. */
    static List<View> views(View root) {
        List<View> views = new ArrayList<>();
        views.add(root);
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            views.addAll(views(((ViewGroup) root).getChildAt(i)));
        }
        return views;
    }

    static List<String> texts(View root) {
        List<String> texts = new ArrayList<>();
        for (View view : views(root)) {
            if (view instanceof TextView) {
                texts.add(((TextView) view).getText().toString());
            }
        }
        return texts;
    }

    /** The first view under root that shows the text or carries the tag. */
    static View find(View root, Object textOrTag) {
        for (View view : views(root)) {
            if (textOrTag.equals(view.getTag())
                    || view instanceof TextView && textOrTag.equals(((TextView) view).getText().toString())) {
                return view;
            }
        }
        throw new AssertionError("nothing shows " + textOrTag);
    }

    static void click(View root, Object textOrTag) {
        find(root, textOrTag).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Whether the drawer ends up open on the right. Robolectric draws no frames, so its slide is stepped here. */
    static boolean drawerOpens(View drawerLayout) {
        DrawerLayout drawer = (DrawerLayout) drawerLayout;
        for (int frame = 0; frame < 50 && !drawer.isDrawerOpen(Gravity.RIGHT); frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            drawer.computeScroll();
        }
        return drawer.isDrawerOpen(Gravity.RIGHT);
    }

    /** The newest alert that still shows, progress dialogs aside, else null. */
    static AlertDialog shownAlertDialog() {
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            Dialog dialog = dialogs.get(i);
            if (dialog instanceof AlertDialog && !(dialog instanceof ProgressDialog) && dialog.isShowing()) {
                return (AlertDialog) dialog;
            }
        }
        return null;
    }

    /** The message of the newest alert that still shows, else null. */
    static String shownAlert() {
        AlertDialog alert = shownAlertDialog();
        return alert == null ? null : String.valueOf(shadowOf(alert).getMessage());
    }

    static void answer(int button) {
        shownAlertDialog().getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The main screen's download prompt answered "Yes", and the four steps run to the end. */
    MainActivity download() throws InterruptedException {
        acceptTerms();
        grantLocation();
        MainActivity main = start(MainActivity.class);
        answer(AlertDialog.BUTTON_POSITIVE);
        idleUntil(() -> prefs().getInt("progress", 0) == 4);
        shadowOf(app).clearNextStartedActivities();
        return main;
    }
}
