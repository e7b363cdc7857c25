/*
 * Lists the landmarks lying within a fixed radius of the device as tappable image tiles, two per
 * row, and hands a chosen landmark to other screens. onCreate checks the location permission and
 * whether the network provider is on. If it is off, it asks Play services to resolve the location
 * settings, and onActivityResult then offers a return to MainActivity. If it is on, it uses the
 * most accurate last known fix from getLastKnownLocation, or requests one network update that
 * onLocationChanged filters and lays out the same way. Tiles call openDetails, which shows a
 * dialog and passes the landmark id to SiteInfo or MapActivity through the "HERITAGE" shared
 * preferences, while onResume and onPause start and stop a shared timer.
 */
package com.zalbeRix.maltastory;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.zalbeRix.zalbeRix.R;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class NearMe extends AppCompatActivity implements LocationListener
{
    /**
     * Set by getLastKnownLocation and used by onLocationChanged to stop updates once the first fix
     * arrives.
     */
    LocationManager mLocationManager;
    /**
     * Container that receives one horizontal row of tiles per pair of nearby landmarks.
     */
    LinearLayout ll;

    /**
     * Radius in kilometres compared with CalculationByDistance results; the test is inclusive, so
     * a landmark exactly 4.0 km away is listed.
     */
    double maxDistance = 4.0;

    /**
     * The reader and editor both point at the "HERITAGE" preferences file; the editor writes the
     * handoff keys that other activities read.
     */
    SharedPreferences preferences;
    SharedPreferences.Editor editor;
    /**
     * Holds the most recent details dialog; each openDetails call replaces it.
     */
    Dialog dialog;
    /**
     * Created only in the network-enabled branch of onCreate, before any tile or location listener
     * can use it, so openDetails and onLocationChanged depend on that branch having run.
     */
    DBHelper dbHelper;

    /**
     * Device position, used as the second point in every distance calculation.
     */
    double latitude,longitude;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to run before setContentView, otherwise the framework rejects
        // it.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        try
        {
            // getSupportActionBar returns null when the theme has no action bar, so the resulting
            // NullPointerException is swallowed.
            getSupportActionBar().hide();
        }
        catch (NullPointerException e){}

        setContentView(R.layout.near_me);

        preferences = getSharedPreferences("HERITAGE",MODE_PRIVATE);
        editor = getSharedPreferences("HERITAGE",MODE_PRIVATE).edit();
        ll = (LinearLayout) findViewById(R.id.primaryLayout);

        //without a location permission there is nothing to show
        LocationManager mLocationManager = (LocationManager)getSystemService(Context.LOCATION_SERVICE);
        // Neither fine nor coarse access granted leaves the screen with an empty layout; no
        // permission request is made here.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED)
        {
            return;
        }

        //check if network location is enabled or not
        // Only the network provider is checked; if it is off, the settings resolution flow runs
        // and no landmarks are listed on this pass.
        boolean networkEnabled = mLocationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        Log.i("near_me","near me entered " + networkEnabled);

        if (networkEnabled==false)//the network is off
        {
            // This request only tells the settings client what accuracy and rate are needed: 10 s
            // normal interval and 1 s fastest interval.
            LocationRequest locationRequest = LocationRequest.create()
                    .setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY)
                    .setInterval(10 * 1000)
                    .setFastestInterval(1 * 1000);

            LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder()
                    .addLocationRequest(locationRequest);

            //always show the settings dialog
            builder.setAlwaysShow(true);
            //the answer of the dialog is handled in onActivityResult with request code 1
            Task<LocationSettingsResponse> result =
                    LocationServices.getSettingsClient(this).checkLocationSettings(builder.build());

            result.addOnCompleteListener(new OnCompleteListener<LocationSettingsResponse>()
            {
                @Override
                public void onComplete(@NonNull Task<LocationSettingsResponse> task)
                {
                    try
                    {
                        // getResult throws ApiException when the current settings do not satisfy
                        // the request; on success nothing further happens during this onCreate.
                        LocationSettingsResponse response = task.getResult(ApiException.class);
                    }
                    catch (ApiException exception)
                    {
                        // Only RESOLUTION_REQUIRED is acted on; any other failure code is ignored
                        // and the screen stays empty.
                        if (exception.getStatusCode() == LocationSettingsStatusCodes.RESOLUTION_REQUIRED)
                        {
                            try
                            {
                                ResolvableApiException resolvable = (ResolvableApiException) exception;
                                resolvable.startResolutionForResult(NearMe.this, 1);
                            }
                            catch (IntentSender.SendIntentException e)
                            {
                            }
                        }
                    }
                }
            });
        }
        else
        {
            // The fix can come from any enabled provider, not just the network one checked above.
            Location loc = getLastKnownLocation();

            // Built before the null check so the listener path in onLocationChanged also has a
            // helper to query.
            dbHelper = new DBHelper(this);

            if(loc != null)
            {
                longitude = loc.getLongitude();
                latitude = loc.getLatitude();

                Log.i("near_me", latitude + "," + longitude);

                ArrayList<String> elementsIDs = dbHelper.getAllElementsIDsLandMarks();

                //the index of elementslats and the index of element ids is the same
                ArrayList<String> elementsLats = dbHelper.getPageAllElementsLats();
                ArrayList<String> elementsLong = dbHelper.getPageAllElementsLong();
                ArrayList<String> difArr = new ArrayList<String>();

                for(int i=0;i<elementsIDs.size();i++)
                {

                    // Coordinates are stored as strings; a non-numeric value throws
                    // NumberFormatException, which is not caught here and leaves onCreate.
                    double lat = Double.parseDouble(elementsLats.get(i));
                    double lon = Double.parseDouble(elementsLong.get(i));

                    LatLng pos1 = new LatLng(lat,lon);
                    LatLng pos2 = new LatLng(latitude,longitude);

                    // Result is in kilometres, the same unit as maxDistance.
                    double distRes = CalculationByDistance(pos1,pos2);

                    if(distRes <= maxDistance)
                    {
                        Log.i("dist", "" + distRes);
                        String ldmrkID = elementsIDs.get(i);
                        difArr.add(ldmrkID);
                    }
                }

                // Sorting is on the id strings, so the order is lexicographic rather than by
                // distance or numeric id: ids "10", "2" and "9" end up as "10", "2", "9".
                Collections.sort(difArr);
                Log.i("euclidean_size",""+difArr.size());

                // Height is a fixed 350 px and weight 1, so the two tiles placed in one row split
                // its width equally.
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        350,1);
                LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);

                int count = difArr.size();

                Log.i("array_size",count + "");
                // Each pass builds one row from entries i and i+1; with 5 matches the rows hold
                // (0,1), (2,3) and (4) alone.
                for(int i=0;i<count;i=i+2)
                {
                    ArrayList<String> siteArr = null;

                    try
                    {
                        siteArr = dbHelper.getSiteDetails(difArr.get(i));

                        LinearLayout linearLayout = new LinearLayout(NearMe.this);
                        linearLayout.setLayoutParams(layoutParams);
                        linearLayout.setOrientation(LinearLayout.HORIZONTAL);

                        RelativeLayout rl = new RelativeLayout(NearMe.this);
                        rl.setLayoutParams(layoutParams);

                        // The image file name is the site name with every non-letter removed,
                        // lowercased, plus ".jpeg"; for example "St. John's Co-Cathedral" becomes
                        // "stjohnscocathedral.jpeg".
                        String tmpImage = siteArr.get(0).replaceAll("[^A-Za-z]+","").toLowerCase() + ".jpeg";
                        Log.i("tmpImage",tmpImage);

                        ImageView imageView = new ImageView(NearMe.this);
                        imageView.setLayoutParams(layoutParams);
                        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        // A missing file yields a null bitmap, leaving the image empty over the
                        // black background set below.
                        Bitmap bmp = loadImageBitmap(getApplicationContext(),tmpImage);
                        imageView.setImageBitmap(bmp);
                        // Semi-transparent black overlay darkens the photo so the white title
                        // stays readable.
                        imageView.setColorFilter(Color.argb(120,0,0,0));

                        rl.addView(imageView);

                        rl.setBackgroundColor(Color.parseColor("#000000"));

                        final TextView textView = new TextView(NearMe.this);
                        textView.setText(siteArr.get(0));
                        textView.setLayoutParams(textParams);
                        textView.setTextColor(Color.parseColor("#FFFFFF"));
                        textView.setGravity(Gravity.CENTER);

                        // The landmark id is stored as the view id so the click handler can read
                        // it back with getId; a non-numeric id throws and the row is skipped by
                        // the catch below.
                        final int id = Integer.parseInt(difArr.get(i));
                        rl.setId(id);

                        rl.addView(textView);

                        rl.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view)
                            {
                                openDetails(view.getId());
                            }
                        });

                        //try the second
                        if((i+1)<count)
                        {
                            RelativeLayout rl2 = new RelativeLayout(NearMe.this);
                            ArrayList<String> siteArr2 = dbHelper.getSiteDetails(difArr.get(i+1));

                            tmpImage = siteArr2.get(0).replaceAll("[^A-Za-z]+","").toLowerCase() + ".jpeg";
                            Log.i("tmpImage",tmpImage);

                            ImageView imV2 = new ImageView(NearMe.this);
                            imV2.setLayoutParams(layoutParams);
                            imV2.setScaleType(ImageView.ScaleType.CENTER_CROP);
                            bmp = loadImageBitmap(getApplicationContext(),tmpImage);
                            imV2.setImageBitmap(bmp);
                            imV2.setColorFilter(Color.argb(120,0,0,0));

                            TextView textView1 = new TextView(NearMe.this);
                            textView1.setText(siteArr2.get(0));
                            textView1.setTextColor(Color.parseColor("#FFFFFF"));
                            textView1.setLayoutParams(textParams);
                            textView1.setGravity(Gravity.CENTER);

                            int id2 = Integer.parseInt(difArr.get(i+1));
                            rl2.setId(id2);

                            rl2.setLayoutParams(layoutParams);

                            rl2.addView(imV2);
                            rl2.addView(textView1);

                            rl2.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view)
                                {
                                    openDetails(view.getId());
                                }
                            });

                            // rl2 is added before rl, so in each row the second landmark sits on
                            // the left and the first on the right.
                            linearLayout.addView(rl2);
                        }

                        linearLayout.addView(rl);
                        ll.addView(linearLayout);
                    }
                    catch (Exception e)
                    {
                        // Any failure while building a row drops that whole row, including its
                        // partner tile, and the loop continues with the next pair.
                        e.printStackTrace();
                    }
                }
            }
            else
            {
                Log.i("entered_null","entered");
                // The update listener is registered on the local manager from onCreate with the
                // network provider checked above. onLocationChanged later removes updates through
                // the field set in getLastKnownLocation, which is a separate reference.
                mLocationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 1000, 0, NearMe.this);
            }
        }
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data)
    {
        // Request code 1 comes from the settings resolution started in onCreate; resultCode is not
        // checked, so the dialog appears whether the user accepted or declined.
        if(requestCode == 1)
        {
            AlertDialog.Builder builder = new AlertDialog.Builder(NearMe.this);
            builder.setMessage("Please not that from here you will be re-directed to the main page. Kindly proceed according to your likings from there. ");
            builder.setTitle("Malta Story");
            builder.setPositiveButton("OK", null);

            // Only the last positive button set on the builder is kept, so tapping Ok starts
            // MainActivity.
            builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i)
                {
                    Intent intent = new Intent(getBaseContext(),MainActivity.class);
                    // NEW_TASK together with CLEAR_TASK discards the current task, so MainActivity
                    // becomes the only activity on the back stack.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                            Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                }
            });

            builder.setCancelable(true);
            AlertDialog dialog = builder.create();
            dialog.show();
        }
    }

    /**
     * Haversine great-circle distance in kilometres on a sphere of radius 6371 km; for example,
     * two points one degree of latitude apart give about 6371 × π/180 ≈ 111.2 km.
     */
    public double CalculationByDistance(LatLng StartP, LatLng EndP)
    {
        int Radius=6371;//radius of earth in Km
        double lat1 = StartP.latitude;
        double lat2 = EndP.latitude;
        double lon1 = StartP.longitude;
        double lon2 = EndP.longitude;
        double dLat = Math.toRadians(lat2-lat1);
        double dLon = Math.toRadians(lon2-lon1);
        double a = Math.sin(dLat/2) * Math.sin(dLat/2) +
                Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) *
                        Math.sin(dLon/2) * Math.sin(dLon/2);
        // c is the central angle in radians between the two points; multiplying it by the radius
        // gives the arc length.
        double c = 2 * Math.asin(Math.sqrt(a));
        double valueResult= Radius*c;
        double km=valueResult/1;
        // The rounded values below feed only the log line; the method returns the unrounded
        // valueResult.
        DecimalFormat newFormat = new DecimalFormat("####");
        int kmInDec =  Integer.valueOf(newFormat.format(km));
        double meter=valueResult%1000;
        int meterInDec= Integer.valueOf(newFormat.format(meter));
        Log.i("Radius Value",""+valueResult+"   KM  "+kmInDec+" Meter   "+meterInDec);

        return valueResult;
    }

    /**
     * id is the landmark id stored as the tile's view id; it is turned back into a string for the
     * database lookup.
     */
    public void openDetails(final int id)
    {
        dialog = new Dialog(this);
        dialog.setContentView(R.layout.near_me_details);
        dialog.show();

        // Index 0 of the details list is used as the site name and index 1 as the summary.
        ArrayList<String> siteArr = dbHelper.getSiteDetails(id + "");
        TextView textView = (TextView) dialog.findViewById(R.id.site_name);

        ImageView imageView = (ImageView) dialog.findViewById(android.support.design.R.id.image);
        String tmpImage = siteArr.get(0).replaceAll("[^A-Za-z]+","").toLowerCase() + ".jpeg";

        textView.setText(siteArr.get(0));
        Bitmap bmp = loadImageBitmap(this,tmpImage);
        imageView.setImageBitmap(bmp);

        TextView summaryTextView = (TextView) dialog.findViewById(R.id.site_summary);

        // This keeps a quarter of the summary, capped at 400 characters. For
        // example, 1000 characters become 250, and 2000 characters become 400 rather than 500.
        int summaryQuarter = siteArr.get(1).length()/4;
        Log.i("max",summaryQuarter + "");
        // A summary shorter than 4 characters gives a quarter of 0, so only "..." is shown.
        if(summaryQuarter>400)
        {
            summaryTextView.setText(siteArr.get(1).substring(0,400) + "...");
        }
        else
        {
            summaryTextView.setText((siteArr.get(1)).substring(0,summaryQuarter) + "...");
        }

        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        // setTextSize with one argument takes scaled pixels, so a 1080 px wide screen gives a
        // title size of 21.6 sp.
        textView.setTextSize(0.02F * size.x);

        //go to article
        Button goToArticle = (Button) dialog.findViewById(R.id.goToArticle);
        goToArticle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                // SiteInfo reads these keys; apply updates the in-memory preferences at once and
                // writes to disk in the background.
                editor.putString("landmark_id",id + "");
                editor.putInt("openedFromNearMe",1);
                editor.apply();

                Intent intent = new Intent(getBaseContext(),SiteInfo.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                        Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            }
        });

        Button showOnMap = (Button) dialog.findViewById(R.id.showOnMap);
        showOnMap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                // MapActivity reads these two keys to learn which landmark to focus on.
                editor.putInt("fromNearMe",1);
                editor.putInt("fromNearMeId",id);
                editor.apply();

                Intent intent = new Intent(getBaseContext(),MapActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                        Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            }
        });
    }

    public void goToArticle(View view)
    {

    }

    /**
     * Back does not simply finish this activity; it opens MainActivity and clears the task.
     */
    @Override
    public void onBackPressed()
    {
        Intent intent = new Intent(getBaseContext(),MainActivity.class);
        List<ResolveInfo> list = getPackageManager()
                .queryIntentActivities(intent, PackageManager.MATCH_ALL);
        // When more than one activity matches, a chooser is shown.
        if (list.size() > 1)
        {
            Intent chooser = Intent.createChooser(intent,
                    "Choose Activity");
            startActivity(chooser);
        }
        else
        {
            // If nothing handles the intent, back does nothing and the activity stays open.
            if (intent.resolveActivity(getPackageManager()) != null)
            {
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                        Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            }
        }
    }

    /**
     * Called for the single network update requested in onCreate when no last known fix existed;
     * it repeats the onCreate listing steps and appends rows to ll.
     */
    @Override
    public void onLocationChanged(Location location)
    {
        // Stopping updates first makes the listing run once, so rows are not added again on later
        // fixes.
        mLocationManager.removeUpdates(this);
        latitude = location.getLatitude();
        longitude = location.getLongitude();

        ArrayList<String> elementsIDs = dbHelper.getAllElementsIDsLandMarks();

        //the index of elementslats and the index of element ids is the same
        ArrayList<String> elementsLats = dbHelper.getPageAllElementsLats();
        ArrayList<String> elementsLong = dbHelper.getPageAllElementsLong();
        ArrayList<String> difArr = new ArrayList<String>();

        for(int i=0;i<elementsIDs.size();i++)
        {

            double lat = Double.parseDouble(elementsLats.get(i));
            double lon = Double.parseDouble(elementsLong.get(i));

            LatLng pos1 = new LatLng(lat,lon);
            LatLng pos2 = new LatLng(latitude,longitude);

            double distRes = CalculationByDistance(pos1,pos2);

            if(distRes <= maxDistance)
            {
                Log.i("dist", "" + distRes);
                String ldmrkID = elementsIDs.get(i);
                difArr.add(ldmrkID);
            }
        }

        // String sort again, so ids are ordered lexicographically as in onCreate.
        Collections.sort(difArr);
        Log.i("euclidean_size",""+difArr.size());

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                350,1);
        LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);

        int count = difArr.size();

        Log.i("array_size",count + "");
        // Rows pair entries i and i+1, and rl2 is added before rl, matching the onCreate layout.
        for(int i=0;i<count;i=i+2)
        {
            ArrayList<String> siteArr = null;

            try
            {
                siteArr = dbHelper.getSiteDetails(difArr.get(i));

                LinearLayout linearLayout = new LinearLayout(NearMe.this);
                linearLayout.setLayoutParams(layoutParams);
                linearLayout.setOrientation(LinearLayout.HORIZONTAL);

                RelativeLayout rl = new RelativeLayout(NearMe.this);
                rl.setLayoutParams(layoutParams);

                String tmpImage = siteArr.get(0).replaceAll("[^A-Za-z]+","").toLowerCase() + ".jpeg";
                Log.i("tmpImage",tmpImage);

                ImageView imageView = new ImageView(NearMe.this);
                imageView.setLayoutParams(layoutParams);
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                Bitmap bmp = loadImageBitmap(getApplicationContext(),tmpImage);
                imageView.setImageBitmap(bmp);
                imageView.setColorFilter(Color.argb(120,0,0,0));

                rl.addView(imageView);

                rl.setBackgroundColor(Color.parseColor("#000000"));

                final TextView textView = new TextView(NearMe.this);
                textView.setText(siteArr.get(0));
                textView.setLayoutParams(textParams);
                textView.setTextColor(Color.parseColor("#FFFFFF"));
                textView.setGravity(Gravity.CENTER);

                final int id = Integer.parseInt(difArr.get(i));
                rl.setId(id);

                rl.addView(textView);

                rl.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view)
                    {
                        openDetails(view.getId());
                    }
                });

                //try the second
                if((i+1)<count)
                {
                    RelativeLayout rl2 = new RelativeLayout(NearMe.this);
                    ArrayList<String> siteArr2 = dbHelper.getSiteDetails(difArr.get(i+1));

                    tmpImage = siteArr2.get(0).replaceAll("[^A-Za-z]+","").toLowerCase() + ".jpeg";
                    Log.i("tmpImage",tmpImage);

                    ImageView imV2 = new ImageView(NearMe.this);
                    imV2.setLayoutParams(layoutParams);
                    imV2.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    bmp = loadImageBitmap(getApplicationContext(),tmpImage);
                    imV2.setImageBitmap(bmp);
                    imV2.setColorFilter(Color.argb(120,0,0,0));

                    TextView textView1 = new TextView(NearMe.this);
                    textView1.setText(siteArr2.get(0));
                    textView1.setTextColor(Color.parseColor("#FFFFFF"));
                    textView1.setLayoutParams(textParams);
                    textView1.setGravity(Gravity.CENTER);

                    int id2 = Integer.parseInt(difArr.get(i+1));
                    rl2.setId(id2);

                    rl2.setLayoutParams(layoutParams);

                    rl2.addView(imV2);
                    rl2.addView(textView1);

                    rl2.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view)
                        {
                            openDetails(view.getId());
                        }
                    });

                    linearLayout.addView(rl2);
                }

                linearLayout.addView(rl);
                ll.addView(linearLayout);
            }
            catch (Exception e)
            {
                // A failure in one row skips only that row; later rows are still built.
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras)
    {

    }

    @Override
    public void onProviderEnabled(String provider)
    {

    }

    @Override
    public void onProviderDisabled(String provider)
    {

    }

    public void calculateDistance()
    {

    }

    /**
     * Returns the last known fix with the smallest accuracy radius across all enabled providers,
     * or null when no provider has a fix or the location permission is missing.
     */
    private Location getLastKnownLocation()
    {
        // Assigns the field, which onLocationChanged later uses to stop updates.
        mLocationManager = (LocationManager)getSystemService(LOCATION_SERVICE);
        List<String> providers = mLocationManager.getProviders(true);
        Location bestLocation = null;

        for (String provider : providers)
        {
            // With an empty provider list this check never runs and null is returned.
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED)
            {
                return null;
            }
            Location l = mLocationManager.getLastKnownLocation(provider);

            if (l == null) {
                continue;
            }
            // A smaller getAccuracy value is a tighter radius, so a 20 m fix replaces a 1500 m
            // one.
            if (bestLocation == null || l.getAccuracy() < bestLocation.getAccuracy())
            {
                // keep the most accurate last known location
                bestLocation = l;
            }
        }
        return bestLocation;
    }

    /*******************************************************
     Load image from the app's internal files as a Bitmap
     ******************************************************/
    public Bitmap loadImageBitmap(Context context, String imageName) {
        Bitmap bitmap = null;
        FileInputStream fiStream;
        try {
            // Reads from the app's private files directory; a missing file is ignored and null is
            // returned, while other errors are logged and also give null.
            fiStream = context.openFileInput(imageName);
            // decodeStream returns null when the data is not a decodable image.
            bitmap = BitmapFactory.decodeStream(fiStream);
            fiStream.close();
        } catch (FileNotFoundException e) {
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    @Override
    protected void onResume() {
        // "current_date" is stored as text in this day-month-year pattern and parsed back as
        // midnight of that day.
        final SimpleDateFormat sdf = new SimpleDateFormat("dd-MMM-yyyy");
        preferences = NearMe.this.getSharedPreferences("HERITAGE", MODE_PRIVATE);
        String savedDate = preferences.getString("current_date", "");

        if (!savedDate.equals("")) {
            Date dateFormatted = null;
            try {
                dateFormatted = sdf.parse(savedDate);
                Date currDate = new Date();
                // Elapsed whole days come from integer division of milliseconds; a saved date 7
                // days and a few hours ago gives 7 and triggers the reset.
                long diff = currDate.getTime() - dateFormatted.getTime();
                long seconds = diff / 1000;
                long minutes = seconds / 60;
                long hours = minutes / 60;
                long days = hours / 24;

                if (days >= 7) {
                    //reset the counter and restart the timer after 7 days
                    editor.putInt("counter_editor", 0);
                    // commit writes synchronously, so the reset counter is on disk before the
                    // timer restarts.
                    editor.commit();

                    // Restarts the timer through the static instance held by MainActivity rather
                    // than a new one.
                    MainActivity.timerClass.backTimer(NearMe.this);
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
        } else {
            // No saved date yet, so a fresh TimerClass is created and started instead.
            new TimerClass(false).backTimer(NearMe.this);
        }
        super.onResume();
    }

    @Override
    protected void onPause()
    {
        // Stops the shared timer while this screen is not in the foreground and records that it is
        // not running.
        TimerClass.cancelTimer();
        editor.putBoolean("timer_running",false);
        editor.commit();
        super.onPause();
    }
}
