// Stand-in for Firebase Cloud Messaging's RemoteMessage (not served here); see README.
package com.google.firebase.messaging;

import java.util.HashMap;
import java.util.Map;

/** A push message: its id and its data; the host side builds one with the Builder. */
public final class RemoteMessage {
    private final String messageId;
    private final Map<String, String> data;

    RemoteMessage(String messageId, Map<String, String> data) {
        this.messageId = messageId;
        this.data = data;
    }

    public String getMessageId() {
        return messageId;
    }

    public Map<String, String> getData() {
        return data;
    }

    public static final class Builder {
        private final Map<String, String> data = new HashMap<>();
        private String messageId;

        /**
         * The recipient is dropped here; Firebase's builder keeps it for getTo.
         */
        public Builder(String to) {
        }

        public Builder setMessageId(String messageId) {
            this.messageId = messageId;
            return this;
        }

        public Builder setData(Map<String, String> data) {
            this.data.clear();
            this.data.putAll(data);
            return this;
        }

        public RemoteMessage build() {
            return new RemoteMessage(messageId, new HashMap<>(data));
        }
    }
}
