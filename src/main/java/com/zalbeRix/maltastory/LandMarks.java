/*
 * Lists the landmarks of one location in a vertical pager, four per page. onCreate reads
 * "location_id" and "location" from the "HERITAGE" preferences into static fields that
 * LandmarkFragment reads. It then gets the landmark count from DBHelper, turns it into a page
 * total in the static page, and attaches a SwipeAdapterLandMarks. A tapped landmark image stores
 * its tag as "landmark_id" and opens SiteInfo. Two nested AsyncTasks exist: one saves a downloaded
 * image to a private file, and one posts the location id to the server's getLandMarks.php, counts
 * pages from the JSON reply and rebuilds the pager.
 */
package com.zalbeRix.maltastory;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalbeRix.zalbeRix.R;

import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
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

@SuppressWarnings("ALL")
public class LandMarks extends AppCompatActivity
{
    VerticalViewPager myViewPager = null;
    TextView tV = null;

    /**
     * Static so LandmarkFragment can read it through LandMarks. It holds the preference text that
     * getLocation parses into the title id.
     */
    public static String location;

    /**
     * Numeric text kept as a String; every user parses it with Integer.parseInt, so null or
     * non-digits throw NumberFormatException.
     */
    public static String location_id;
    /**
     * Total page count shown as the denominator of each fragment's "n/total" label and used as the
     * pager's offscreen limit.
     */
    public static int  page = 1;

    DBHelper dbHelper;

    SharedPreferences.Editor editor;
    SharedPreferences preferences;

    @Override
    @RequiresApi(api = Build.VERSION_CODES.M)
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        try {
            getSupportActionBar().hide();
        }
        catch (NullPointerException e) {}
        setContentView(R.layout.landmarks_layout);

        dbHelper = new DBHelper(this);

        SharedPreferences prefs = this.getSharedPreferences("HERITAGE", MODE_PRIVATE);
        // null when the key was never written, and then the parseInt calls below throw.
        location_id = prefs.getString("location_id", null);
        location = prefs.getString("location",null);

        editor = this.getSharedPreferences("HERITAGE", MODE_PRIVATE).edit();

        page = 1;

        tV = (TextView)findViewById(R.id.text_view_id);

        // Four landmarks per page, rounded up: 9 landmarks give 9 / 4.0 = 2.25, so 3 pages; 8 give
        // exactly 2.
        page = (int)Math.ceil(dbHelper.getLandsCount(Integer.parseInt(location_id)) /4.0);

        myViewPager = (VerticalViewPager) findViewById(R.id.verticalviewpager);

        // Keeping page neighbours alive on each side means every page stays in memory once built,
        // with no reload while swiping.
        myViewPager.setOffscreenPageLimit(page);

        SwipeAdapterLandMarks adapter = new SwipeAdapterLandMarks(getSupportFragmentManager());
        myViewPager.setAdapter(adapter);
        // Starts at the first page; onBackPressed uses item 0 to decide whether Back leaves the
        // screen.
        myViewPager.setCurrentItem(0);

        // The location preference is parsed as an int, passed to getLocation, and the result
        // becomes the heading.
        tV.setText(dbHelper.getLocation(Integer.parseInt(location)));
    }

    public void goToInfo(View v)
    {
        if(isNetworkAvailable())
        {
            ImageView n = (ImageView) v;

            // The tag is the landmark id that LandmarkFragment.checking sets on each image; apply
            // saves it asynchronously before SiteInfo starts.
            editor.putString("landmark_id", n.getTag().toString());
            editor.apply();

            PackageManager manager = getPackageManager();
            Intent buttonIntent = new Intent(getBaseContext(), SiteInfo.class);

            // Same resolution as goToLocations: a chooser for several handlers, otherwise a direct
            // start that clears the current task.
            if (manager.queryIntentActivities(buttonIntent, PackageManager.MATCH_ALL).size() > 1) {
                Intent startActIntent = Intent.createChooser(buttonIntent, "Choose Activity");
                startActivity(startActIntent);
            } else if (buttonIntent.resolveActivity(getPackageManager()) != null) {
                buttonIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(buttonIntent);
            }
        }
        else
        {
            // Offline: a non-cancelable notice whose OK button only closes it; nothing is stored
            // and no screen opens.
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage("You need to have a network connection in order to see the locations")
                    .setCancelable(false)
                    .setPositiveButton("OK", new DialogInterface.OnClickListener()
                    {
                        public void onClick(DialogInterface dialog, int id)
                        {

                        }
                    });
            AlertDialog alert = builder.create();
            alert.show();
        }
    }

    public boolean isNetworkAvailable()
    {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // Connected only when an active network exists and reports isConnected.
        return networkInfo != null && networkInfo.isConnected();
    }

    @Override
    protected void onResume() {
        SimpleDateFormat formatter = new SimpleDateFormat("dd-MMM-yyyy");
        Date c = null;
        Date d;
        preferences = this.getSharedPreferences("HERITAGE", MODE_PRIVATE);
        // An empty default means no stored date, so the else branch starts a new TimerClass(false)
        // with the application context.
        String d1 = preferences.getString("current_date", "");

        if(! d1.equals(""))
        {
            try {
                c = formatter.parse(d1);

                d = new Date();
                long diff = d.getTime() - c.getTime();
                long seconds = diff / 1000;
                long minutes = seconds / 60;
                long hours = minutes / 60;
                // Truncated whole days, as in HeritageInfo: 604,800,000 ms of difference is
                // exactly 7 days and triggers the reset.
                long days = hours / 24;

                if (days >= 7) {
                    editor.putInt("counter_editor", 0);
                    // Synchronous write so "counter_editor" is already 0 when the shared timer
                    // restarts.
                    editor.commit();
                    MainActivity.timerClass.backTimer(this);
                }
            } catch (ParseException e)
            {e.printStackTrace();}
        }
        else
            new TimerClass(false).backTimer(getApplicationContext());
        super.onResume();
    }

    @Override
    protected void onPause() {
        // The timer is stopped on every pause; unlike HeritageInfo, no "timer_running" flag is
        // written here.
        TimerClass.cancelTimer();

        super.onPause();
    }

    @Override
    public void onBackPressed()
    {
        // Back from any later page jumps to page 0. From page 0 it opens Locations in a cleared
        // task, or shows the offline notice when there is no network.
        if(myViewPager.getCurrentItem() == 0) {
            if (isNetworkAvailable()) {
                PackageManager manager = getPackageManager();
                Intent buttonIntent = new Intent(getBaseContext(), Locations.class);

                if (manager.queryIntentActivities(buttonIntent, PackageManager.MATCH_ALL).size() > 1) {
                    Intent startActIntent = Intent.createChooser(buttonIntent, "Choose Activity");
                    startActivity(startActIntent);
                } else if (buttonIntent.resolveActivity(getPackageManager()) != null) {
                    buttonIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(buttonIntent);
                }
            } else {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setMessage("You need to have a network connection in order to see the locations")
                        .setCancelable(false)
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {

                            }
                        });
                AlertDialog alert = builder.create();
                alert.show();
            }
        }
        else
            myViewPager.setCurrentItem(0);
    }

    public void openBurger(View v)
    {
        // Opens the drawer from the right edge; a transparent scrim keeps the content behind it
        // undimmed.
        DrawerLayout  drawerLayout = (DrawerLayout)findViewById(R.id.drawerLayout);
        drawerLayout.setScrimColor(Color.TRANSPARENT);
        drawerLayout.openDrawer(Gravity.RIGHT);
    }

    /**
     * Runs on an AsyncTask: doInBackground downloads on a worker thread, then onPostExecute on the
     * UI thread saves the bitmap under a private file name.
     */
    private class DownloadImageTask extends AsyncTask<String, Void, Bitmap>
    {
        ImageView bmImage;
        String imageName = "";

        @Override
        protected Bitmap doInBackground(String... urls)
        {
            // Needs two arguments, the image URL first and the target file name second; fewer
            // throws ArrayIndexOutOfBoundsException.
            String urldisplay = urls[0];
            imageName = urls[1];
            Bitmap mIcon11 = null;

            try {
                InputStream in = new java.net.URL(urldisplay).openStream();
                // decodeStream returns null when the bytes are not an image; download errors are
                // logged and also leave null.
                mIcon11 = BitmapFactory.decodeStream(in);

                in.close();
            }
            catch (Exception e)
            {
                Log.e("Error", "" + e.getMessage());
                e.printStackTrace();
            }

            return mIcon11;
        }

        protected void onPostExecute(Bitmap result)
        {
            // Saves as PNG into private storage under imageName; PNG is lossless, so the quality
            // value 100 has no effect. try-with-resources closes the stream, and a null bitmap
            // ends in the catch.
            try (FileOutputStream out = LandMarks.this.getApplicationContext().openFileOutput(imageName, Context.MODE_PRIVATE)) {
                result.compress(Bitmap.CompressFormat.PNG, 100, out);
            }catch(Exception ex){Log.i("error", ex.getMessage());}
        }
    }

    /**
     * Posts location_id to getLandMarks.php, counts the returned landmarks into page, and rebuilds
     * the pager once the reply has been handled.
     */
    private class getHeritageLandMarks extends AsyncTask<String, Void, String> {
        ProgressDialog mDialog;

        @Override
        protected String doInBackground(String... params)
        {
            // Resets the static page count before counting.
            page = 1;
            String URL = null;
            String line = null;
            String chunk;
            HttpPost httppost;
            HttpResponse response = null;
            HttpClient httpclient;
            List<NameValuePair> nameValuePairs;
            BufferedReader reader;
            String result = "error";

            nameValuePairs = new ArrayList<NameValuePair>();
            // Sent as a form field named location_id; the empty-string prefix turns a null id into
            // the text "null".
            nameValuePairs.add(new BasicNameValuePair("location_id", ""+location_id));

            line = "";
            int i = 0;

            try {
                httpclient = new DefaultHttpClient();
                httppost = new HttpPost(MainActivity.ip_address+"getLandMarks.php");
                httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
                response = httpclient.execute(httppost);
                // The whole body becomes line, the text parsed as a JSON array below; if the
                // request throws, line stays "" and parsing fails.
                line = String.valueOf(EntityUtils.toString(response.getEntity()));
            }
            catch(Exception e)
            {
                Log.i("log_error", e.getMessage());
            }

            try
            {
                // Reads the body a second time, appending lines after the initial "error" text; a
                // null response from a failed request throws here and is caught.
                reader = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
                while((chunk = reader.readLine()) != null)
                {
                    result += chunk;
                }                }
            catch(Exception e)
            {
                e.getMessage();
            }

            //<><><><><><><><><><><><><><><><><><><><><><><><><> Count landmark pages from JSON String <><><><><><><><><><><><><><><><>//
            try
            {
                i = 0;
                // Each element must carry landmark_name, landmark_image and landmark_id; a missing
                // key throws JSONException and stops counting at the pages reached so far.
                JSONArray jsonArray = new JSONArray(line);
                while(i < jsonArray.length())
                {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);

                    String name = jsonObject.getString("landmark_name");
                    URL = jsonObject.getString("landmark_image");
                    int landmarkId = jsonObject.getInt("landmark_id");

                    Log.i("landmark_name", name);
                    // Adds a page at indexes 4, 8, 12 and so on: 9 items raise page from 1 to 3,
                    // the same as ceil(9 / 4). An empty array leaves it at 1.
                    if(i != 0) {
                        if (i % 4 == 0) {
                            page++;
                        }
                    }
                    i++;
                }
            }
            catch (JSONException e) { }

            return null;
        }

        @Override
        protected void onPreExecute() {
            // Shown on the UI thread before the request starts and dismissed in onPostExecute.
            mDialog = ProgressDialog.show(LandMarks.this, "",
                    "Retrieving Data...");
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(String result) {
            mDialog.dismiss();


            // Rebuilds the adapter so the pager picks up the recounted page value.
            myViewPager = (VerticalViewPager) findViewById(R.id.verticalviewpager);

            myViewPager.setOffscreenPageLimit(page);

            SwipeAdapterLandMarks adapter = new SwipeAdapterLandMarks(getSupportFragmentManager());
            myViewPager.setAdapter(adapter);
            myViewPager.setCurrentItem(0);

            tV.setText(dbHelper.getLocation(Integer.parseInt(location)));
        }
    }
}
