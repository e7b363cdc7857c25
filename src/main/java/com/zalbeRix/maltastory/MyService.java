/*
 * Turns Nearby Messages intents into landmark notifications. For each found or lost message, the
 * message content is parsed as an integer landmark id and handed to an AsyncTask. In the
 * background, the task posts that id, a device description and a status flag (1 for found, 0 for
 * lost) to the server. It reads the title and image name from the first JSON element, downloads
 * the image, and then shows a notification on the main thread. Found notifications open
 * MainActivity with the landmark id and each gets a fresh notification id. Lost notifications also
 * clear stored landmarks through the DBHelper made in onCreate and reuse one fixed id.
 */
package com.zalbeRix.maltastory;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.StrictMode;
import android.support.annotation.RequiresApi;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.google.android.gms.nearby.Nearby;
import com.google.android.gms.nearby.messages.Message;
import com.google.android.gms.nearby.messages.MessageListener;
import com.zalbeRix.zalbeRix.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.concurrent.atomic.AtomicInteger;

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

public class MyService extends NonStopIntentService {
    private Handler mHandler = new Handler();
    private Timer mTimer = null;
    /**
     * Milliseconds of foreground time counted by buyUsACoffee, growing by INTERVAL on each call
     * that finds the app in front.
     */
    private long showBuyCoffee = 0;
    /**
     * Ten seconds in milliseconds (10,000); buyUsACoffee compares its total with 60 of these,
     * 600,000 ms.
     */
    public static final long INTERVAL = 1000 * 10;
    int idGlobal;
    String  nameGlobal;
    String urlGlobal;
    DBHelper dbHelper;

    public MyService() {
        super("MyService");
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is refused, so the service is reached only through started intents.
        throw new UnsupportedOperationException("unsupported Operation");
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    @Override
    public void onCreate() {

        // This thread policy permits every operation, so disk or network access on this thread is
        // not flagged by StrictMode.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
        super.onCreate();
        // GetDataLost uses this helper to delete landmarks, so it must exist before any intent is
        // handled.
        dbHelper = new DBHelper(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    Message mMessage;
    MessageListener mMessageListener;

    @SuppressLint("LongLogTag")
    @Override
    protected void onHandleIntent(Intent intent) {
        Log.i("handling_intent", "Handle Intent");
        if (intent != null) {
            // handleIntent reads the messages carried by the delivered intent and calls onFound or
            // onLost for them.
            Nearby.Messages.handleIntent(intent, new MessageListener() {
                @Override
                public void onFound(Message message) {
                    // Found messages from any other namespace produce no notification.
                    if (!message.getNamespace().equals("NEARBY_NAMESPACE")) {
                        return;
                    }
                    Log.i("message_lost", "Message Found");

                    // The content bytes must be the decimal digits of a landmark id, so bytes "42"
                    // give 42; any other content makes parseInt throw NumberFormatException.
                    int landmarkId = Integer.parseInt(new String(message.getContent()));
                    sendNotification(landmarkId);
                }

                @Override
                public void onLost(Message message) {
                    // Concatenating a byte array logs its type and identity hash, not the text.
                    Log.i("message_lost", "" + message.getContent());
                    int landmarkId = Integer.parseInt(new String(message.getContent()));
                    sendNotificationLost(landmarkId);
                }
            });
        }


    }

    /**
     * Fields are written in doInBackground and read in onPostExecute, which AsyncTask runs
     * afterwards on the main thread.
     */
    private class GetData extends AsyncTask<String, Void, String> {
        private ProgressDialog mDialog;

        String name = "";
        String imageFile = "";
        int internal_id = 0;
        int id = 0;
        Bitmap bmp = null;

        @Override
        protected String doInBackground(String... strings) {
            String responseText = "error";

            List<NameValuePair> nameValuePairs = new ArrayList<>();
            nameValuePairs.add(new BasicNameValuePair("key", strings[0]));
            // The device is described by its build manufacturer, model and product joined with
            // spaces.
            nameValuePairs.add(new BasicNameValuePair
                    ("phone_id", Build.MANUFACTURER + " " + Build.MODEL + " " + Build.PRODUCT));

            // Status 1 marks a found beacon; GetDataLost sends 0 for the same key.
            nameValuePairs.add(new BasicNameValuePair("status_id", "" + 1));

            // The id is kept so onPostExecute can tag the PendingIntent and its extras with it.
            internal_id = Integer.parseInt(strings[0]);
            String jsonString = "";
            HttpResponse response = null;
            try {
                HttpClient httpclient = new DefaultHttpClient();
                HttpPost httppost2 = new HttpPost("http://landmarks-app.example/app/retrieveBeaconInfo.php");
                httppost2.setEntity(new UrlEncodedFormEntity(nameValuePairs));
                response = httpclient.execute(httppost2);

                jsonString = String.valueOf(EntityUtils.toString(response.getEntity()));

            } catch (Exception e) {
                Log.i("log_error", e.getMessage());
            }

            try {
                BufferedReader reader = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
                String line;
                while ((line = reader.readLine()) != null) {
                    responseText += line;
                }
            } catch (Exception e) {
            }


            // Only the first array element is read. An empty array or a missing key throws
            // JSONException, which is logged, and any fields not yet reached keep their empty or
            // zero defaults.
            try {
                JSONArray jArray = new JSONArray(jsonString);

                JSONObject json_data = jArray.getJSONObject(0);
                name = json_data.getString("title");
                imageFile = json_data.getString("landmark_image");
                id = json_data.getInt("id");

            } catch (JSONException e) {
                Log.i("log_error", e.getMessage());
            }
            // The image is fetched here, off the main thread, for onPostExecute.
            bmp = fetchImage(imageFile);
            // The result is unused; onPostExecute reads the fields instead.
            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            mDialog = new ProgressDialog(MyService.this);


        }

        @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
        @Override
        protected void onPostExecute(String s) {

            // This channel id matches the channel created below on Android O and later.
            NotificationCompat.Builder b = new NotificationCompat.Builder(getApplicationContext(), "notify_001");


            Intent ii = new Intent(getApplicationContext(), MainActivity.class);
            // These extras tell MainActivity that it was opened from a notification and for which
            // landmark.
            ii.putExtra("opened_from_not_id", internal_id);
            ii.putExtra("opened_from_not", true);
            // Using the landmark id as request code gives each landmark its own PendingIntent.
            // FLAG_UPDATE_CURRENT refreshes the extras when landmark 7 is found again instead of
            // creating a second one.
            PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(), internal_id, ii, PendingIntent.FLAG_UPDATE_CURRENT);


            NotificationCompat.BigTextStyle bigText = new NotificationCompat.BigTextStyle();
            bigText.bigText("Click here to view details on " + name.toLowerCase());

            bigText.setBigContentTitle(name);

            b.setContentIntent(pendingIntent);
            b.setSmallIcon(R.drawable.black_logo);
            b.setContentTitle(name);
            b.setContentText("Click here to view details on " + name.toLowerCase());
            b.setPriority(Notification.PRIORITY_MAX);

            // The same downloaded bitmap serves as the large icon and as the expanded picture.
            b.setLargeIcon(bmp);

            b.setStyle(new NotificationCompat.BigPictureStyle().bigPicture(bmp));
            b.setAutoCancel(true);

            NotificationManager notificationManager = (NotificationManager) getApplicationContext().getSystemService(NOTIFICATION_SERVICE);


            // Channels exist only from Android O. Creating one with an id that already exists
            // keeps the existing channel.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

                NotificationChannel channel = new NotificationChannel("notify_001",
                        "Channel human readable title",
                        NotificationManager.IMPORTANCE_DEFAULT);

                notificationManager.createNotificationChannel(channel);

            }


            // getID yields 1, 2, 3 and so on, so each found notification is shown separately
            // rather than replacing the last.
            notificationManager.notify(getID(), b.build());

            Log.i("log_started", "STARTED FORE");
        }
        /**
         * A static counter is shared by all GetData instances and restarts at 0 with each process.
         */
        private static final AtomicInteger idCounter = new AtomicInteger(0);

        public int getID() {
            return idCounter.incrementAndGet();
        }
    }

    /**
     * Mirrors GetData for a lost beacon, but also deletes the stored landmarks and uses a fixed
     * notification id.
     */
    private class GetDataLost extends AsyncTask<String, Void, String> {
        private ProgressDialog mDialog;

        String name = "";
        String imageFile = "";
        int internal_id = 0;
        Bitmap bmp = null;

        @Override
        protected String doInBackground(String... strings) {
            String responseText = "error";

            List<NameValuePair> nameValuePairs = new ArrayList<>();
            nameValuePairs.add(new BasicNameValuePair("key", strings[0]));
            nameValuePairs.add(new BasicNameValuePair
                    ("phone_id", Build.MANUFACTURER + " " + Build.MODEL + " " + Build.PRODUCT));

            // Status 0 tells the server that the beacon was lost.
            nameValuePairs.add(new BasicNameValuePair("status_id", "" + 0));

            internal_id = Integer.parseInt(strings[0]);
            String jsonString = "";
            HttpResponse response = null;
            try {
                HttpClient httpclient = new DefaultHttpClient();
                HttpPost httppost2 = new HttpPost("http://landmarks-app.example/app/retrieveBeaconInfo.php");
                httppost2.setEntity(new UrlEncodedFormEntity(nameValuePairs));
                response = httpclient.execute(httppost2);

                jsonString = String.valueOf(EntityUtils.toString(response.getEntity()));

            } catch (Exception e) {
                Log.i("log_error", e.getMessage());
            }

            try {
                BufferedReader reader = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
                String line;
                while ((line = reader.readLine()) != null) {
                    responseText += line;
                }
            } catch (Exception e) {
            }


            try {
                JSONArray jArray = new JSONArray(jsonString);

                JSONObject json_data = jArray.getJSONObject(0);
                name = json_data.getString("title");
                imageFile = json_data.getString("landmark_image");
                int id = json_data.getInt("id");

                // The deletion runs only after title, image and id were all read; on a
                // JSONException the stored landmarks stay.
                MyService.this.dbHelper.deleteLandmarks();


            } catch (JSONException e) {
                Log.i("log_error", e.getMessage());
            }
            // The image is fetched here, off the main thread, for onPostExecute.
            bmp = fetchImage(imageFile);

            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            mDialog = new ProgressDialog(MyService.this);


        }

        @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
        @Override
        protected void onPostExecute(String s) {
            NotificationCompat.Builder b = new NotificationCompat.Builder(getApplicationContext(), "notify_001");


            Intent ii = new Intent(getApplicationContext(), MainActivity.class);
            // Request code 0 and no extras open MainActivity plainly, and every lost notification
            // shares this PendingIntent.
            PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(), 0, ii, PendingIntent.FLAG_UPDATE_CURRENT);


            NotificationCompat.BigTextStyle bigText = new NotificationCompat.BigTextStyle();
            bigText.bigText("Connection has been lost for " + name.toLowerCase());

            bigText.setBigContentTitle("Connection has been lost with " + name);

            b.setContentIntent(pendingIntent);
            b.setSmallIcon(R.drawable.black_logo);
            b.setContentTitle("Message Lost with " + name);
            b.setContentText("Connection has been lost for " + name.toLowerCase());
            b.setPriority(Notification.PRIORITY_MAX);

            b.setLargeIcon(bmp);

            b.setStyle(new NotificationCompat.BigPictureStyle().bigPicture(bmp));
            b.setAutoCancel(true);

            NotificationManager notificationManager = (NotificationManager) getApplicationContext().getSystemService(NOTIFICATION_SERVICE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

                NotificationChannel channel = new NotificationChannel("notify_001",
                        "Channel human readable title",
                        NotificationManager.IMPORTANCE_DEFAULT);

                notificationManager.createNotificationChannel(channel);

            }

            // A fixed id means each newer lost notification replaces the previous one.
            notificationManager.notify(12345679, b.build());

        }
    }



    // accumulates the time the app is in the foreground, tracked in 10 second intervals
    public void buyUsACoffee() {

        // Time is counted only while the named package owns the top activity.
        boolean foreground = isForeground("com.maltastory.maltastory");
        if (foreground) {
            showBuyCoffee = showBuyCoffee + INTERVAL;
            // The total passes 600,000 ms on the 61st call that finds the app in the foreground.
            if (showBuyCoffee > INTERVAL * 60) {

            }
        }
    }

    public boolean isForeground(String myPackage) {
        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        // At most one task is asked for, the most recent, and its top activity's package decides
        // the result.
        List<ActivityManager.RunningTaskInfo> runningTaskInfo = manager.getRunningTasks(1);
        ComponentName componentInfo = runningTaskInfo.get(0).topActivity;
        if (componentInfo.getPackageName().equals(myPackage)) return true;
        return false;
    }

    /**
     * Downloads the landmark image that both beacon notifications show; null when it cannot be read.
     */
    private Bitmap fetchImage(String imageFile) {
        URL url = null;
        try {
            // The file name from the JSON is appended to the images path; an empty name yields the
            // directory path itself.
            url = new URL("http://landmarks-app.example/app/LANDMARKS/" + imageFile);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        Bitmap bmp = null;
        // Try-with-resources closes the stream. decodeStream returns null for data that is not a
        // decodable image, and an IOException is logged and leaves bmp null.
        try (InputStream in = url.openConnection().getInputStream()) {
            bmp = BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bmp;
    }

    public void sendNotification(int landmarkId) {

        Log.i("SEND_NOTIFICATION", "sending");
        GetData latest = new GetData();
        // The id travels as a string and is parsed back in doInBackground; the notification is
        // posted when the task completes.
        latest.execute(landmarkId + "");
    }

    public void sendNotificationLost(int landmarkId) {

        GetDataLost g = new GetDataLost();
        // Same flow as sendNotification, but through the lost task with status 0.
        g.execute(landmarkId + "");
    }
}
