/*
 * Builds one pager page of up to four landmark tiles for the location in LandMarks.location_id.
 * The page number comes from the fragment arguments, and DBHelper supplies that page's ids, image
 * paths and display names, read as parallel lists. Each tile image is loaded from a private file
 * named after the landmark text, or from the server through Picasso when that file is missing. The
 * id is kept in the image tag, a dark tint is applied, and the caption is set. Slots beyond the
 * number of results are hidden.
 */
package com.zalbeRix.maltastory;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalbeRix.zalbeRix.R;
import com.squareup.picasso.Picasso;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.util.ArrayList;

@SuppressWarnings("deprecation")
public class LandmarkFragment extends Fragment
{
    DBHelper dbHelper;

    TextView pageButton;

    @Nullable
    @Override
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        // Requires an arguments Bundle; a missing "pageNumber" key yields 0.
        int pageNumber = getArguments().getInt("pageNumber");
        View view = inflater.inflate(R.layout.fragment_landmarks_layout, container, false);

        dbHelper = new DBHelper(getContext());

        pageButton = (TextView)view.findViewById(R.id.pageButton);

        // From here on, StrictMode flags nothing on this thread, including the file reads done on
        // the main thread in loadImageBitmap.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);

        try {
            checking(view, pageNumber);
        }
        catch (MalformedURLException e)
        {
            Log.i("log_error_checking", e.getMessage());
        }
        return view;
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    public void checking(View view, int pageNumber) throws MalformedURLException
    {
        // The three lists are indexed by the same i below, so they must be the same length and in
        // the same order; the loop runs over the size of arrayListImages.
        ArrayList<String> arrayListID = dbHelper.getAllElementsIDsLandMarks(pageNumber, Integer.parseInt(LandMarks.location_id));
        ArrayList<String> arrayListImagesURL = dbHelper.getPageAllElementsURLLandMark(pageNumber,Integer.parseInt(LandMarks.location_id));
        ArrayList<String> arrayListImages = dbHelper.getPageAllElementsLandMark(pageNumber, Integer.parseInt(LandMarks.location_id));

        // Tile containers in slot order; the second loop hides those past the result count.
        int relativeLayouts[] = new int[]{
                R.id.relativelayout,
                R.id.relativelayout2,
                R.id.relativelayout3,
                R.id.relativelayout4};

        // For example, page 2 of 3 reads "2/3"; the total is the static count LandMarks computes.
        pageButton.setText(pageNumber+"/"+LandMarks.page);
        // Only indexes 0 to 3 match a case; any fifth or later result is skipped.
        for(int i = 0; i < arrayListImages.size(); i++)
        {
            String file_name = "";
            ImageView image = null;
            switch (i)
            {
                case 0:
                    image = (ImageView)view.findViewById(R.id.button1);
                    // The file name keeps only letters, in lower case: "Fort St. Elmo 2" becomes
                    // "fortstelmo.jpeg". Names that differ only in digits or punctuation therefore
                    // share one file.
                    file_name = arrayListImages.get(i).replaceAll("[^A-Za-z]+", "").toLowerCase()+".jpeg";
                    // The fallback URL is the server address plus "LANDMARKS/" plus the path for
                    // this row.
                    image.setImageBitmap(loadImageBitmap(getContext(), file_name, MainActivity.ip_address+"LANDMARKS/"+arrayListImagesURL.get(i), image));
                    // The tag carries the landmark id that LandMarks.goToInfo saves as
                    // "landmark_id" when this image is tapped.
                    image.setTag(arrayListID.get(i));
                    // A black overlay at alpha 120 of 255, about 47 percent, darkens the image so
                    // the caption stays readable.
                    image.setColorFilter(Color.argb(120, 0, 0, 0));
                    ((TextView)view.findViewById(R.id.myImageViewText1)).setText(arrayListImages.get(i));
                    break;
                case 1:
                    image = (ImageView)view.findViewById(R.id.button2);
                    file_name = arrayListImages.get(i).replaceAll("[^A-Za-z]+", "").toLowerCase()+".jpeg";
                    image.setImageBitmap(loadImageBitmap(getContext(), file_name, MainActivity.ip_address+"LANDMARKS/"+arrayListImagesURL.get(i), image));
                    image.setTag(arrayListID.get(i));
                    image.setColorFilter(Color.argb(120, 0, 0, 0));
                    ((TextView)view.findViewById(R.id.myImageViewText2)).setText(arrayListImages.get(i));
                    break;
                case 2:
                    image = (ImageView)view.findViewById(R.id.button3);
                    file_name = arrayListImages.get(i).replaceAll("[^A-Za-z]+", "").toLowerCase()+".jpeg";
                    image.setImageBitmap(loadImageBitmap(getContext(), file_name, MainActivity.ip_address+"LANDMARKS/"+arrayListImagesURL.get(i), image));
                    image.setTag(arrayListID.get(i));
                    image.setColorFilter(Color.argb(120, 0, 0, 0));
                    ((TextView)view.findViewById(R.id.myImageViewText3)).setText(arrayListImages.get(i));
                    break;
                case 3:
                    image = (ImageView)view.findViewById(R.id.button4);
                    file_name = arrayListImages.get(i).replaceAll("[^A-Za-z]+", "").toLowerCase()+".jpeg";
                    image.setImageBitmap(loadImageBitmap(getContext(), file_name, MainActivity.ip_address+"LANDMARKS/"+arrayListImagesURL.get(i), image));
                    image.setTag(arrayListID.get(i));
                    image.setColorFilter(Color.argb(120, 0, 0, 0));
                    ((TextView)view.findViewById(R.id.myImageViewText4)).setText(arrayListImages.get(i));
                    break;
            }
        }

        //if less than four images
        for(int i = arrayListImages.size(); i < relativeLayouts.length; i++)
        {
            // With 2 results, slots 2 and 3 are hidden. INVISIBLE keeps their space, so the grid
            // layout does not shift.
            RelativeLayout relativeLayout = ((RelativeLayout)view.findViewById(relativeLayouts[i]));
            relativeLayout.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Returns the decoded private file when it exists. Otherwise Picasso is asked to fill
     * imageView from URL and the method returns null; other errors are printed and also return
     * null.
     */
    public Bitmap loadImageBitmap(Context context, String fileName, String URL, ImageView imageView) {
        Bitmap bitmap = null;
        FileInputStream fiStream;
        try {
            fiStream    = context.openFileInput(fileName);
            bitmap      = BitmapFactory.decodeStream(fiStream);
            fiStream.close();
        } catch (FileNotFoundException e) {
            Picasso.with(getContext())
                    .load(URL)
                    .into( imageView);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * Static, so it holds no reference to the fragment; the only state it carries is the target
     * ImageView passed to the constructor.
     */
    static class DownloadImageTask extends AsyncTask<String, Void, Bitmap> {
        ImageView bmImage;

        public DownloadImageTask(ImageView bmImage) {
            this.bmImage = bmImage;
        }

        protected Bitmap doInBackground(String... urls) {
            String urldisplay = urls[0];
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

        /**
         * Runs on the UI thread; a failed download passes null and clears the image.
         */
        protected void onPostExecute(Bitmap result) {
            bmImage.setImageBitmap(result);
        }
    }
}
