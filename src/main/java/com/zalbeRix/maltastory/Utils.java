/*
 * Copies the stored string set into a new list, which is empty when nothing is cached; the list
 * follows the set's iteration, which has no fixed order.
 */
package com.zalbeRix.maltastory;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Reads the Nearby messages cached in the package-named preferences.
 */
public class Utils
{
    public static List<String> getCachedMessages(Context context)
    {
        return new ArrayList<>(context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE)
                .getStringSet("cached-messages", Collections.<String>emptySet()));
    }
}
