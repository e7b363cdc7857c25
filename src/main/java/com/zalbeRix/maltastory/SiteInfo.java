/*
 * Shows the detail screen for one landmark. It reads the landmark id from the "HERITAGE"
 * preferences, then a background task downloads that landmark's images and description into
 * DBHelper. When that task finishes, it starts a second task that downloads ads and builds the
 * page: the description split into two halves, an ad pager after each half, and a list of all ad
 * images. The ads task reads info_desc, which the images task sets, so it must start only after
 * the images task. The same preferences hold the launch counters and stored date that decide the
 * coffee prompt, and the flags onBackPressed uses to pick the screen to return to.
 */
package com.zalbeRix.maltastory;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.trinea.android.view.autoscrollviewpager.AutoScrollViewPager;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.zalbeRix.zalbeRix.R;
import com.viewpagerindicator.CirclePageIndicator;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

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

public class SiteInfo extends AppCompatActivity {


    /**
     * Row from getSiteInfo: index 0 is shown as the title text and index 1 is the raw description.
     */
    ArrayList<String> siteInfo;
    DBHelper dbHelper;
    /**
     * The landmark id with any commas removed; it is sent to the server as text and parsed with
     * Integer.parseInt for DBHelper lookups, so it must be all digits after stripping.
     */
    String landmark_id;
    /**
     * The description with each two-character sequence backslash-n turned into a real newline; the
     * images task sets it and the ads task splits it into sentences.
     */
    String info_desc;
    SharedPreferences.Editor editor;
    SharedPreferences preferences;
    /**
     * True when the stored id contained a comma; onBackPressed then always returns to
     * HeritageInfo.
     */
    boolean punc_flag;
    AdView adView;


    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Cleared before the id is read so it reflects only this landmark.
        punc_flag = false;

        // Window features must be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // getSupportActionBar can return null here; the exception is ignored so the screen still
        // opens.
        try {
            this.getSupportActionBar().hide();
        } catch (NullPointerException e) {

        }


        dbHelper = new DBHelper(this);
        // Clears images left from an earlier landmark before the images task inserts this one's,
        // so the pager shows only the current landmark.
        dbHelper.deleteAllRestImages();
        setContentView(R.layout.siteinfo_layout);

        MobileAds.initialize(this, "ca-app-pub-0000000000000000~0000000000");
        adView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        preferences = getSharedPreferences("HERITAGE", MODE_PRIVATE);
        editor = preferences.edit();

        //Counter
        int counterEditor = preferences.getInt("counter_editor", 0);

        // Once counter_editor is at least 3, tmp_counter counts visits: 0, 1 and 2 are only
        // incremented, and at 3 the prompt check runs and the counter returns to 0, so the check
        // happens on every fourth visit.
        if (counterEditor >= 3) {
            //Show Dialog
            int tmpCounter = preferences.getInt("tmp_counter", 0);
            SimpleDateFormat sdf = new SimpleDateFormat("dd-MMM-yyyy");
            if (tmpCounter >= 3) {

                preferences = getSharedPreferences("HERITAGE", MODE_PRIVATE);
                String curr_date = preferences.getString("current_date", "");
                // An empty date means YES was never chosen, so the prompt shows at once; otherwise
                // it shows only after 7 whole days.
                if (!curr_date.equals("")) {

                    try {

                        Date cDate = sdf.parse(curr_date);
                        Date fDate = new Date();
                        long diff = fDate.getTime() - cDate.getTime();
                        // Integer division truncates, and the stored date parses to midnight
                        // because the pattern has no time; for example, 6 days 23 hours gives 6,
                        // so no prompt yet.
                        long diffDays = diff / (24 * 60 * 60 * 1000);

                        if (diffDays >= 7) {
                            //Show Message
                            showMessage();

                        }

                    } catch (ParseException e) {
                        e.printStackTrace();
                    }

                    // Reset whether the prompt showed, was skipped, or the date failed to parse.
                    editor.putInt("tmp_counter", 0);
                    editor.commit();

                } else {

                    //Show Message
                    showMessage();
                    editor.putInt("tmp_counter", 0);
                    editor.commit();


                }

            } else {

                editor.putInt("tmp_counter", tmpCounter + 1);
                editor.commit();

            }

        }


        // landmark_id must be set by the launching screen, because this code calls methods on it
        // without a null check.
        landmark_id = getSharedPreferences("HERITAGE", MODE_PRIVATE).getString("landmark_id", null);
        Log.i("location_id", landmark_id);
        // For example, an id of "1,5" becomes "15" and marks the landmark as one opened from
        // HeritageInfo.
        if (landmark_id.toLowerCase().contains(",")) {
            landmark_id = landmark_id.replaceAll(",", "");
            punc_flag = true;
        }

        // Starts the download chain; the ads task is started from this task's onPostExecute.
        getLandMarksImages gsLandMarksImages = new getLandMarksImages();
        gsLandMarksImages.execute();


    }

    /**
     * Clearing the task drops this screen and everything under it, so back from the home page does
     * not return here.
     */
    public void goToHomePage(View view) {

        Intent i = new Intent(getBaseContext(), MainActivity.class);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(i);
    }

    /**
     * Choosing YES opens BuyUsACoffee and stores today's date, which the seven-day checks in
     * onCreate and onResume compare against. Choosing NO only closes the dialog and leaves
     * current_date unchanged.
     */
    public void showMessage() {


        AlertDialog alertDialog = new AlertDialog.Builder(SiteInfo.this).setTitle("Buy us a Coffee?").setMessage("Would you like to buy us a coffee?").setPositiveButton("YES", new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {

                Intent i = new Intent(getApplicationContext(), BuyUsACoffee.class);
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                getApplicationContext().startActivity(i);
                dialog.cancel();

                try {

                    // The date is written in the same dd-MMM-yyyy pattern that onCreate and
                    // onResume parse, so all three places must change together.
                    Date today = Calendar.getInstance().getTime();
                    SimpleDateFormat sdf = new SimpleDateFormat("dd-MMM-yyyy");
                    String todayString = sdf.format(today);
                    preferences = getSharedPreferences("HERITAGE", MODE_PRIVATE);
                    editor = preferences.edit();
                    editor.putString("current_date", todayString);
                    editor.commit();
                } catch (Exception e) {

                }

            }

        }).setNegativeButton("NO", new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {

                dialog.cancel();

            }

        }).create();

        // The user must tap a button, because touching outside the dialog does not close it.
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show();


    }

    @Override
    protected void onPause() {
        // Stops the shared timer whenever this screen leaves the foreground; onResume starts one
        // again.
        TimerClass.cancelTimer();

        super.onPause();
    }

    @Override
    protected void onResume() {
        // If a coffee date exists and 7 or more days have passed, counter_editor is reset and
        // MainActivity's timer is restarted. If a date exists but fewer than 7 days have passed,
        // no timer is started. If there is no date, a new TimerClass(false) is started.
        SimpleDateFormat sdf = new SimpleDateFormat("dd-MMM-yyyy");
        preferences = getSharedPreferences("HERITAGE", MODE_PRIVATE);
        String curr_date = preferences.getString("current_date", "");
        if (!curr_date.equals("")) {

            try {

                Date cDate = sdf.parse(curr_date);
                Date fDate = new Date();
                long diff = fDate.getTime() - cDate.getTime();
                long diffDays = diff / (24 * 60 * 60 * 1000);

                if (diffDays >= 7) {

                    // editor is assigned in onCreate, which always runs before onResume.
                    editor.putInt("counter_editor", 0);
                    editor.commit();
                    //Reset Timer
                    MainActivity.timerClass.backTimer(SiteInfo.this);

                }

            } catch (ParseException e) {
                e.printStackTrace();
            }

        }else{TimerClass timerObj = new TimerClass(false);
            timerObj.backTimer(SiteInfo.this);}

        super.onResume();


    }

    @Override
    public void onBackPressed() {


        Intent i;
        // Ids that contained a comma always return to HeritageInfo and leave the near-me and map
        // flags untouched.
        if (!punc_flag) {

            // Checked before the map flag, so if both flags are 1, NearMe wins and the map flag
            // stays set.
            if (preferences.getInt("openedFromNearMe", 0) == 1) {

                // Each flag is consumed when used, so the next back press with no flag set goes to
                // LandMarks.
                editor.putInt("openedFromNearMe", 0);
                editor.apply();
                i = new Intent(getBaseContext(), NearMe.class);

            }else if (preferences.getInt("openedFromMap", 0) == 1) {

                editor.putInt("openedFromMap", 0);
                editor.apply();
                i = new Intent(getBaseContext(), MapActivity.class);

            } else {

                i = new Intent(getBaseContext(), LandMarks.class);

            }

        } else {
            i = new Intent(getBaseContext(), HeritageInfo.class);
        }
        // super.onBackPressed is not called; the new task replaces this screen and clears the back
        // stack.
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(i);
    }

    @SuppressLint("ResourceType")
    public void viewFullImage(View v) {
        // Opens a dialog pager over the images at the page held in the clicked view's tag.
        final Dialog dialog = new Dialog(this);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int height = displayMetrics.heightPixels;
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.view_image_gallery);
        RelativeLayout relativeDialog = (RelativeLayout) dialog.findViewById(R.id.relativeLayourDialog);
        ViewGroup.LayoutParams relativeLayoutDialogParams = relativeDialog.getLayoutParams();
        // The dialog is half the screen height plus 100 px; for example, a 1920 px tall screen
        // gives 1060 px.
        relativeLayoutDialogParams.height = height / 2 + 100;

        TestPagerAdapter myCustomPagerAdapter = new TestPagerAdapter(this);
        AutoScrollViewPager mViewPager = (AutoScrollViewPager) dialog.findViewById(R.id.pager);
        mViewPager.setAdapter(myCustomPagerAdapter);
        CirclePageIndicator pageIndicator = (CirclePageIndicator) dialog.findViewById(R.id.page_indicator);
        pageIndicator.setViewPager(mViewPager);
        // The tag must be an integer string, because Integer.parseInt throws otherwise.
        pageIndicator.setCurrentItem(Integer.parseInt((v.getTag() + "")));
        dialog.show();

    }

    /**
     * Divides by the density relative to 160 dpi; for example, 300 px at 480 dpi gives 300 / 3 =
     * 100 dp.
     */
    public static float convertPixelsToDp(float px, Context context) {
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        float dp = px / (metrics.densityDpi / 160f);
        return dp;
    }


    public void openBurger(View view) {

        DrawerLayout drawerLayout = (DrawerLayout) findViewById(R.id.contraint);

        // With a transparent scrim, the content behind the drawer is not dimmed.
        drawerLayout.setScrimColor(Color.TRANSPARENT); // Transparent scrim while open
        drawerLayout.openDrawer(Gravity.RIGHT);

    }

    /**
     * Shows the clicked view's tag in a long toast.
     */
    public void selected(View view) {
        Toast.makeText(this, "Entered here " + view.getTag(), Toast.LENGTH_LONG).show();
    }

    /**
     * Returns true only when there is an active network and it reports itself connected.
     */
    public boolean isNetworkAvailable() {
        final ConnectivityManager connectivityManager = ((ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE));
        final NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }


    /**
     * POSTs landmark_id as location_id to retrieveImages.php and expects a JSON array of objects
     * with image_url. The first object also carries landmark_description, which is saved for this
     * landmark. Each image URL is inserted into DBHelper, and onPostExecute reads those images back
     * into the pager.
     */
    private class getLandMarksImages extends AsyncTask<String, Void, String> {
        ProgressDialog mDialog;

        @Override
        protected void onPreExecute() {

            mDialog = ProgressDialog.show(SiteInfo.this, "", "Retrieving Data...");

            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            HttpResponse response = null;
            HttpClient httpclient;
            HttpPost httppost;


            String result = "error";
            List<NameValuePair> postParameters = new ArrayList<>();

            postParameters.add(new BasicNameValuePair("location_id", "" + landmark_id));

            String pageCode = "";

            try {
                httpclient = new DefaultHttpClient();

                // The request URL is ip_address followed directly by the script name, so
                // ip_address must end with its own path separator.
                httppost = new HttpPost(MainActivity.ip_address + "retrieveImages.php");

                httppost.setEntity(new UrlEncodedFormEntity(postParameters));

                response = httpclient.execute(httppost);


            } catch (Exception e) {

            }
            try {
                // If the request failed, response is null and this throws; the exception is caught
                // and pageCode stays empty.
                pageCode = String.valueOf(EntityUtils.toString(response.getEntity()));


            } catch (Exception e) {

            }

            try {
                BufferedReader reader = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
                String line = null;
                while ((line = reader.readLine()) != null) {
                    result += line;
                }

            } catch (Exception e) {
            }

            try {
                // An empty or non-array pageCode throws JSONException here, so nothing is inserted
                // and the pager gets no new images.
                JSONArray jArray = new JSONArray(pageCode);
                for (int i = 0; i < jArray.length(); i++) {

                    JSONObject jObject = jArray.getJSONObject(i);
                    String image_url = jObject.getString("image_url");
                    // The description is saved from the first element only; later elements supply
                    // only image URLs.
                    if (i == 0) {
                        String location_description = jObject.getString("landmark_description");

                        dbHelper.updateDescription(location_description, Integer.parseInt(landmark_id));
                    }

                    dbHelper.insertImage(image_url);

                }

            } catch (JSONException ex) {

            }

            return null;
        }

        @Override
        protected void onPostExecute(String arg) {

            // The offscreen limit equals the image count, so every image page stays in memory once
            // created.
            ViewPager pager = (ViewPager) findViewById(R.id.viewPager);

            pager.setOffscreenPageLimit(dbHelper.restOfImages.size());
            pager.setAdapter(new SwipeAdapterRestImages(getSupportFragmentManager()));
            pager.setCurrentItem(0);


            TextView textView = (TextView) findViewById(R.id.text_view_id);

            Log.i("location_id", "Location = " + landmark_id);
            // getSiteInfo must return at least two entries, because index 1 is read next.
            siteInfo = dbHelper.getSiteInfo(Integer.parseInt(landmark_id));

            textView.setText(siteInfo.get(0));
            // Replaces the two characters backslash and n with a real line break.
            info_desc = siteInfo.get(1).replace("\\n", "\n");

            // Started here so info_desc is already set when the ads task splits it.
            getAds gsAds = new getAds();
            gsAds.execute();


            TabLayout tabLayout = (TabLayout) findViewById(R.id.tabDots);
            // The dots in the tab layout track the image pager's pages.
            tabLayout.setupWithViewPager(pager, true);


            // The ads task has already shown its own progress dialog by now, so a dialog stays up
            // until that task finishes.
            mDialog.dismiss();
        }
    }

    /**
     * Downloads one bitmap from the given URL off the main thread and sets it on the ImageView.
     */
    static class DownloadImageTask extends AsyncTask<String, Void, Bitmap> {
        ImageView bmImage;

        public DownloadImageTask(ImageView bmImage) {
            this.bmImage = bmImage;
        }

        protected Bitmap doInBackground(String... urls) {
            String urldisplay = urls[0];
            Bitmap mIcon = null;
            try {
                InputStream in = new URL(urldisplay).openStream();
                mIcon = BitmapFactory.decodeStream(in);
                in.close();
            } catch (Exception e) {
                Log.e("Error", "" + e.getMessage());
                e.printStackTrace();
            }
            // Stays null when the download or decode fails, so the ImageView is given a null
            // bitmap.
            return mIcon;
        }

        protected void onPostExecute(Bitmap result) {
            bmImage.setImageBitmap(result);

        }
    }

    /**
     * Sentences of info_desc collected by the ads task, which appends to this list; the two text
     * halves are built from it.
     */
    ArrayList<String> sentences = new ArrayList<>();




    /**
     * POSTs landmark_id as location_id to getAds.php and inserts each ad_url from the returned JSON
     * array into DBHelper.adsForLandMark. onPostExecute then lays out: the first half of the
     * description, an in-text ad pager, the second half, an after-text ad pager, then every ad image
     * in scrollLnear separated by white bars.
     */
    private class getAds extends AsyncTask<String, Void, String> {
        ProgressDialog mDialog;

        @Override
        protected void onPreExecute() {

            mDialog = ProgressDialog.show(SiteInfo.this, "", "Retrieving Ads...");

            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            HttpResponse response = null;
            HttpClient httpclient;
            HttpPost httppost;


            String result = "error";
            List<NameValuePair> postParameters = new ArrayList<>();

            postParameters.add(new BasicNameValuePair("location_id", "" + landmark_id));

            String pageCode = "";
            try {
                httpclient = new DefaultHttpClient();

                httppost = new HttpPost(MainActivity.ip_address + "getAds.php");

                httppost.setEntity(new UrlEncodedFormEntity(postParameters));

                response = httpclient.execute(httppost);


            } catch (Exception e) {

            }
            try {
                pageCode = String.valueOf(EntityUtils.toString(response.getEntity()));


            } catch (Exception e) {

            }

            try {
                BufferedReader reader = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
                String line = null;
                while ((line = reader.readLine()) != null) {
                    result += line;
                }

            } catch (Exception e) {
            }

            try {
                JSONArray jArray = new JSONArray(pageCode);
                // As in the images task, a failed request leaves pageCode empty and nothing is
                // inserted, so no ad pagers or ad images are added.
                for (int i = 0; i < jArray.length(); i++) {

                    JSONObject jObject = jArray.getJSONObject(i);
                    String ad_url = jObject.getString("ad_url");

                    dbHelper.insertAd(ad_url);

                }

            } catch (JSONException ex) {

            }

            return null;
        }

        @SuppressLint("ResourceType")
        @Override
        protected void onPostExecute(String arg) {

            // Ads are shuffled once here, before both pagers and the image list read the list, so
            // all three use the same order.
            if (dbHelper.adsForLandMark.size() > 0) {
                dbHelper.shuffleArrayList();
            }



            // Each match is one sentence: text up to . ! or ? that counts as an end only when
            // followed by whitespace or the end of a line. For example, "It opened. Visit now!"
            // gives "It opened." and " Visit now!", with the leading space kept. This lets the
            // halves be rebuilt by plain concatenation. Because of MULTILINE, a line end also
            // closes a sentence.
            Pattern pattern = Pattern.compile("[^.!?\\s]*[^.!?]*(?:[.!?](?!['\"]?\\s|$)[^.!?]*)*[.!?]?['\"]?(?=\\s|$)",  Pattern.MULTILINE | Pattern.COMMENTS);

            // Protect "St." abbreviations from being treated as sentence ends
            String[] regexs = new String[]{"St\\."};
            // The placeholder holds no . ! ? or whitespace, so the pattern never ends a sentence
            // inside it.
            String[] replacements = new String[]{"Saint123456789"};
            for (int i = 0; i < regexs.length; i++) {
                String regex = regexs[i];
                String replaceWith = replacements[i];
                info_desc = info_desc.replaceAll(regex, replaceWith);

            }

            Matcher matcher = pattern.matcher(info_desc);
            while (matcher.find()) {
                // Here the placeholder is the regex and "St\." is the replacement; in a
                // replacement string the backslash escapes the dot, so each sentence gets "St."
                // back.
                sentences.add(matcher.group().replaceAll(replacements[0] ,regexs[0]));

            }


            generateRandomNumbers(sentences.size());



            LinearLayout linearLayout = (LinearLayout) findViewById(R.id.linear_layout);


            // Sentences before midSize go to the first text view; for example, 5 sentences give
            // midSize 2, so sentences 0–1 go first and sentences 2–4 go after the ad pager.
            int midSize = sentences.size() / 2;
            String firstHalf  = "";
            for (int i = 0; i < midSize; i++) {
                firstHalf += sentences.get(i);
            }



            TextView myTextView1 = new TextView(SiteInfo.this);
            myTextView1.setText(firstHalf);

            LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams1.setMargins(0, 10, 0, 10);
            myTextView1.setLayoutParams(layoutParams1);


            Display display = getWindowManager().getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);

            int width = size.x;

            // The text size scales with the screen width in pixels; for example, a 1080 px wide
            // screen gives 21.6 sp.
            myTextView1.setTextSize(width * 0.02f);
            myTextView1.setPadding(10, 10, 10, 10);
            myTextView1.setTypeface(Typeface.create("sans-serif-condensed", Typeface.NORMAL));
            myTextView1.setTextColor(Color.parseColor("#CCFFFFFF"));
            myTextView1.setSingleLine(false);
            myTextView1.setEllipsize(TextUtils.TruncateAt.END);
            // Adds 10 dp of extra spacing between lines with a multiplier of 1.
            myTextView1.setLineSpacing(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics()), 1);


            linearLayout.addView(myTextView1);



            final WrapContentViewPager finalViewPager1 = new WrapContentViewPager(SiteInfo.this);
            LinearLayout.LayoutParams viewPagerParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // The in-text pager is added only when ads exist; the two pagers get different ids, 12
            // and 13.
            if(dbHelper.adsForLandMark.size() > 0){
                finalViewPager1.setId(12);
                finalViewPager1.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                finalViewPager1.setOffscreenPageLimit(dbHelper.adsForLandMark.size());
                finalViewPager1.setAdapter(new SwipeAdapterAdsInText(getSupportFragmentManager()));
                finalViewPager1.setCurrentItem(0);


                // Setting wrap-content params again on each scroll makes the pager lay out again,
                // so its height can follow the page being shown.
                finalViewPager1.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                    @Override
                    public void onPageScrolled(int position, float positionOffset, int pagePixelOffset) {


                        LinearLayout.LayoutParams layoutParamsView1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

                        finalViewPager1.setLayoutParams(layoutParamsView1);


                    }

                    @Override
                    public void onPageSelected(int position) {

                    }

                    @Override
                    public void onPageScrollStateChanged(int state) {

                    }
                });
                linearLayout.addView(finalViewPager1);

            }


            String secondHalf  = "";
            for (int i = midSize; i < sentences.size(); i++) {
                secondHalf += sentences.get(i);
            }

            TextView myTextView2 = new TextView(SiteInfo.this);
            myTextView2.setText(secondHalf);
            // layoutParams1 is the same object the first text view uses, so any margin change here
            // applies to both views.
            layoutParams1.setMargins(0, 10, 0, 10);
            myTextView2.setLayoutParams(layoutParams1);
            myTextView2.setTextSize(width * 0.02f);
            myTextView2.setPadding(10, 10, 10, 10);
            myTextView2.setTypeface(Typeface.create("sans-serif-condensed", Typeface.NORMAL));
            myTextView2.setTextColor(Color.parseColor("#CCFFFFFF"));
            myTextView2.setSingleLine(false);
            myTextView2.setEllipsize(TextUtils.TruncateAt.END);
            myTextView2.setLineSpacing(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics()), 1);

            linearLayout.addView(myTextView2);





            // The second pager shows the same ad list through AdsAfterText, again only when ads
            // exist.
            if(dbHelper.adsForLandMark.size() > 0 ) {
                final WrapContentViewPager finalViewPager = new WrapContentViewPager(SiteInfo.this);
                finalViewPager.setId(13);
                finalViewPager.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                finalViewPager.setOffscreenPageLimit(dbHelper.adsForLandMark.size());
                finalViewPager.setAdapter(new AdsAfterText(getSupportFragmentManager()));
                finalViewPager.setCurrentItem(0);


                finalViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                    @Override
                    public void onPageScrolled(int position, float positionOffset, int pagePixelOffset) {


                        LinearLayout.LayoutParams layoutParamsView = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

                        finalViewPager.setLayoutParams(layoutParamsView);


                    }

                    @Override
                    public void onPageSelected(int position) {

                    }

                    @Override
                    public void onPageScrollStateChanged(int state) {

                    }
                });

                linearLayout.addView(finalViewPager);
            }


            LinearLayout layout = (LinearLayout) findViewById(R.id.scrollLnear);

            // A 5 px white bar comes before the first ad image, and another follows each image.
            View view = new View(SiteInfo.this);
            view.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 5));
            view.setBackgroundColor(Color.parseColor("#FFFFFF"));
            layout.addView(view);

            for (int i = 0; i < dbHelper.adsForLandMark.size(); i++) {

                ImageView imageView = new ImageView(SiteInfo.this);
                LinearLayout.LayoutParams paramsImage = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                paramsImage.setMargins(0, 20, 0, 20);
                imageView.setLayoutParams(paramsImage);
                imageView.setAdjustViewBounds(true);

                // Each image downloads in the background from the BEACONS/ADS/ path on the server
                // plus the stored ad name, and is added to the layout before its bitmap arrives.
                new LandmarkFragment.DownloadImageTask(imageView).execute(MainActivity.ip_address + "BEACONS/ADS/" + dbHelper.adsForLandMark.get(i));

                layout.addView(imageView);
                View view1 = new View(SiteInfo.this);
                view1.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 5));
                view1.setBackgroundColor(Color.parseColor("#FFFFFF"));
                layout.addView(view1);

            }







            mDialog.dismiss();
        }

        /**
         * Returns one value per ad, each drawn uniformly from 0 to sentencesSize inclusive and
         * sorted ascending; for example, 2 ads and 6 sentences could give [1, 4].
         */
        protected int[] generateRandomNumbers(int sentencesSize) {
            int array[] = new int[dbHelper.adsForLandMark.size()];
            for (int i = 0; i < dbHelper.adsForLandMark.size(); i++) {
                array[i]  = new Random().nextInt(sentencesSize + 1);
            }
            Arrays.sort(array);
            return array;
        }
    }







}
