/* Stand-in for Google Play services (com.google.android.gms.nearby.messages.Messages): no beacon scanner.
 * subscribe records the PendingIntent that the device fires when a beacon's message is found or
 * lost; the intent it fires carries that message in the extras named below, and handleIntent
 * reads it back and reports it to the listener. */
package com.google.android.gms.nearby.messages;

import android.app.PendingIntent;
import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;

import java.util.ArrayList;
import java.util.List;

public class Messages {

    public static final String EXTRA_CONTENT = "com.google.android.gms.nearby.messages.CONTENT";
    public static final String EXTRA_NAMESPACE = "com.google.android.gms.nearby.messages.NAMESPACE";
    public static final String EXTRA_FOUND = "com.google.android.gms.nearby.messages.FOUND";

    public final List<PendingIntent> subscriptions = new ArrayList<>();

    public void subscribe(GoogleApiClient client, PendingIntent pendingIntent) {
        subscriptions.add(pendingIntent);
    }

    public void handleIntent(Intent intent, MessageListener listener) {
        byte[] content = intent.getByteArrayExtra(EXTRA_CONTENT);
        if (content == null) {
            return;
        }
        Message message = new Message(content, intent.getStringExtra(EXTRA_NAMESPACE));
        if (intent.getBooleanExtra(EXTRA_FOUND, true)) {
            listener.onFound(message);
        } else {
            listener.onLost(message);
        }
    }
}
