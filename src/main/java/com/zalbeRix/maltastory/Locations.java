/*
 * Lists the localities of one region in a vertical pager, four per page. The region code is read
 * from the "HERITAGE" preferences as "location_type". The region buttons rewrite that code and
 * restart the activity. Tapping a locality stores its id and opens LandMarks, and pressing back
 * opens HeritageInfo; both need a network. onResume and onPause apply a weekly timer rule. GetData
 * posts the region to the server, stores the returned localities in DBHelper with page numbers and
 * rebuilds the pager.
 */
package com.zalbeRix.maltastory;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalbeRix.zalbeRix.R;

import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Locations extends AppCompatActivity {

    /**
     * Set from the tag of the tapped locality in onLocationPressed.
     */
    int location_id = 0;
    /**
     * Static, so the nested tasks and other screens see the same region code. It holds the string
     * read from preferences. Integer.parseInt runs on it in onCreate and changeView, so the
     * preference must hold a number before this screen opens; the empty default would throw
     * NumberFormatException.
     */
    public static String location_type;
    DBHelper dbHelper;
    GetData gD;
    SharedPreferences preferences;
    /**
     * One editor is shared by every handler here. Each write is followed by commit or apply.
     */
    SharedPreferences.Editor editor;
    @Override
    @RequiresApi(api = Build.VERSION_CODES.M)
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must run before setContentView below; Android throws if a window feature is requested
        // after content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        try{
            // getSupportActionBar can return null when the theme has no action bar; the catch
            // ignores that case.
            getSupportActionBar().hide();
        }catch(NullPointerException e){}

        dbHelper = new DBHelper(this);

        // Set to 1 here, then replaced by the computed page count below.
        MainActivity.page = 1;

        preferences = getSharedPreferences("HERITAGE", MODE_PRIVATE);
        editor = preferences.edit();

        setContentView(R.layout.locations_layout);

        location_type = preferences.getString("location_type","");
        SimpleDateFormat curFormater = new SimpleDateFormat("dd-MMM-yyyy");

        // four localities per page
        MainActivity.page = (int) Math.ceil(dbHelper.getLocsCount(Integer.parseInt(location_type)) / 4.0);

        Log.i("mainActivityPage",""+ MainActivity.page);

        final VerticalViewPager verticalViewPager = (VerticalViewPager) findViewById(R.id.verticalviewpager);


        // Asks the pager to keep up to page-count pages built on each side of the current page.
        verticalViewPager.setOffscreenPageLimit(MainActivity.page);
        SwipeAdapter swipeAdapter = new SwipeAdapter(getSupportFragmentManager());
        verticalViewPager.setAdapter(swipeAdapter);
        verticalViewPager.setCurrentItem(0);

        TextView textView = (TextView) findViewById(R.id.text_view_id);
        // Maps the region code to the header text: 0 CENTRAL, 1 NORTH, 2 GOZO, 3 SOUTH. Any other
        // value shows the fallback text.
        if(location_type.equals("0")){
            textView.setText("CENTRAL");
        }else if(location_type.equals("1")){
            textView.setText("NORTH");
        }else if(location_type.equals("2")){
            textView.setText("GOZO");
        }else if(location_type.equals("3")){
            textView.setText("SOUTH");
        }else{
            textView.setText("UNKNOWN LOCATION");
        }

        Date now = new Date();

        // Stores when this screen was last entered, in day, abbreviated month and four-digit year
        // form.
        editor.putString("date_last_entered_locs",curFormater.format(now));
        editor.commit();

        SharedPreferences shrd = getSharedPreferences("HERITAGE",MODE_PRIVATE);
        // Replaces the editor with a fresh one for the same "HERITAGE" file, so later writes still
        // land there.
        editor = shrd.edit();

    }
    @Override
    protected void onResume() {
        // Decides whether the weekly counter resets, based on the stored "current_date" in the
        // same format used in onCreate.
        SimpleDateFormat curFormater = new SimpleDateFormat("dd-MMM-yyyy");
        Date dateObj2 = null;

        preferences = getSharedPreferences("HERITAGE",MODE_PRIVATE);
        String date_now = preferences.getString("current_date","");
        long diff = 0;
        if(!date_now.equals(""))    {
            try {
                dateObj2 = curFormater.parse(date_now);

                Date dateNow = new Date();
                diff = dateNow.getTime()- dateObj2.getTime();

                // Integer division gives whole days. Example: 7 days and 3 hours is 615600000 ms,
                // which becomes 615600, then 10260, then 171, then 7, so the counter resets. 6
                // days and 23 hours gives 6, so nothing happens.
                long days = diff/1000/60/60/24;

                if(days>=7){
                    editor.putInt("counter_editor",0);
                    editor.commit();

                    // Zeroes "counter_editor" first, then restarts the shared timer.
                    MainActivity.timerClass.backTimer(this);
                }
            } catch (ParseException e) {
                // An unparsable stored date is only printed; neither the counter nor the timer
                // changes.
                e.printStackTrace();
            }
        }else{
            // With no stored date, a new TimerClass is built and started instead of the shared
            // one.
            new TimerClass(false).backTimer(this);
        }

        super.onResume();
    }

    @Override
    protected void onPause() {
        // Stops the timer and records that it is no longer running; commit writes the flag
        // synchronously.
        TimerClass.cancelTimer();
        editor.putBoolean("timer_running",false);
        editor.commit();
        super.onPause();
    }

    /**
     * The tapped view's tag becomes the new region code. The activity then closes and relaunches
     * with its own intent, so the new instance's onCreate reads the code.
     */
    public void changeLocations(View view) {

        editor.putString("location_type",""+view.getTag());
        editor.commit();
        finish();
        startActivity(getIntent());
    }

    /**
     * Loads the rows for page position of the current region from DBHelper. It clears the layout
     * found inside the given pager and adds one TextView per row, so an empty result leaves the
     * layout empty.
     */
    public void changeView(int position, ViewPager viewPager) {
        ArrayList<String> article;
        article = dbHelper.getPageAllElements(position, Integer.parseInt(location_type));

        LinearLayout linearLayout = (LinearLayout) viewPager.findViewById(R.id.linear_layout);

        linearLayout.removeAllViews();
        for (int i = 0; i < article.size(); i++) {
            TextView textView = new TextView(this);
            textView.setText(article.get(i));
            linearLayout.addView(textView);
        }
    }

    @Override
    public void onBackPressed() {

        // This handler does not call super, so back never simply closes this screen. Online, it
        // goes to HeritageInfo; offline, it shows a dialog.
        if(isNetworkAvailable()){
            Intent intent = new Intent(getBaseContext(), HeritageInfo.class);
            PackageManager packageManager = getPackageManager();
            List<ResolveInfo> activities = packageManager.queryIntentActivities(intent, PackageManager.MATCH_ALL);
            // More than one matching activity opens a system chooser, and that path starts without
            // the task flags.
            boolean isIntentSave = activities.size() > 1;
            if (isIntentSave) {
                startActivity(Intent.createChooser(intent, "Choose Activity"));
            } else if (intent.resolveActivity(getPackageManager()) != null) {
                // With a single match, NEW_TASK together with CLEAR_TASK empties the current task,
                // so back will not return here.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            }
        } else {

            // Offline, a dialog that cannot be cancelled is shown. Its OK button has an empty
            // handler, so tapping it only closes the dialog.
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage("You need to have a network connection in order to see the locations")
                    .setCancelable(false)
                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                        }
                    });

            final AlertDialog alert = builder.create();
            alert.show();

        }
    }

    public void onLocationPressed(View view) {

        if(isNetworkAvailable()){
            // The tag must be an integer string, or parseInt throws before anything is stored.
            location_id = Integer.parseInt(view.getTag()+"");

            editor.putString("location_id",""+view.getTag());
            ImageView imageView = (ImageView) view;
            // The view is cast to ImageView. "location" receives the same tag text as
            // "location_id".
            editor.putString("location",imageView.getTag().toString());
            // apply writes in the background, but the values are already visible in memory to
            // LandMarks when it reads these preferences.
            editor.apply();
            Intent intent = new Intent(getBaseContext(), LandMarks.class);
            PackageManager packageManager = getPackageManager();
            List<ResolveInfo> activities = packageManager.queryIntentActivities(intent, PackageManager.MATCH_ALL);
            boolean isIntentSave = activities.size() > 1;
            if (isIntentSave) {
                startActivity(Intent.createChooser(intent, "Choose Activity"));
            } else if (intent.resolveActivity(getPackageManager()) != null) {
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            }
        } else {

            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage("You need to have a network connection in order to see the locations")
                    .setCancelable(false)
                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                        }
                    });

            final AlertDialog alert = builder.create();
            alert.show();

        }
    }

    /**
     * Returns true only when an active network exists and reports itself connected. It does not
     * check that the server can be reached.
     */
    public boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    /**
     * Fetches one image and saves it in app-private storage. The task must be given two arguments:
     * the image URL, then the file name.
     */
    private class DownloadImageTask extends AsyncTask<String, Void, Bitmap> {
        ImageView bmImage;
        String imageName = "";

        protected Bitmap doInBackground(String... urls) {
            String urlDisplay = urls[0];
             imageName = urls[1];


            // Stays null if opening or decoding fails; the error is logged.
            Bitmap mIcon11 = null;
            try {
                InputStream in = new URL(urlDisplay).openStream();
                mIcon11 = BitmapFactory.decodeStream(in);
                in.close();
            } catch (Exception e) {
                Log.e("Error", "" + e.getMessage());
                e.printStackTrace();
            }
            return mIcon11;
        }

        /**
         * Runs on the UI thread and writes the bitmap as PNG under imageName, replacing any
         * existing file of that name. A null result throws inside the try and is only logged.
         */
        protected void onPostExecute(Bitmap result) {
            Context context = getApplicationContext();
            try (FileOutputStream fos = context.openFileOutput(imageName, Context.MODE_PRIVATE)) {
                result.compress(Bitmap.CompressFormat.PNG, 100, fos);
            }catch(Exception ex){
                Log.i("error",ex.getMessage());
            }
        }
    }

    /**
     * Posts the region code as "key" to retrieveLocalities.php on the server address in
     * MainActivity. It parses the reply as a JSON array and inserts each locality into DBHelper.
     */
    private class GetData extends AsyncTask<String, Void , String>{
        private ProgressDialog mDialog;
        ProgressDialog mDialog2;

        @Override
        protected String doInBackground(String... strings) {
            DefaultHttpClient httpclient;
            HttpPost httppost;
            HttpResponse response = null;

            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

            String key = location_type;
            nameValuePairs.add(new BasicNameValuePair("key", key));

            String content = "";
            String result = "error";

            try
            {
                httpclient=new DefaultHttpClient();
                httppost= new HttpPost(MainActivity.ip_address+"retrieveLocalities.php");
                httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
                response=httpclient.execute(httppost);
            }
            catch(Exception ex){}

            try{
                HttpEntity entity=response.getEntity();
                // EntityUtils.toString reads the whole body into content, which the JSON parsing
                // below uses.
                content=String.valueOf(EntityUtils.toString(entity));
            }
            catch(Exception ex){}

            try
            {
                BufferedReader reader = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
                String line;
                while ((line = reader.readLine()) != null) {
                    result += line;
                }
            }
            catch(Exception ex){
                ex.getMessage();
            }

            try{
                // A missing or mistyped field throws JSONException, which stops the loop. Rows
                // inserted before that point stay in the database.
                JSONArray jsonArray = new JSONArray(content);
                for (int i=0;i < jsonArray.length(); i++){
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    String locality = jsonObject.getString("locality_name");
                    String img_url = jsonObject.getString("image");
                    int locality_type_id = jsonObject.getInt("locality_type");
                    int locality_id = jsonObject.getInt("locality_id");

                    if(i!=0) {
                        // Page numbers continue from the current value of MainActivity.page.
                        // Starting at P, elements 0 to 3 get P, elements 4 to 7 get P+1, and
                        // element 8 gets P+2.
                        if(i % 4 == 0) MainActivity.page++;
                    }

                    dbHelper.insertData(locality,"",locality_type_id,img_url, locality_id, MainActivity.page);
                }

            }catch(JSONException ex){
            }

            // Always returns null; onPostExecute does not use its argument.
            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Shown before the request starts and dismissed as the last step of onPostExecute.
            mDialog2 = ProgressDialog.show(Locations.this, "", "Retrieving Data...");
        }

        @Override
        protected void onPostExecute(String s) {

            // A new adapter is attached so the pages reflect the rows just inserted. This path
            // uses a fixed offscreen limit of 6.
            VerticalViewPager verticalViewPager = (VerticalViewPager) findViewById(R.id.verticalviewpager);

            verticalViewPager.setOffscreenPageLimit(6);
            SwipeAdapter swipeAdapter = new SwipeAdapter(getSupportFragmentManager());
            verticalViewPager.setAdapter(swipeAdapter);
            verticalViewPager.setCurrentItem(0);

            TextView textView = (TextView) findViewById(R.id.text_view_id);
            if(location_type.equals("0")){
                textView.setText("CENTRAL");
            }else if(location_type.equals("1")){
                textView.setText("NORTH");
            }else if(location_type.equals("2")){
                textView.setText("GOZO");
            }else if(location_type.equals("3")){
                textView.setText("SOUTH");
            }else{
                textView.setText("UNKNOWN LOCATION");
            }

            mDialog2.dismiss();
        }
    }

    public void openBurger(View v) {


        DrawerLayout drawerLayout = findViewById(R.id.drawerLayout);

        // The drawer opens from the right edge, and the transparent scrim means the content behind
        // it is not dimmed.
        drawerLayout.setScrimColor(Color.TRANSPARENT);
        drawerLayout.openDrawer(Gravity.RIGHT);
    }
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Called only for configuration changes the activity declares it handles; otherwise
        // Android recreates the activity. It shows a toast naming the new orientation.
        super.onConfigurationChanged(newConfig);
        // Checks the orientation of the screen
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            Toast.makeText(this, "landscape", Toast.LENGTH_SHORT).show();
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT){
            Toast.makeText(this, "portrait", Toast.LENGTH_SHORT).show();
        }
    }
}
