/*
 * Shows one text resource full screen with no title or action bar; BuyUsACoffee reuses it by
 * changing pageText in its constructor, which runs before onCreate reads the field.
 */
package com.zalbeRix.maltastory;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Window;
import android.widget.TextView;

import com.zalbeRix.zalbeRix.R;

/**
 * Plain page of practical information for tourists; back returns to MainActivity.
 */
public class TouristInfo extends AppCompatActivity
{
    /**
     * The text that the page shows.
     */
    int pageText = R.string.tourist_info;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The catch covers the case where the theme gives no action bar.
        try {
            getSupportActionBar().hide();
        }
        catch (NullPointerException e) {}
        setContentView(R.layout.info_page);
        ((TextView) findViewById(R.id.page_text)).setText(pageText);
    }

    @Override
    public void onBackPressed()
    {
        // Clearing the task drops every screen below, so back lands on a new MainActivity instead
        // of the previous screen.
        Intent i = new Intent(getBaseContext(), MainActivity.class);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(i);
    }
}
