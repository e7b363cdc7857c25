/* Stand-in for Google Play services (com.google.android.gms.nearby.messages.MessagesOptions and its Builder). */
package com.google.android.gms.nearby.messages;

public class MessagesOptions {

    public static class Builder {

        public Builder setPermissions(int permissions) {
            return this;
        }

        public MessagesOptions build() {
            return new MessagesOptions();
        }
    }
}
