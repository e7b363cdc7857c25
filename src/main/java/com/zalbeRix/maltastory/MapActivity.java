/*
 * Shows landmarks from DBHelper as markers on a map, using icons from images in app-private
 * storage. The camera centres either on the landmark chosen in the "near me" flow (preferences
 * "fromNearMe" and "fromNearMeId") or on the device's last known location. If that location is
 * unavailable, it waits for a single GPS fix. Tapping a marker that has an id tag opens a details
 * dialog whose button opens SiteInfo. Back clears the near-me flags and returns to MainActivity.
 * onResume and onPause apply the same weekly timer rule as Locations.
 */
package com.zalbeRix.maltastory;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.zalbeRix.zalbeRix.R;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class MapActivity extends AppCompatActivity implements GoogleMap.OnMarkerClickListener, LocationListener{

    /**
     * Null until the map callback assigns it. Every marker and camera call depends on it.
     */
    GoogleMap mMap;
    SharedPreferences preferences;
    SharedPreferences.Editor editor;
    FusedLocationProviderClient mFusedLocationProviderClient;
    /**
     * Used only for the one-shot GPS fallback in getDeviceLocation.
     */
    LocationManager lm;
    DBHelper dbHelper;
    /**
     * Holds the most recent details dialog; each marker tap replaces it.
     */
    Dialog dialog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        try{
            getSupportActionBar().hide();
        }catch(NullPointerException e){}

        setContentView(R.layout.map);

        preferences = getSharedPreferences("HERITAGE",MODE_PRIVATE);
        editor = getSharedPreferences("HERITAGE",MODE_PRIVATE).edit();

        lm = (LocationManager) getSystemService(LOCATION_SERVICE);
        mFusedLocationProviderClient = LocationServices.getFusedLocationProviderClient(this);

        // initializeMarkers, run from the map callback, uses dbHelper, which is assigned after
        // this call.
        initMap();

        dbHelper = new DBHelper(this);

    }

    public void initMap(){
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
        mapFragment.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap googleMap) {

                mMap = googleMap;

                // When arriving from "near me", device centring is skipped so it cannot override
                // the camera move to the chosen landmark.
                if(preferences.getInt("fromNearMe",0)!=1)getDeviceLocation();
                showMyMarker();
                initializeMarkers();
            }
        });
    }

    public void initializeMarkers(){

        // Five parallel lists. The loop indexes all of them with the same i, so they must line up
        // entry for entry and be at least as long as the names list.
        ArrayList<String> AllElementsIDsLandMarks = dbHelper.getAllElementsIDsLandMarks();
        ArrayList<String> AllElementsURLLandMarks = dbHelper.getPageAllElementsURLLandMark();
        ArrayList<String> AllElementsLandMarks = dbHelper.getPageAllElementsLandMark();
        ArrayList<String> AllElementsLats = dbHelper.getPageAllElementsLats();
        ArrayList<String> AllElementsLong = dbHelper.getPageAllElementsLong();


        Marker temp = null;
        for(int i=0;i<AllElementsLandMarks.size();i++){

            try{
                // Keeps letters only and lowercases them. Example: "Fort St. Elmo" becomes
                // "fortstelmo", and the file loaded is "fortstelmo.jpeg".
                String fileName = AllElementsLandMarks.get(i).replaceAll("[^A-Za-z]+","").toLowerCase();
                Bitmap bm = loadImageBitmap(getApplicationContext(),fileName+".jpeg");

                // A missing file gives a null bitmap, which makes createScaledBitmap throw and
                // sends this landmark to the catch branch. Icons are forced to 100 by 100 pixels
                // regardless of aspect ratio.
                Bitmap markerIcon = Bitmap.createScaledBitmap(bm, 100,100, false);

                // The click listener is registered only here, so it is in place only if at least
                // one landmark gets an image marker.
                mMap.setOnMarkerClickListener(this);

                temp = mMap.addMarker(new MarkerOptions()
                        .position(new LatLng(Double.parseDouble(AllElementsLats.get(i)), Double.parseDouble(AllElementsLong.get(i))))
                        .title(AllElementsLandMarks.get(i))
                        .icon(BitmapDescriptorFactory.fromBitmap(markerIcon)));

                // Only image markers get an id tag. Markers from the catch branch have none, so
                // tapping them opens no dialog.
                temp.setTag(AllElementsIDsLandMarks.get(i));
            }catch (Exception ex){
                // no stored image: plain marker
                temp = mMap.addMarker(new MarkerOptions()
                        .position(new LatLng(Double.parseDouble(AllElementsLats.get(i)), Double.parseDouble(AllElementsLong.get(i))))
                        .title(AllElementsLandMarks.get(i)));
            }

            // With or without a stored image, the landmark chosen in "near me" gets the
            // camera.
            if(preferences.getInt("fromNearMe",0)==1){
                // The stored id defaults to 0 and is compared with each landmark id parsed from
                // the database; zoom level 15 is used.
                if(preferences.getInt("fromNearMeId",0)==Integer.parseInt(AllElementsIDsLandMarks.get(i))){

                    mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(
                            new LatLng(Double.parseDouble(AllElementsLats.get(i)), Double.parseDouble(AllElementsLong.get(i))),15));

                }
            }


        }

    }

    /**
     * Reads a file from app-private storage. It returns null if the file is missing, which is
     * logged, or if reading or decoding fails.
     */
    public Bitmap loadImageBitmap(Context context, String imageName) {
        Bitmap bitmap = null;
        FileInputStream fiStream;
        try {
            fiStream    = context.openFileInput(imageName);
            bitmap      = BitmapFactory.decodeStream(fiStream);
            fiStream.close();
        }catch(FileNotFoundException e) {
            Log.i("fileNotFound","File Not Found");
        }catch(Exception ex) {
            ex.printStackTrace();
        }
        return bitmap;
    }

    public void  showMyMarker(){
        // Holding either the fine or the coarse permission is enough. With neither, the
        // my-location layer and its button stay off.
        if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }

        mMap.setMyLocationEnabled(true);
        mMap.getUiSettings().setMyLocationButtonEnabled(true);
    }

    private void getDeviceLocation(){
        /*
         * Get the best and most recent location of the device, which may be null in rare
         * cases when a location is not available.
         */
        if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }

        // Registering the listener with this activity ties it to the activity's lifecycle; it is
        // removed when the activity stops.
        mFusedLocationProviderClient.getLastLocation().addOnCompleteListener(this, new OnCompleteListener() {

            @SuppressLint("MissingPermission")
            @Override
            public void onComplete(@NonNull Task task) {
                if (task.isSuccessful()) {
                    // Set the map's camera position to the current location of the device.
                    Location location = (Location) task.getResult();
                    if(location!=null){
                        mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(
                                new LatLng(location.getLatitude(), location.getLongitude()),15));
                    } else {
                        if (ActivityCompat.checkSelfPermission(MapActivity.this, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(getApplicationContext(), android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                            return;
                        }
                        // With no last known location, GPS updates are requested every 1000 ms
                        // with no minimum distance. onLocationChanged removes them after the first
                        // fix.
                        lm.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000, 0, MapActivity.this);
                    }
                } else {

                    // If the lookup task fails, the camera moves to fixed coordinates at zoom 15
                    // and the my-location button is hidden.
                    mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(
                            new LatLng(35, 16.1),15));
                    mMap.getUiSettings().setMyLocationButtonEnabled(false);
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Resets the near-me flags so the next visit centres on the device again. This handler
        // does not call super; the activity is left by starting MainActivity in a cleared task.
        editor.putInt("fromNearMe",0);
        editor.putInt("fromNearMeId",-1);
        editor.apply();
        Intent intent = new Intent(getBaseContext(), MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        String id = (String) marker.getTag();
        if (id == null) return false;
        int num = Integer.parseInt(id);
        openDetails(num);
        return false;
    }

    public void openDetails(final int id){

        dialog = new Dialog(this);
        dialog.setContentView(R.layout.show_on_map_details);

        dialog.show();

        // Index 0 holds the site name and index 1 holds its summary text.
        ArrayList<String> details = dbHelper.getSiteDetails(id+"");

        TextView siteName = (TextView) dialog.findViewById(R.id.site_name);
        ImageView imageView = (ImageView) dialog.findViewById(android.support.design.R.id.image);

        String fileName = details.get(0).replaceAll("[^A-Za-z]+","").toLowerCase();

        siteName.setText(details.get(0));
        imageView.setImageBitmap(loadImageBitmap(this,fileName+".jpeg"));

        TextView siteSummary = (TextView) dialog.findViewById(R.id.site_summary);

        // Shows a quarter of the summary, capped at 400 characters, followed by "...". Example:
        // 1000 characters give 250 shown; 2000 give 500, capped to 400; an empty summary shows
        // only "...".
        int max = details.get(1).length()/4;
        Log.i("max",max+"");

        if(max>400)siteSummary.setText(details.get(1).substring(0,400)+"...");
        else siteSummary.setText(details.get(1).substring(0,max)+"...");



        Point size = new Point();
        getWindowManager().getDefaultDisplay().getSize(size);

        int screenWidth=size.x;


        // setTextSize takes sp, so the title size is 2% of the screen width in pixels. Example:
        // 1080 gives 21.6 sp.
        siteName.setTextSize(screenWidth * 0.02f);

        Button button = (Button) dialog.findViewById(R.id.goToArticle);
        button.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View view) {
               // Stores which site to open and that the request came from the map, then starts
               // SiteInfo in a cleared task.
               editor.putString("landmark_id",""+id);

               editor.putInt("openedFromMap",1);
               editor.apply();

               Intent in = new Intent(MapActivity.this.getBaseContext(), SiteInfo.class);
               in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
               startActivity(in);
           }
        });
    }
    @Override
    protected void onResume() {
        // Same weekly rule as Locations: a stored "current_date" seven or more whole days old
        // zeroes "counter_editor" and restarts the shared timer. With no stored date, a new timer
        // starts.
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

                long days = diff/1000/60/60/24;

                if(days>=7){
                    editor.putInt("counter_editor",0);
                    editor.commit();

                    MainActivity.timerClass.backTimer(this);
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }else{
            new TimerClass(false).backTimer(this);
        }

        super.onResume();
    }

    @Override
    protected void onPause() {
        // Stops the timer and commits the not-running flag before the activity pauses.
        TimerClass.cancelTimer();
        editor.putBoolean("timer_running",false);
        editor.commit();
        super.onPause();
    }

    @Override
    public void onLocationChanged(Location location) {
        // Unregisters first, so only the first GPS fix moves the camera.
        lm.removeUpdates(this);
        double latitude=location.getLatitude();
        double longitude=location.getLongitude();
        mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(
                new LatLng(latitude, longitude),15));
    }

    /**
     * Required by LocationListener; this and the next two callbacks take no action.
     */
    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {

    }

    @Override
    public void onProviderEnabled(String provider) {

    }

    @Override
    public void onProviderDisabled(String provider) {

    }
}
