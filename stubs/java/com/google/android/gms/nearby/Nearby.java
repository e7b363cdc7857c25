/* Stand-in for Google Play services (com.google.android.gms.nearby.Nearby): the Nearby Messages entry points
 * (see messages.Messages). */
package com.google.android.gms.nearby;

import com.google.android.gms.nearby.messages.Messages;

public class Nearby {

    public static final Object MESSAGES_API = "Nearby.MESSAGES_API";

    public static final Messages Messages = new Messages();
}
