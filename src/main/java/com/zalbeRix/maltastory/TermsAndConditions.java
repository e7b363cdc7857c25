package com.zalbeRix.maltastory;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;

import com.zalbeRix.zalbeRix.R;

/**
 * The terms screen that MainActivity opens until they are accepted. Accepting stores both keys
 * that MainActivity reads, then returns to it, or, when a notification opened the app
 * ("opened_frm_not_tc"), goes on to the landmark's SiteInfo.
 */
public class TermsAndConditions extends AppCompatActivity
{
    SharedPreferences preferences;
    SharedPreferences.Editor editor;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        try {
            getSupportActionBar().hide();
        }
        catch (NullPointerException e) {}
        setContentView(R.layout.terms_and_conditions);

        preferences = getSharedPreferences("HERITAGE", MODE_PRIVATE);
        editor = preferences.edit();
    }

    public void acceptTerms(View view)
    {
        // "terms_and_conds_1" is read in MainActivity.onCreate, "terms_and_conds" in onResume.
        editor.putInt("terms_and_conds_1", 1);
        editor.putInt("terms_and_conds", 1);

        Intent i;
        if (preferences.getInt("opened_frm_not_tc", 0) == 1) {
            // MainActivity.onResume already stored the landmark id of the notification.
            editor.putInt("opened_frm_not_tc", 0);
            i = new Intent(getBaseContext(), SiteInfo.class);
        } else
            i = new Intent(getBaseContext(), MainActivity.class);
        editor.commit();

        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(i);
    }
}
