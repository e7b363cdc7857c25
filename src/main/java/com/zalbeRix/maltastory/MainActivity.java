/*
 * Runs the app's home screen. On first use it sends the user to a terms screen; otherwise it
 * checks GPS and location settings, asks for fine location permission, counts launches for the
 * rating prompt, and offers a content download when no download date is stored or the stored one
 * is at least seven days old. The download is a chain of AsyncTasks, each started from the
 * previous one's onPostExecute: GetData fetches four front images, GetDataLocs fetches localities,
 * getHeritageLandMarks fetches landmarks, and DownloadImageTaskPhotos saves landmark images. Each
 * step writes a "progress" value into the "HERITAGE" preferences, and goToMenu opens the heritage
 * screen only once that value is 4. After permission is granted, a Google API client subscribes to
 * Nearby messages so that MyService is started, while onResume and onPause start and cancel a
 * background timer.
 */
package com.zalbeRix.maltastory;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.android.gms.location.SettingsClient;
import com.google.android.gms.nearby.Nearby;
import com.google.android.gms.nearby.messages.MessageListener;
import com.google.android.gms.nearby.messages.MessagesOptions;
import com.google.android.gms.nearby.messages.NearbyPermissions;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.zalbeRix.zalbeRix.R;
import com.squareup.picasso.Picasso;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives Google API client connection callbacks and preference-change callbacks. The public
 * static fields are shared by every instance and can be read from other classes without holding
 * this activity.
 */
public class MainActivity extends AppCompatActivity implements
        GoogleApiClient.ConnectionCallbacks,
        SharedPreferences.OnSharedPreferenceChangeListener, GoogleApiClient.OnConnectionFailedListener {

    /**
     * page is set from the profile count by initializeTables and reset to 1 when landmarks are
     * fetched.
     */
    public static int locationType = -1, page = 1;
    /**
     * Every server request and image URL appends a relative script or folder path directly to this
     * value, so it must end with a slash.
     */
    public static String ip_address = "http://tour-guide.example/app/";
    TextView gozoTextView, text_view_map, text_view_nearMe;
    /**
     * Replaced in onCreate and onResume, started through backTimer in onResume, and stopped
     * through the static TimerClass.cancelTimer in onPause.
     */
    public static TimerClass timerClass;
    /**
     * Only matched in onRequestPermissionsResult, where just the first grant result is read.
     */
    static final int MY_PERMISSIONS_REQUEST_READ_STORAGE = 1000;
    MessageListener mMessageListener;
    private GoogleApiClient mGoogleApiClient;
    private ArrayAdapter<String> mNearbyMessagesArrayAdapter;
    private List<String> mNearbyMessagesList = new ArrayList<>();
    /**
     * Keeps onConnected from subscribing twice. It is saved in onSaveInstanceState and restored in
     * onCreate, so a recreated activity does not subscribe again.
     */
    private boolean mSubscribed = false;
    private static final String
            KEY_SUBSCRIBED = "subscribed";
    /**
     * Created only when the terms have been accepted in onCreate; goToMenu, initializeTables and
     * all download tasks use it without a null check.
     */
    DBHelper dbHelper;
    public Context contextOfApplication;
    /**
     * Edits the same "HERITAGE" file that prefs reads. A single editor is shared by all callbacks
     * and tasks, so a commit from one step also writes values another step only put.
     */
    SharedPreferences.Editor editor;
    /**
     * Passed to requestPermissions and matched in onRequestPermissionsResult to recognise the
     * location answer.
     */
    private static final int PERMISSIONS_REQUEST_CODE = 1111;

    /**
     * Its length of 4 sets how many front-image slots GetData.onPostExecute walks through, one per
     * location type 0 to 3.
     */
    ImageView[] imageViews = new ImageView[4];

    LinearLayout firstFab, secondFab;
    FloatingActionButton mainFab;
    /**
     * Set to 1 when the locality step finishes.
     */
    boolean isFabOpen = false;

    int dataFinished =0;

    SharedPreferences prefs;

    /**
     * Either redirects to the terms screen or sets up the home screen. The download prompt needs
     * an already granted permission; without it, onRequestPermissionsResult repeats the same date
     * check once the permission is granted.
     */
    @Override
    @TargetApi(Build.VERSION_CODES.O)
    @RequiresApi(api = Build.VERSION_CODES.M)
    protected void onCreate(Bundle savedInstanceState) {


        super.onCreate(savedInstanceState);
        editor = this.getSharedPreferences("HERITAGE", MODE_PRIVATE).edit();

        // Reads the same file the editor writes, so values committed by the editor are visible
        // here.
        prefs = this.getSharedPreferences("HERITAGE", MODE_PRIVATE);

        Log.i("notification_not", "" + prefs.getInt("terms_and_conds_1", 0));
        // A missing key reads as 0, which means the terms were never accepted, so every other
        // setup step is skipped. onResume checks a different key, "terms_and_conds", for the
        // notification path.
        if (prefs.getInt("terms_and_conds_1", 0) == 0) {
            Log.i("notification_not", "not");

            Intent i = new Intent(getBaseContext(), TermsAndConditions.class);
            // NEW_TASK with CLEAR_TASK starts the target as the root of a cleared task, so Back
            // from it does not come back here.
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(i);

        } else {

            // Window features must be requested before setContentView adds content, otherwise
            // Android throws.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            try {
                // getSupportActionBar can return null; the empty catch lets setup continue in that
                // case.
                getSupportActionBar().hide();
            } catch (NullPointerException e) {
            }


            dbHelper = new DBHelper(this);

            setContentView(R.layout.activity_main);

            // Only shows the "enable GPS" dialog; it does not wait for the user's answer.
            checkForLocation();

            // Used only to ask the settings client whether the device settings can meet
            // high-accuracy updates every 10 s (fastest every 1 s); no location updates are
            // requested here.
            LocationRequest locationRequest = LocationRequest.create()
                    .setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY)
                    .setInterval(10000)
                    .setFastestInterval(1 * 1000);
            LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder()
                    .addLocationRequest(locationRequest);

            // Marks location as required for the resolution dialog that may follow.
            builder.setAlwaysShow(true);


            SettingsClient client = LocationServices.getSettingsClient(this);
            Task<LocationSettingsResponse> task = client.checkLocationSettings(builder.build());

            // A successful result needs no action. RESOLUTION_REQUIRED opens the system dialog
            // with request code 1, whose answer reaches onActivityResult, which does nothing with
            // it. SETTINGS_CHANGE_UNAVAILABLE is only ignored.
            task.addOnCompleteListener(new OnCompleteListener<LocationSettingsResponse>() {
                @Override
                public void onComplete(@NonNull Task<LocationSettingsResponse> task) {
                    try {
                        LocationSettingsResponse response = task.getResult(ApiException.class);
                        // All location settings are satisfied.
                    } catch (ApiException exception) {
                        switch (exception.getStatusCode()) {
                            case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                                // Location settings are not satisfied. But could be fixed by showing the
                                // user a dialog.
                                try {
                                    // Cast to a resolvable exception.
                                    ResolvableApiException resolvable = (ResolvableApiException) exception;
                                    // Show the dialog by calling startResolutionForResult().
                                    resolvable.startResolutionForResult(
                                            MainActivity.this,
                                            1);
                                } catch (IntentSender.SendIntentException e) {
                                    // Ignore the error.
                                }
                                break;
                            case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                                // Location settings are not satisfied. However, we have no way to fix the
                                // settings so we won't show the dialog.
                                break;
                        }
                    }
                }
            });


            // Restores the Nearby subscription flag so onConnected does not subscribe again after
            // recreation.
            if (savedInstanceState != null) {
                mSubscribed = savedInstanceState.getBoolean(KEY_SUBSCRIBED, false);
            }

            // Launch counting is skipped when the activity was opened from a notification. A
            // "rate" value of -1, written by doNotRate, freezes the counter; otherwise "rate" is
            // reset to 0 and "passedCreate" goes up by one, e.g. from 2 to 3, before
            // RateClass.whenAppLaunched decides whether to prompt.
            if (havePermissions()) {
                try {
                    if (!getIntent().getBooleanExtra("opened_from_not", false)) {

                        if (prefs.getInt("rate", 0) != -1) {

                            int passedCreateCount = prefs.getInt("passedCreate", 0);

                            editor.putInt("rate", 0);
                            editor.putInt("passedCreate", passedCreateCount + 1);
                            editor.commit();
                        }
                        try {
                            RateClass.whenAppLaunched(this);
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                    }
                } catch (Exception e) {
                }
            } else {
                // The request is asynchronous; the user's answer arrives in
                // onRequestPermissionsResult, which on a grant runs the download check and builds
                // the Google API client.
                requestPermissions();
                havePermissions();
            }

            timerClass = new TimerClass(false);

            // Day, abbreviated month and four-digit year in the default locale; every date key in
            // this class uses this pattern.
            SimpleDateFormat sdf = new SimpleDateFormat("dd-MMM-yyyy");

            // Written at the end of the locality step and removed by goToMenu; an empty value
            // means no finished download is on record.
            final String last_entered_lands = prefs.getString("date_last_entered_main", "");

            int permissionCheck = ContextCompat.checkSelfPermission(this,
                    Manifest.permission.ACCESS_FINE_LOCATION);

            Date date1 = null;
            if (!last_entered_lands.equals("")) {
                try {
                    date1 = sdf.parse(last_entered_lands);
                } catch (ParseException e) {
                    e.printStackTrace();
                    // An unreadable date counts as an old one.
                    date1 = new Date(0);
                }

                Date date2 = new Date();
                // Whole days come from truncating divisions of the millisecond difference, so 6
                // days and 23 hours gives 6 and no prompt, while exactly 7 days gives 7. A date
                // that cannot be parsed becomes the epoch, which always gives a large count.
                long diff = date2.getTime() - date1.getTime();
                long seconds = diff / 1000;
                long minutes = seconds / 60;
                long hours = minutes / 60;
                long days = hours / 24;

                if (days >= 7) {
                    if (permissionCheck == PackageManager.PERMISSION_GRANTED) {
                        buildAlertToDownload();
                    }
                }
            } else {
                if (permissionCheck == PackageManager.PERMISSION_GRANTED) {
                    buildAlertToDownload();
                }
            }
        }

    }

    /**
     * Opens the heritage screen only when each of the four locality types has at least one stored
     * row and the last download step recorded progress 4; otherwise it offers the download again.
     */
    public void goToMenu(View view) {
        if (dbHelper.getLocsCount(0) == 0 || dbHelper.getLocsCount(1) == 0 || dbHelper.getLocsCount(2) == 0 || dbHelper.getLocsCount(3) == 0) {
            buildAlertToDownload();
        } else {
                // Progress values other than 4 mean the chain stopped or is still running: -1
                // started, 0 front images, 1 localities, 2 landmarks.
                if (prefs.getInt("progress", 0) != 4) {

                    // With the date removed, GetData and GetDataLocs treat the data as never
                    // downloaded, so both delete their tables and fetch everything again.
                    editor.remove("date_last_entered_main");
                    editor.commit();
                    editor.apply();

                    buildAlertToDownload();

                } else {

                    Intent i = new Intent(getBaseContext(), HeritageInfo.class);
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(i);

                }
        }
    }

    /**
     * Like the other navigation handlers, it clears the target's task so the opened screen becomes
     * its root.
     */
    public void nearMe(View view) {
        Intent i = new Intent(getBaseContext(), NearMe.class);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(i);
    }

    public void takeMeToMap(View view) {
        Intent i = new Intent(getBaseContext(), MapActivity.class);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(i);
    }

    public void openTouristInfoPage(View view) {
        Intent i = new Intent(getBaseContext(), TouristInfo.class);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(i);
    }

    /**
     * The dialog cannot be dismissed by tapping outside it. "Yes" marks progress as -1 before
     * starting step 1, so goToMenu keeps prompting until the last step writes 4; "No" changes
     * nothing.
     */
    private void buildAlertToDownload() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("A file is required in order to use the app. Would you like to download it?")
                .setCancelable(false)
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                        editor.putInt("progress", -1);
                        editor.commit();

                        // Starts the chain; each step launches the next from its onPostExecute.
                        new GetData().execute();
                    }
                })
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, final int id) {
                        dialog.cancel();
                    }
                });
        final AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Only the GPS provider is checked; network-based location being on does not prevent the
     * dialog.
     */
    public void checkForLocation() {

        LocationManager lm = (LocationManager) this.getSystemService(Context.LOCATION_SERVICE);
        boolean gps_enabled = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
        if (!gps_enabled) {
            buildAlertMessageNoGps();
        }

    }


    /**
     * Saves today's date under "rate_date" in the shared date pattern, then opens the market
     * details page for this app's package.
     */
    public void rateNow(View view) {
        Date date = Calendar.getInstance().getTime();
        SimpleDateFormat sdf = new SimpleDateFormat("dd-MMM-yyyy");
        String dateString = sdf.format(date);
        editor.putString("rate_date", dateString);
        editor.commit();
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
    }

    /**
     * "rate" set to -1 stops onCreate from updating the launch counter on later launches.
     */
    public void doNotRate(View view) {
        editor.putInt("rate", -1);
        editor.commit();
        RateClass.removeDialog();
    }

    /**
     * Only closes the dialog; no preference is changed, so launch counting continues.
     */
    public void remindMeLater(View view) {
        RateClass.removeDialog();
    }

    /**
     * Handles a start from a notification, restarts the background timer when due, re-runs the
     * location settings check, and registers the preference listener. The settings dialog can
     * therefore appear on every resume while settings stay unmet.
     */
    @Override
    protected void onResume() {

        try {

            if (getIntent().getExtras() == null) {
                Log.i("extras", "Extras are null");
            }

            // The notification extras carry a landmark id, stored followed by a comma, e.g. id 12
            // becomes "12,". The user goes to the terms screen first if "terms_and_conds" is 0
            // (with "opened_frm_not_tc" set to 1), otherwise straight to SiteInfo, after which
            // this activity finishes.
            if (getIntent().getBooleanExtra("opened_from_not", false)) {

                Log.i("opened_from_int", "Opened Not");

                //NOTIFICATIONS
                prefs = this.getSharedPreferences("HERITAGE", MODE_PRIVATE);
                editor = this.getSharedPreferences("HERITAGE", MODE_PRIVATE).edit();

                editor.putString("landmark_id", getIntent().getExtras().getInt("opened_from_not_id") + ",");
                editor.apply();
                if (prefs.getInt("terms_and_conds", 0) == 0) {
                    editor.putInt("opened_frm_not_tc", 1);
                    editor.apply();
                    Intent i = new Intent(getBaseContext(), TermsAndConditions.class);
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(i);
                } else {
                    Intent i = new Intent(getBaseContext(), SiteInfo.class);
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(i);
                    finish();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        // Restart the background timer once a week
        SimpleDateFormat sdf = new SimpleDateFormat("dd-MMM-yyyy");
        prefs = this.getSharedPreferences("HERITAGE", MODE_PRIVATE);

        // With a stored date at least seven days old, "counter_editor" is reset to 0 and a
        // TimerClass(true) is started if none is marked running. With no stored date, a
        // TimerClass(false) is started only if none is running and "terms_and_conds" is 1. A
        // recent date or one that fails to parse starts nothing.
        String current_date = prefs.getString("current_date", "");
        if (!current_date.equals("")) {
            try {
                Date date1 = sdf.parse(current_date);

                Date date2 = new Date();
                long diff = date2.getTime() - date1.getTime();
                long seconds = diff / 1000;
                long minutes = seconds / 60;
                long hours = minutes / 60;
                long days = hours / 24;

                if (days >= 7) {
                    editor.putInt("counter_editor", 0);
                    editor.commit();

                    // onPause always writes false here, so after any pause this check passes
                    // unless another writer sets the flag again.
                    if (!prefs.getBoolean("timer_running", false)) {
                        timerClass = new TimerClass(true);
                        timerClass.backTimer(this);
                    }
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }

        } else if (!prefs.getBoolean("timer_running", false))
            if (prefs.getInt("terms_and_conds", 0) == 1) {
                timerClass = new TimerClass(false);
                timerClass.backTimer(this);
            }


        // Same settings check as in onCreate, with the same handling of each result code.
        LocationRequest locationRequest = LocationRequest.create()
                .setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY)
                .setInterval(10000)
                .setFastestInterval(1 * 1000);
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder()
                .addLocationRequest(locationRequest);

        builder.setAlwaysShow(true);


        SettingsClient client = LocationServices.getSettingsClient(this);
        Task<LocationSettingsResponse> task = client.checkLocationSettings(builder.build());

        task.addOnCompleteListener(new OnCompleteListener<LocationSettingsResponse>() {
            @Override
            public void onComplete(@NonNull Task<LocationSettingsResponse> task) {
                try {
                    LocationSettingsResponse response = task.getResult(ApiException.class);
                    // All location settings are satisfied.
                } catch (ApiException exception) {
                    switch (exception.getStatusCode()) {
                        case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                            // Location settings are not satisfied. But could be fixed by showing the
                            // user a dialog.
                            try {
                                // Cast to a resolvable exception.
                                ResolvableApiException resolvable = (ResolvableApiException) exception;
                                // Show the dialog by calling startResolutionForResult().
                                resolvable.startResolutionForResult(
                                        MainActivity.this,
                                        1);
                            } catch (IntentSender.SendIntentException e) {
                                // Ignore the error.
                            }
                            break;
                        case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                            // Location settings are not satisfied. However, we have no way to fix the
                            // settings so we won't show the dialog.
                            break;
                    }
                }
            }
        });


        super.onResume();

        // Registered on the preferences file named after the package, not on "HERITAGE", so only
        // changes there, such as "cached-messages", reach onSharedPreferenceChanged. onPause
        // unregisters it.
        getSharedPreferences(getApplicationContext().getPackageName(), Context.MODE_PRIVATE)
                .registerOnSharedPreferenceChangeListener(this);


        // buildGoogleApiClient returns at once when a client already exists, so repeated resumes
        // create only one.
        if (havePermissions())
            buildGoogleApiClient();

    }


    /**
     * grantResults lines up index by index with permissions. A denial is only logged: no rationale
     * means the user chose not to be asked again. A grant repeats onCreate's seven-day download
     * check, without its permission test, and then builds the Google API client.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == PERMISSIONS_REQUEST_CODE) {
            for (int i = 0; i < permissions.length; i++) {
                String permission = permissions[i];
                int result = grantResults[i];
                if (result == PackageManager.PERMISSION_DENIED) {
                    boolean showRationale = shouldShowRequestPermissionRationale(permission);
                    if (!showRationale) {
                        Log.i("subscribe", "Permission denied with 'NEVER ASK AGAIN': " + permission);
                    } else Log.i("subscribe", "Permission denied without 'NEVER ASK AGAIN': " + permission);
                } else {
                    Log.i("permission_tag", "Permission granted, building GoogleApiClient");

                    SimpleDateFormat sdf = new SimpleDateFormat("dd-MMM-yyyy");

                    final String last_entered_lands = prefs.getString("date_last_entered_main", "");

                    Date date1 = null;
                    if (!last_entered_lands.equals("")) {
                        try {
                            date1 = sdf.parse(last_entered_lands);
                        } catch (ParseException e) {
                            e.printStackTrace();
                            // An unreadable date counts as an old one.
                            date1 = new Date(0);
                        }

                        Date date2 = new Date();
                        long diff = date2.getTime() - date1.getTime();
                        long seconds = diff / 1000;
                        long minutes = seconds / 60;
                        long hours = minutes / 60;
                        long days = hours / 24;

                        if (days >= 7) {
                            buildAlertToDownload();
                        }
                    } else {
                        buildAlertToDownload();
                    }

                    buildGoogleApiClient();
                }
            }
        } else if (requestCode == MY_PERMISSIONS_REQUEST_READ_STORAGE) {
            // An interrupted request delivers empty result arrays, so the length check avoids
            // indexing into them.
            if (grantResults.length > 0) {
                int readPermission = grantResults[0];
            }

        }
    }

    /**
     * Builds a GoogleApiClient. Uses {@code #enableAutoManage} to automatically manage
     * the lifecycle of the client. If the client disconnects due to an unexpected error,
     * onConnectionFailed in MainActivity will be called.
     */
    private synchronized void buildGoogleApiClient() {
        // The null check keeps one client per activity. enableAutoManage allows only one
        // auto-managed client per id, and building a second one with the same id throws
        // IllegalStateException.
        if (mGoogleApiClient == null) {
            mGoogleApiClient = new GoogleApiClient.Builder(this)
                    .addApi(Nearby.MESSAGES_API, new MessagesOptions.Builder()
                            .setPermissions(NearbyPermissions.BLE)
                            .build())
                    .addConnectionCallbacks(this)
                    .enableAutoManage(this, this)
                    .build();
            // A successful connection calls onConnected, which makes the subscription.
            mGoogleApiClient.connect();
        }
    }

    @Override
    protected void onPause() {
        // Marking the timer as not running lets the next onResume start a new one.
        TimerClass.cancelTimer();
        editor.putBoolean("timer_running", false);
        editor.commit();


        getSharedPreferences(getApplicationContext().getPackageName(), Context.MODE_PRIVATE)
                .unregisterOnSharedPreferenceChangeListener(this);

        super.onPause();
    }


    /**
     * Receives the location settings resolution started with request code 1 and takes no action on
     * it.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /**
     * Only fine location is requested, the same permission havePermissions checks.
     */
    private void requestPermissions() {
        ActivityCompat.requestPermissions(
                this,
                new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                PERMISSIONS_REQUEST_CODE);
    }

    private boolean havePermissions() {
        int permissionState = ContextCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_FINE_LOCATION);
        return permissionState == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Returns false when there is no active network, and true only when that network reports it is
     * connected.
     */
    public boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }


    /**
     * Sets page to the number of four-item pages needed for the stored profiles. With 10 profiles,
     * 10 % 4 is 2, integer division gives 2, ceil leaves 2, and adding 1 gives 3; 8 profiles give
     * exactly 2. With no profiles, page is left unchanged.
     */
    public void initializeTables() {

        if (dbHelper.getProfilesCount() != 0) {
            if (dbHelper.getProfilesCount() % 4 != 0)
                page = (int) Math.ceil(dbHelper.getProfilesCount() / 4) + 1;
            else
                page = dbHelper.getProfilesCount() / 4;
        }
    }

    /**
     * Reloads the whole list from Utils.getCachedMessages and tells the adapter to redraw; changes
     * to other keys are ignored.
     */
    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        if (TextUtils.equals(key, "cached-messages")) {
            mNearbyMessagesList.clear();
            mNearbyMessagesList.addAll(Utils.getCachedMessages(this));
            mNearbyMessagesArrayAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Lets onCreate restore the flag so a recreated activity does not subscribe a second time.
        outState.putBoolean(KEY_SUBSCRIBED, mSubscribed);
    }

    /**
     * Subscribes once per activity. The PendingIntent uses request code 0 with
     * FLAG_UPDATE_CURRENT, so repeated calls refer to the same pending service intent. The flag is
     * set as soon as subscribe is called.
     */
    @Override
    public void onConnected(@Nullable Bundle bundle) {
        // Beacon messages found or lost near the device start MyService.
        if (!mSubscribed) {
            PendingIntent pendingIntent = PendingIntent.getService(this, 0, new Intent(this, MyService.class), PendingIntent.FLAG_UPDATE_CURRENT);
            Nearby.Messages.subscribe(mGoogleApiClient, pendingIntent);
            mSubscribed = true;
        }
    }

    @Override
    public void onConnectionSuspended(int i) {
        // i is the suspension cause code passed in by the client.
        Log.w("connection_suspended", "Connection suspended. Error code: " + i);
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
    }

    /**
     * Same GPS check and dialog as checkForLocation.
     */
    public void statusCheck() {
        final LocationManager manager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

        if (!manager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            buildAlertMessageNoGps();
        }
    }


    /////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    ////////////////////////////////REQUESTING DATA TO DOWNLOAD LAND MARKS///////////////////////////////////////////////////
    /////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    private class getHeritageLandMarks extends AsyncTask<String, Void, String> {

        /**
         * Step 3 of the download chain: posts a request for landmarks, inserts each returned row
         * with its page number, then sets progress 2 and starts step 4. The dialog is shown before
         * the background work and dismissed after it.
         */
        ProgressDialog mDialog;


        @Override
        protected void onPreExecute() {

            mDialog = ProgressDialog.show(MainActivity.this, "", "Step 3/4: Retrieving Landmarks...");

            super.onPreExecute();

        }

        @Override
        protected String doInBackground(String... strings) {

            // Runs on the background thread and writes the shared static page field.
            page = 1;
            String str = "error";

            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
            nameValuePairs.add(new BasicNameValuePair("msKEY", "MaltaStoryRetrieveLands"));

            String responseString = "";

            HttpResponse response = null;

            // The request is a form POST with one msKEY field. If it fails, the error is logged
            // and responseString stays empty, so the JSON parse below throws and no landmarks are
            // inserted.
            try {

                HttpClient httpclient = new DefaultHttpClient();
                HttpPost httppost2 = new HttpPost(ip_address + "apps_2/getLandMarks.php");

                httppost2.setEntity(new UrlEncodedFormEntity(nameValuePairs));

                response = httpclient.execute(httppost2);
                responseString = String.valueOf(EntityUtils.toString(response.getEntity()));
            } catch (Exception e) {
                Log.i("log_error", e.getMessage());
            }

            try {
                BufferedReader rd = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
                String line;
                while ((line = rd.readLine()) != null) {
                    str += line;
                }
            } catch (Exception e) {
                e.getMessage();
            }

            int location_id = 0;

            JSONArray jsonArray = null;
            // A response that is not a JSON array skips every insert; the chain still moves on in
            // onPostExecute.
            try {
                jsonArray = new JSONArray(responseString);

                String heritage_name = "", heritage_image = "", landmark_description="", landmark_latitude = "", landmark_longitude = "";
                int landmark_id = 0;

                // A row missing any expected key ends the loop. Rows inserted before it stay, and
                // the rows after it are not inserted.
                try {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        heritage_name = jsonObject.getString("landmark_name");
                        heritage_image = jsonObject.getString("landmark_image");
                        landmark_id = jsonObject.getInt("landmark_id");
                        location_id = jsonObject.getInt("location_id");
                        landmark_description = jsonObject.getString("landmark_description");
                        landmark_latitude = jsonObject.getString("latitude");
                        landmark_longitude = jsonObject.getString("longitude");

                        Log.i("log_land",""+heritage_name+", "+landmark_latitude+", "+landmark_longitude);

                        // Counts only landmarks already stored for this row's location, so each
                        // location's landmarks are paged on their own.
                        int page_count_id = dbHelper.getLandsCount(location_id);

                        // For example, 3 stored gives page 1 and 4 stored gives page 2.
                        int page_nr = page_count_id / 4 + 1;

                        dbHelper.insertLandMark(heritage_name, heritage_image, page_nr, landmark_id, location_id, landmark_description, landmark_latitude,landmark_longitude);
                    }
                }catch (Exception e){
                    Log.i("inserted", e.getMessage());
                }


            } catch (JSONException e) {
                Log.i("log_error", e.getMessage());
            }

            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            // Runs whether or not any landmark was stored, so step 4 starts even after a failed
            // fetch.
            mDialog.dismiss();
            editor.putInt("progress", 2);
            editor.commit();

            new DownloadImageTaskPhotos().execute();
        }
    }


    private class getHeritageLandMarksPictures extends AsyncTask<String, Void, String> {

        /**
         * Shows a "Retrieving Photos" dialog while a background step runs that returns null at
         * once, then dismisses it.
         */
        ProgressDialog mDialog;

        @Override
        protected void onPreExecute() {

            mDialog = ProgressDialog.show(MainActivity.this, "", "Retrieving Photos...");

            super.onPreExecute();

        }

        @Override
        protected String doInBackground(String... strings) {
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            mDialog.dismiss();
        }
    }

    /**
     * Downloads one image from urls[0] and saves it as a private app file named urls[1]. imageName
     * is set on the background thread and read in onPostExecute. If the download fails, result is
     * null, compress throws inside the try and is logged, and no file is written.
     */
    private class DownloadImageTask extends AsyncTask<String, Void, Bitmap> {
        ImageView bmImage;
        String imageName;

        public DownloadImageTask() {
            imageName = "";
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        protected Bitmap doInBackground(String... urls) {
            String urldisplay = urls[0];
            imageName = urls[1];
            Bitmap mIcon11 = null;
            try {
                InputStream in = new java.net.URL(urldisplay).openStream();
                mIcon11 = BitmapFactory.decodeStream(in);
                in.close();
            } catch (Exception e) {
                Log.e("Error", "" + e.getMessage());
                e.printStackTrace();
            }
            return mIcon11;
        }


        protected void onPostExecute(Bitmap result) {

            try (FileOutputStream outputStream = getApplicationContext().openFileOutput(imageName, Context.MODE_PRIVATE)) {
                // PNG is lossless, so the quality value 100 has no effect. Files named ".jpeg"
                // therefore hold PNG bytes, which BitmapFactory still decodes because it reads the
                // format from the content.
                result.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
            } catch (Exception e) {
                Log.i("error", e.getMessage());
            }

        }
    }

    /**
     * Step 4: downloads the image of every stored landmark into a private file and then sets
     * progress 4. The two lists from dbHelper are paired by index, so the i-th name must belong to
     * the i-th image path.
     */
    private class DownloadImageTaskPhotos extends AsyncTask<String, Void, Bitmap> {
        ImageView bmImage;
        String imageName;
        ProgressDialog mDialog;

        public DownloadImageTaskPhotos() {
            imageName = "";
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            mDialog = ProgressDialog.show(MainActivity.this, "", "Step 4/4: Downloading Images...");

            mDialog.show();

        }

        protected Bitmap doInBackground(String... urls) {

            ArrayList<String> arrayList;
            ArrayList<String> arrayList2;

            Bitmap mIcon11 = null;
            try {

                // Database or network errors anywhere in this block end the loop through the outer
                // catch.
                arrayList = dbHelper.getPageAllElementsLandMark();
                Log.i("all_count","" + arrayList.size());
                arrayList2 = dbHelper.getPageAllElementsURLLandMark();

                // Stops at the first image that fails to download or save
                for (int i = 0; i < arrayList.size(); i++) {
                    // Only letters are kept and lowercased, so "Fort St. Elmo 2" becomes
                    // "fortstelmo.jpeg". Two names that differ only in other characters share a
                    // file, and the later download overwrites the earlier one.
                    imageName = arrayList.get(i).replaceAll("[^A-Za-z]+", "").toLowerCase() + ".jpeg";
                    InputStream in = new java.net.URL(ip_address + "LANDMARKS/" + arrayList2.get(i)).openStream();
                    Log.i("logging_url", ip_address + "LANDMARKS/" + arrayList2.get(i));
                    mIcon11 = BitmapFactory.decodeStream(in);
                    in.close();

                    try (FileOutputStream outputStream = getApplicationContext().openFileOutput(imageName, Context.MODE_PRIVATE)) {
                        mIcon11.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
                    }
                }

            } catch (Exception e) {
                Log.e("Error", "" + e.getMessage());
                e.printStackTrace();
            }
            // Returns the last decoded bitmap; onPostExecute ignores it.
            return mIcon11;
        }

        /**
         * Runs even when the loop stopped early, so progress 4 is written and goToMenu opens the
         * heritage screen with whatever images were saved.
         */
        protected void onPostExecute(Bitmap result) {

            try {
                mDialog.dismiss();
                editor.putInt("progress", 4);
                editor.commit();

            } catch (Exception e) {
                Log.i("error", e.getMessage());
            }

        }
    }

    /**
     * Returns the bitmap decoded from the private file imageName. If that file is missing, Picasso
     * loads URL into imageView and the method returns null, so a null result can mean the image is
     * still being shown by Picasso. Any other error is logged and whatever was decoded so far is
     * returned.
     */
    public Bitmap loadImageBitmap(Context context, String imageName, String URL, ImageView imageView) {
        Bitmap bitmap = null;
        FileInputStream fiStream;

        try {
            fiStream = context.openFileInput(imageName);
            bitmap = BitmapFactory.decodeStream(fiStream);
            fiStream.close();

        } catch (FileNotFoundException e) {

            Log.i("saveImage", "Exception 3, Something went wrong! ");

            Picasso.with(getApplicationContext()).load(URL).into(imageView);

        } 
        
        catch (Exception e) {
            Log.d("saveImage", "Exception 3, Something went wrong!");
            e.printStackTrace();
        }
        return bitmap;
    }


    /////////////////////////////////////////////////////////////////////////////////////////////////////////////
    ////////////////////////DOWNLOAD FRONT IMAGES AND LOCALITIES/////////////////////////////////////////////////
    /////////////////////////////////////////////////////////////////////////////////////////////////////////////


    private class GetData extends AsyncTask<String, Void, String> {

        /**
         * Step 1 of the download chain. The background work fills location_types and urls for
         * types 0 to 3. onPostExecute queues one image download per slot and, when no main date is
         * stored or it is at least seven days old, clears the localities and starts step 2. A slot
         * the response never fills keeps 0 and null, so it takes the name center.jpeg with a path
         * ending in "null".
         */
        ProgressDialog mDialog;
        ProgressDialog mDialog2;
        int location_type = 0;
        String image_url = "";


        int[] location_types = new int[4];
        String[] urls = new String[4];


        @Override
        protected String doInBackground(String... strings) {

            String str = "error";

            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
            nameValuePairs.add(new BasicNameValuePair("msKEY", "maltaStoryMain"));

            String responseString = "";
            HttpResponse response = null;

            try {


                HttpClient httpclient = new DefaultHttpClient();
                HttpPost httppost2 = new HttpPost(ip_address + "apps_2/retrieveFrontImages.php");

                httppost2.setEntity(new UrlEncodedFormEntity(nameValuePairs));

                response = httpclient.execute(httppost2);
                // On a request failure responseString stays empty, the JSON parse throws, and
                // every slot stays unfilled.
                responseString = String.valueOf(EntityUtils.toString(response.getEntity()));
            } catch (Exception e) {
                Log.i("log_error_2", e.getMessage());
            }

            try {
                BufferedReader rd = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
                String line;
                while ((line = rd.readLine()) != null) {
                    str += line;
                }
            } catch (Exception e) {
                e.getMessage();
            }

            try {

                JSONArray jsonArray = new JSONArray(responseString);

                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);


                    location_type = jsonObject.getInt("type");
                    image_url = jsonObject.getString("image_url");

                    // Types outside 0 to 3 are skipped, e.g. type 4, so the array writes below
                    // cannot go out of bounds.
                    if (location_type < 0 || location_type >= location_types.length || location_type >= urls.length) {
                        continue;
                    }

                    // Storing each type at its own index makes location_types[i] equal i for every
                    // filled slot, which picks its file name in onPostExecute.
                    location_types[location_type] = location_type;
                    urls[location_type] = image_url;
                }

            } catch (JSONException e) {
                Log.i("log_error", e.getMessage());
            }

            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();


            mDialog2 = ProgressDialog.show(MainActivity.this, "", "Step 1/4: Retrieving Data...");

        }

        @Override
        protected void onPostExecute(String s) {

            mDialog2.dismiss();

            // Only put here. Because the editor is shared, the next commit on it, in this method
            // or a later step, writes this value.
            editor.putInt("progress", 0);

            for (int i = 0; i < imageViews.length; i++) {

                String imageName = "";

                // Types 0, 1, 2 and 3 map to center, north, gozo and south image files.
                if(location_types[i] == 0){
                    imageName = "center.jpeg";
                }else if(location_types[i] == 1){
                    imageName = "north.jpeg";
                }else if(location_types[i] == 2){
                    imageName = "gozo.jpeg";
                }else if(location_types[i] == 3){
                    imageName = "south.jpeg";
                }

                // execute uses AsyncTask's default serial executor, so these downloads run one
                // after another and finish before any task started later in the chain.
                new DownloadImageTask().execute(ip_address + "apps_2/" + urls[i], imageName);

            }

            SimpleDateFormat sdf = new SimpleDateFormat("dd-MMM-yyyy");

            final String last_entered_lands = prefs.getString("date_last_entered_main", "");

            // With no main date, localities are cleared and fetched again. Today's date is stored
            // under the separate "date_last_entered_locs" key, while the main date is written only
            // at the end of step 2.
            if (last_entered_lands.equals("")){
                Log.i("entered_in_data_locs", "DATA LOCS");
                dbHelper.deleteLocations();
                new GetDataLocs().execute();
                Date date = new Date();
                editor.putString("date_last_entered_locs", sdf.format(date));
                editor.commit();
            }else{
                Date date1  = null;
                try {
                    date1 = sdf.parse(last_entered_lands);
                } catch (ParseException e) {
                    e.printStackTrace();
                    // An unreadable date counts as an old one.
                    date1 = new Date(0);
                }

                Date date2 = new Date();
                long diff = date2.getTime() - date1.getTime();
                long seconds = diff/1000;
                long minutes = seconds/60;
                long hours = minutes/60;
                long days = hours/24;

                Log.i("days",""+days);

                // Under seven days the chain ends here and the stored localities and landmarks are
                // kept.
                if(days >= 7){
                    dbHelper.deleteLocations();
                    new GetDataLocs().execute();


                }
            }
        }
    }

    /**
     * Step 2: fetches localities, queues an image download for each, and inserts each row with its
     * page number. onPostExecute sets progress 1 and, under the same date rule as step 1, clears
     * landmarks and starts step 3; it then stores today's date as the main date.
     */
    private class GetDataLocs extends AsyncTask<String, Void, String> {

        ProgressDialog mDialog2;
        @Override
        protected String doInBackground(String... strings) {

            String str = "error";

            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
            nameValuePairs.add(new BasicNameValuePair("msKEY", "MaltaStoryRetrieveLocs"));

            String responseString = "";
            HttpResponse response = null;

            try {


                HttpClient httpclient = new DefaultHttpClient();
                HttpPost httppost2 = new HttpPost(ip_address + "apps_2/retrieveLocalities.php");

                httppost2.setEntity(new UrlEncodedFormEntity(nameValuePairs));

                response = httpclient.execute(httppost2);
                responseString = String.valueOf(EntityUtils.toString(response.getEntity()));
            } catch (Exception e) {
                Log.i("log_error_2", e.getMessage());
            }

            try {
                BufferedReader rd = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
                String line;
                while ((line = rd.readLine()) != null) {
                    str += line;
                }
            } catch (Exception e) {
                e.getMessage();
            }

            try {

                // A failed request leaves responseString empty, so the parse throws and no
                // localities are inserted. A row missing a key ends the loop, keeping the rows
                // before it.
                JSONArray jsonArray = new JSONArray(responseString);

                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);

                    String locality_name = jsonObject.getString("locality_name");
                    String image = jsonObject.getString("image");
                    int locality_type = jsonObject.getInt("locality_type");
                    int locality_id = jsonObject.getInt("locality_id");

                    int page_count_id = dbHelper.getLocsCount(locality_type);

                    // A locality goes on the page after the ones already stored for its type, four
                    // per page. For example, 0 stored gives page 1, 5 gives page 2 and 8 gives
                    // page 3.
                    int page_nr = page_count_id / 4 + 1;

                    // Letters only, lowercased, e.g. "Ta' Xbiex" becomes "taxbiex.jpeg", the name
                    // loadImageBitmap later looks up.
                    String image_name = locality_name.replaceAll("[^A-Za-z]+", "").toLowerCase() + ".jpeg";


                    // The download is queued behind this task on the serial executor, so it starts
                    // only after all rows are inserted.
                    new DownloadImageTask().execute(ip_address + "BEACONS_IMAGES/" + image, image_name);
                    dbHelper.insertData(locality_name, image_name, locality_type , image, locality_id, page_nr);
                }

            } catch (JSONException e) {
                Log.i("log_error", e.getMessage());
            }

            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            mDialog2 = ProgressDialog.show(MainActivity.this, "", "Step 2/4: Retrieving Localities...");

        }

        @Override
        protected void onPostExecute(String s) {

            mDialog2.dismiss();
            // Committed together with the main date at the end of this method.
            editor.putInt("progress", 1);

            SimpleDateFormat sdf = new SimpleDateFormat("dd-MMM-yyyy");

            final String last_entered_lands = prefs.getString("date_last_entered_main", "");

            // Same rule as step 1: an empty or seven-day-old main date clears the landmarks and
            // starts step 3. Today's date also goes under the separate "date_last_entered_lands"
            // key.
            if (last_entered_lands.equals("")){
                dbHelper.deleteLandmarks();
                new getHeritageLandMarks().execute();
                Date date = new Date();
                editor.putString("date_last_entered_lands", sdf.format(date));
                editor.commit();
            }else{
                Date date1  = null;
                try {
                    date1 = sdf.parse(last_entered_lands);
                } catch (ParseException e) {
                    e.printStackTrace();
                    // An unreadable date counts as an old one.
                    date1 = new Date(0);
                }

                Date date2 = new Date();
                long diff = date2.getTime() - date1.getTime();
                long seconds = diff/1000;
                long minutes = seconds/60;
                long hours = minutes/60;
                long days = hours/24;

                if(days >= 7){
                    dbHelper.deleteLandmarks();
                    new getHeritageLandMarks().execute();


                }
            }


            // Written after step 3 has been queued; getHeritageLandMarks does not read this date,
            // so it is unaffected. From now on onCreate prompts again only once seven days have
            // passed.
            dataFinished =1;
            Date date = new Date();

            editor.putString("date_last_entered_main",sdf.format(date));
            editor.commit();
        }
    }

    /**
     * Same navigation as takeMeToMap.
     */
    public void openMaps(View view) {
        Intent intent = new Intent(getBaseContext(), MapActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }

    /**
     * Same navigation as nearMe.
     */
    public void openNearMe(View view) {
        Intent intent = new Intent(getBaseContext(), NearMe.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }

    /**
     * The dialog cannot be dismissed without choosing. "Yes" opens the system location source
     * settings, and "No" only closes the dialog.
     */
    private void buildAlertMessageNoGps() {

        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("Your GPS seems to be disabled, do you want to enable it?")
                .setCancelable(false)
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, final int id) {
                        startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                    }
                })
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, final int id) {
                        dialog.cancel();
                    }
                });
        final AlertDialog alert = builder.create();
        alert.show();

    }

    /**
     * The layout element with id contraint must be a DrawerLayout holding a drawer with right
     * gravity, or openDrawer throws. The transparent scrim leaves the content behind the open
     * drawer undimmed.
     */
    public void openBurger(View view) {
        DrawerLayout drawerLayout = (DrawerLayout) findViewById(R.id.contraint);

        drawerLayout.setScrimColor(Color.TRANSPARENT);
        drawerLayout.openDrawer(Gravity.RIGHT);
    }
}
