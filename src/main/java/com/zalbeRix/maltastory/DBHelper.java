package com.zalbeRix.maltastory;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.Collections;

/**
 * The app's store, filled by MainActivity's download: the localities of the four regions and
 * their landmarks, each row with the page (four rows a page) it was given when it was inserted.
 * Lists that are read side by side come back in insertion order. The site page's extra images
 * and ads are kept in two static lists that hold the landmark on screen only.
 */
public class DBHelper extends SQLiteOpenHelper
{
    /**
     * Image names of the landmark on screen, read by SwipeAdapterRestImages and TestPagerAdapter.
     */
    public static ArrayList<String> restOfImages = new ArrayList<>();
    /**
     * Ad image names of the landmark on screen, read by the ad pagers and SiteInfo.
     */
    public static ArrayList<String> adsForLandMark = new ArrayList<>();

    public DBHelper(Context context)
    {
        super(context, "maltastory.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db)
    {
        db.execSQL("CREATE TABLE localities (id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, image TEXT, type INTEGER, server_image TEXT, locality_id INTEGER, page INTEGER)");
        db.execSQL("CREATE TABLE landmarks (id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, image TEXT, page INTEGER, landmark_id INTEGER, location_id INTEGER, description TEXT, latitude TEXT, longitude TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {
        // Only version 1 exists.
    }

    //<><><><><><><><><><><><><><><><><><><><><> Localities <><><><><><><><><><><><><><><><><><><><><><>//
    public void insertData(String name, String imageName, int type, String serverImage, int localityId, int page)
    {
        ContentValues values = new ContentValues();
        values.put("name", name);
        values.put("image", imageName);
        values.put("type", type);
        values.put("server_image", serverImage);
        values.put("locality_id", localityId);
        values.put("page", page);
        getWritableDatabase().insert("localities", null, values);
    }

    public int getLocsCount(int type)
    {
        return Integer.parseInt(column("SELECT COUNT(*) FROM localities WHERE type = ?", type).get(0));
    }

    public int getProfilesCount()
    {
        return Integer.parseInt(column("SELECT COUNT(*) FROM localities").get(0));
    }

    public void deleteLocations()
    {
        getWritableDatabase().delete("localities", null, null);
    }

    public ArrayList<String> getPageAllElements(int page, int type)
    {
        return column("SELECT name FROM localities WHERE page = ? AND type = ? ORDER BY id", page, type);
    }

    public ArrayList<String> getPageAllElementsIDs(int page, int type)
    {
        return column("SELECT locality_id FROM localities WHERE page = ? AND type = ? ORDER BY id", page, type);
    }

    public ArrayList<String> getPageAllElementsURL(int page, int type)
    {
        return column("SELECT server_image FROM localities WHERE page = ? AND type = ? ORDER BY id", page, type);
    }

    public String getLocation(int localityId)
    {
        ArrayList<String> names = column("SELECT name FROM localities WHERE locality_id = ?", localityId);
        return names.isEmpty() ? "" : names.get(0);
    }

    //<><><><><><><><><><><><><><><><><><><><><> Landmarks <><><><><><><><><><><><><><><><><><><><><><>//
    public void insertLandMark(String name, String image, int page, int landmarkId, int locationId, String description, String latitude, String longitude)
    {
        ContentValues values = new ContentValues();
        values.put("name", name);
        values.put("image", image);
        values.put("page", page);
        values.put("landmark_id", landmarkId);
        values.put("location_id", locationId);
        values.put("description", description);
        values.put("latitude", latitude);
        values.put("longitude", longitude);
        getWritableDatabase().insert("landmarks", null, values);
    }

    public int getLandsCount(int locationId)
    {
        return Integer.parseInt(column("SELECT COUNT(*) FROM landmarks WHERE location_id = ?", locationId).get(0));
    }

    public void deleteLandmarks()
    {
        getWritableDatabase().delete("landmarks", null, null);
    }

    public void updateDescription(String description, int landmarkId)
    {
        ContentValues values = new ContentValues();
        values.put("description", description);
        getWritableDatabase().update("landmarks", values, "landmark_id = ?", new String[]{"" + landmarkId});
    }

    public ArrayList<String> getAllElementsIDsLandMarks(int page, int locationId)
    {
        return landmarksOfPage("landmark_id", page, locationId);
    }

    public ArrayList<String> getPageAllElementsLandMark(int page, int locationId)
    {
        return landmarksOfPage("name", page, locationId);
    }

    public ArrayList<String> getPageAllElementsURLLandMark(int page, int locationId)
    {
        return landmarksOfPage("image", page, locationId);
    }

    public ArrayList<String> getAllElementsIDsLandMarks()
    {
        return column("SELECT landmark_id FROM landmarks ORDER BY id");
    }

    public ArrayList<String> getPageAllElementsLandMark()
    {
        return column("SELECT name FROM landmarks ORDER BY id");
    }

    public ArrayList<String> getPageAllElementsURLLandMark()
    {
        return column("SELECT image FROM landmarks ORDER BY id");
    }

    public ArrayList<String> getPageAllElementsLats()
    {
        return column("SELECT latitude FROM landmarks ORDER BY id");
    }

    public ArrayList<String> getPageAllElementsLong()
    {
        return column("SELECT longitude FROM landmarks ORDER BY id");
    }

    /**
     * The landmark's name at 0 and its description at 1; empty when the id is not stored.
     */
    public ArrayList<String> getSiteDetails(String landmarkId)
    {
        return column("SELECT name, description FROM landmarks WHERE landmark_id = ? LIMIT 1", landmarkId);
    }

    public ArrayList<String> getSiteInfo(int landmarkId)
    {
        return getSiteDetails("" + landmarkId);
    }

    //<><><><><><><><><><><><><><><><><><><><><> Site page lists <><><><><><><><><><><><><><><><><><><><><>//
    public void insertImage(String imageName)
    {
        restOfImages.add(imageName);
    }

    /**
     * Empties both lists of the site page, its images and its ad images, for the next landmark.
     */
    public void deleteAllRestImages()
    {
        restOfImages.clear();
        adsForLandMark.clear();
    }

    public void insertAd(String adName)
    {
        adsForLandMark.add(adName);
    }

    public void shuffleArrayList()
    {
        Collections.shuffle(adsForLandMark);
    }

    private ArrayList<String> landmarksOfPage(String columnName, int page, int locationId)
    {
        return column("SELECT " + columnName + " FROM landmarks WHERE page = ? AND location_id = ? ORDER BY id", page, locationId);
    }

    /**
     * Every column of every row that the query gives, as text, row after row.
     */
    private ArrayList<String> column(String sql, Object... args)
    {
        String[] params = new String[args.length];
        for (int i = 0; i < args.length; i++)
            params[i] = String.valueOf(args[i]);

        ArrayList<String> values = new ArrayList<>();
        Cursor cursor = getReadableDatabase().rawQuery(sql, params);
        while (cursor.moveToNext())
            for (int i = 0; i < cursor.getColumnCount(); i++)
                values.add(cursor.getString(i));
        cursor.close();
        return values;
    }
}
