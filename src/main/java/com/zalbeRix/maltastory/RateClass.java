/*
 * Decides on app start whether to show a rate-us dialog, using dates and counters kept in the
 * "HERITAGE" preferences. whenAppLaunched loads the shared static preferences and editor and may
 * call showRateMessage, which stores today as "last_shown_date" and shows the dialog; removeDialog
 * cancels the dialog last shown. Because the editor is assigned only in whenAppLaunched,
 * showRateMessage relies on that call having run at least once.
 */
package com.zalbeRix.maltastory;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;

import com.zalbeRix.zalbeRix.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class RateClass
{
    String appName = "MALTASTORY";
    /**
     * Static, so every call shares the preferences and editor loaded by the latest
     * whenAppLaunched.
     */
    private static SharedPreferences preferences;
    private static SharedPreferences.Editor editor;
    /**
     * The dialog created by the most recent showRateMessage; removeDialog acts on it.
     */
    public static Dialog rateDialog;

    /**
     * Throws ParseException when a stored "rate_date" does not match the day-month-year pattern.
     */
    public static void whenAppLaunched(Context context) throws ParseException {
        preferences = context.getSharedPreferences("HERITAGE", Context.MODE_PRIVATE);
        editor = preferences.edit();

        String maltaStoryGameRatedTimeStamp = preferences.getString("rate_date", "");
        if(maltaStoryGameRatedTimeStamp.equals(""))
        {
            int value = preferences.getInt("rate",0);
            // A stored "rate" of -1 suppresses the prompt entirely while no rate date exists.
            if(value!=-1)
            {
                //check if no last date exists
                String lastShown = preferences.getString("last_shown_date","");
                if(lastShown.equals(""))
                {
                    showRateMessage(context);
                }
                else
                {
                    Date calDate = Calendar.getInstance().getTime();
                    SimpleDateFormat format = new SimpleDateFormat("dd-MMM-yyyy");
                    String currDateAct = format.format(calDate);

                    //check if the date is equal to last shown
                    lastShown = preferences.getString("last_shown_date","");
                    if(lastShown.equals(currDateAct))
                    {
                        int counterQuest = preferences.getInt("passedCreate",0);
                        // On a day when the prompt was already shown, it shows again only when
                        // "passedCreate" is a multiple of 5, which includes 0: values 0, 5 and 10
                        // show it, 3 does not.
                        if(counterQuest % 5 == 0)
                        {
                            //then show the quest
                            showRateMessage(context);
                        }
                    }
                    else
                    {
                        //show quest
                        showRateMessage(context);
                    }
                }
            }
        }
        else
        {
            SimpleDateFormat sdf = new SimpleDateFormat("dd-MMM-yyyy");
            Date dateFormatted = sdf.parse(maltaStoryGameRatedTimeStamp);
            Date currDate = new Date();
            long diff = currDate.getTime() - dateFormatted.getTime();
            long seconds = diff / 1000;
            long minutes = seconds / 60;
            long hours = minutes / 60;
            long days = hours / 24;
            //show quest each 7 days
            if(days >= 7)
            {
                showRateMessage(context);
            }
        }

    }

    public static void showRateMessage(final Context context)
    {
        rateDialog = new Dialog(context);
        rateDialog.setCanceledOnTouchOutside(false);
        rateDialog.setTitle("RATE US");

        Date calDate = Calendar.getInstance().getTime();
        SimpleDateFormat format = new SimpleDateFormat("dd-MMM-yyyy");
        String currDateAct = format.format(calDate);
        // Recording today before showing makes the next launch on the same day fall under the
        // multiple-of-5 rule.
        editor.putString("last_shown_date",currDateAct);
        editor.commit();

        rateDialog.setContentView(R.layout.rate_us);

        rateDialog.show();
    }

    public static void removeDialog()
    {
        // Cancels the dialog from the last showRateMessage call.
        rateDialog.cancel();
    }
}
