/* Stand-in for Google Play services (com.google.android.gms.nearby.messages.Message): a beacon's message. */
package com.google.android.gms.nearby.messages;

public class Message {

    private final byte[] content;
    private final String namespace;

    /**
     * Play services takes this second argument as type.
     */
    public Message(byte[] content, String namespace) {
        this.content = content;
        this.namespace = namespace;
    }

    public byte[] getContent() {
        return content;
    }

    public String getNamespace() {
        return namespace;
    }
}
