/*
 * Shows four region images and, when one is tapped with a network connection, records its numeric
 * tag in the shared "HERITAGE" preferences and opens the Locations screen. Each image is first
 * read from the app's private files, with Picasso as the fallback when the file is absent.
 * onResume and onPause manage the shared timer: a stored "current_date" seven or more whole days
 * old resets "counter_editor" and restarts the timer, and leaving the screen cancels it and writes
 * "timer_running" as false. Back always returns to MainActivity in a fresh task.
 */
package com.zalbeRix.maltastory;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.zalbeRix.zalbeRix.R;
import com.squareup.picasso.Picasso;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

@SuppressWarnings("ALL")
public class HeritageInfo extends AppCompatActivity
{
    /**
     * Stays -1 until goToLocations parses a tapped image's tag. It is static, so the last value
     * outlives this activity instance; it is also written to preferences as "location_type".
     */
    public static int locationType = -1;
    SharedPreferences.Editor editor;
    SharedPreferences preferences;
    /**
     * Filled in onCreate in the order button2, button1, button4, button3, so index 0 (center.jpeg)
     * shows in button2 and index 3 (south.jpeg) in button3.
     */
    ImageView[] imageViews = new ImageView[4];

    //<><><><><><><><><><><><><><><><><><><><><> onCreate Method <><><><><><><><><><><><><><><><><><><><><><><><><><><>//
    @Override
    @TargetApi(Build.VERSION_CODES.O)
    @RequiresApi(api = Build.VERSION_CODES.M)
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, since Android rejects window feature requests once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        try {
            // getSupportActionBar returns null when the theme has no action bar; catching the
            // NullPointerException lets the screen load either way.
            getSupportActionBar().hide();
        }
        catch (NullPointerException e) {}
        setContentView(R.layout.heritage_info);


        imageViews[0] = (ImageView) findViewById(R.id.button2);
        imageViews[1] = (ImageView) findViewById(R.id.button1);
        imageViews[2] = (ImageView) findViewById(R.id.button4);
        imageViews[3] = (ImageView) findViewById(R.id.button3);


        // editor and preferences both point at the private "HERITAGE" file, the same file
        // LandMarks reads its location keys from.
        editor = getSharedPreferences("HERITAGE", Context.MODE_PRIVATE).edit();
        preferences = this.getSharedPreferences("HERITAGE", MODE_PRIVATE);

        try
        {
            final String[] allLocations = new String[]{
                    "center.jpeg",
                    "north.jpeg",
                    "gozo.jpeg",
                    "south.jpeg"
            };
            // Pairs allLocations[i] with imageViews[i], both of length 4. Any exception ends the
            // loop and is swallowed by the catch below, so the remaining views keep their layout
            // images.
            for(int i = 0; i <  allLocations.length; i++)
                imageViews[i].setImageBitmap(loadImageBitmap(getApplicationContext(), allLocations[i], "",imageViews[i]));
        }
        catch (Exception ex) {}
    }

    //<><><><><><><><><><><><><><><><><><><><><><><> loadImageBitmap Method <><><><><><><><><><><><><><><><><><><><><><><>//
    public Bitmap loadImageBitmap(Context context, String fileName, String URL, ImageView imageView) {
        // Stays null unless the private file decodes; on the Picasso fallback the method still
        // returns null, and Picasso fills imageView on its own.
        Bitmap bitmap = null;
        FileInputStream fiStream;
        try {
            // openFileInput reads from this app's internal storage and throws
            // FileNotFoundException when no file with that name exists.
            fiStream    = context.openFileInput(fileName);
            bitmap      = BitmapFactory.decodeStream(fiStream);
            fiStream.close();
        } catch (FileNotFoundException e) {
            Log.i("saveImage","Exception 3, Something went wrong! ");
            // Picasso loads URL into imageView itself; the bitmap returned to the caller stays
            // null.
            Picasso.with(getApplicationContext())
                    .load(URL)
                    .into( imageView);
        } catch (Exception e) {
            Log.d("saveImage", "Exception 3, Something went wrong!");
            e.printStackTrace();
        }
        return bitmap;
    }

    //<><><><><><><><><><><><><><><><><><><><><> goToLocations Method <><><><><><><><><><><><><><><><><><><><><><><><><><><>//
    public void goToLocations(View v)
    {
        // Both the preference write and the navigation happen only while online; offline only the
        // dialog below is shown.
        if(isNetworkAvailable()) {
            // The tag must be a String of digits: a tag of "2" gives 2, while a non-String tag
            // throws ClassCastException and non-digits throw NumberFormatException.
            locationType = Integer.parseInt((String) ((ImageView) v).getTag());
            // Stored as text, so tag "2" is saved as "2"; apply writes to disk asynchronously.
            editor.putString("location_type", "" + locationType);
            editor.apply();

            PackageManager manager = getPackageManager();
            Intent buttonIntent = new Intent(getBaseContext(), Locations.class);

            // MATCH_ALL counts every matching activity; with more than one the user picks from a
            // chooser, with exactly one the intent is started directly.
            if (manager.queryIntentActivities(buttonIntent, PackageManager.MATCH_ALL).size() > 1) {
                Intent startActIntent = Intent.createChooser(buttonIntent, "Choose Activity");
                startActivity(startActIntent);
            } else if (buttonIntent.resolveActivity(getPackageManager()) != null) {
                // NEW_TASK with CLEAR_TASK empties the current task first, so Back from Locations
                // does not return here.
                buttonIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(buttonIntent);
            }
        }
        else
        {
            // Non-cancelable, so only OK closes it; the empty listener just lets the dialog
            // dismiss.
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage("You need to have a network connection in order to see the locations")
                    .setCancelable(false)
                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {}
                    });
            AlertDialog alert = builder.create();
            alert.show();
        }

        Log.i("button_pressed", "Button Pressed");
    }

    //<><><><><><><><><><><><><><><><><><><><><> isNetworkAvailable Method <><><><><><><><><><><><><><><><><><><><><><><><>//
    public boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // getActiveNetworkInfo returns null when there is no default network, which counts as
        // offline.
        return networkInfo != null && networkInfo.isConnected();
    }

    //<><><><><><><><><><><><><><><><><><><><><> onResume Method <><><><><><><><><><><><><><><><><><><><><><><><><><><//
    @Override
    protected void onResume() {
        // Parses "current_date" as day, abbreviated month name and four-digit year. The month name
        // follows the default locale, so the stored text must have been written the same way.
        SimpleDateFormat formatter = new SimpleDateFormat("dd-MMM-yyyy");
        Date c = null;
        Date d;
        preferences = this.getSharedPreferences("HERITAGE", MODE_PRIVATE);
        // An empty default means no date was stored yet; that case takes the else branch and
        // starts a new TimerClass(false).
        String d1 = preferences.getString("current_date", "");

        if(! d1.equals(""))
        {
            try {
                c = formatter.parse(d1);

                d = new Date();
                // Whole days by truncating division: 604,800,000 ms gives 604,800 s, 10,080 min,
                // 168 h, 7 days. Six days and 23 hours give 6 days, so no reset.
                long diff = d.getTime() - c.getTime();
                long seconds = diff / 1000;
                long minutes = seconds / 60;
                long hours = minutes / 60;
                long days = hours / 24;

                if (days >= 7) {
                    editor.putInt("counter_editor", 0);
                    // commit writes synchronously, so the zeroed "counter_editor" is on disk
                    // before backTimer runs.
                    editor.commit();
                    MainActivity.timerClass.backTimer(this);
                }
            } catch (ParseException e)
            {e.printStackTrace();}
        }
        else
            new TimerClass(false).backTimer(this);

        super.onResume();
    }

    //<><><><><><><><><><><><><><><><><><><><><> onBackPressed Method <><><><><><><><><><><><><><><><><><><><><><><><><><><>//
    @Override
    public void onBackPressed()
    {
        // Replaces the default finish: MainActivity starts in a cleared task, so no earlier screen
        // remains behind it.
        Intent i = new Intent(getBaseContext(), MainActivity.class);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(i);
    }

    //<><><><><><><><><><><><><><><><><><><><><> onPause Method <><><><><><><><><><><><><><><><><><><><><><><><><><><><><>//
    @Override
    protected void onPause() {
        // Cancels the timer on every pause and records that it is stopped, committing before the
        // superclass call.
        TimerClass.cancelTimer();
        editor.putBoolean("timer_running", false);
        editor.commit();
        super.onPause();
    }
}
