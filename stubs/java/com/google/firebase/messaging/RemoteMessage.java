// Stand-in for Firebase Cloud Messaging: a received message (public constructors for tests).
package com.google.firebase.messaging;

import java.util.Map;

public class RemoteMessage {
    private final String from;
    private final Map<String, String> data;
    private final Notification notification;

    public RemoteMessage(String from, Map<String, String> data, Notification notification) {
        this.from = from;
        this.data = data;
        this.notification = notification;
    }

    /** getFrom */
    public String a() {
        return from;
    }

    /** getData */
    public Map<String, String> b() {
        return data;
    }

    /** getNotification */
    public Notification c() {
        return notification;
    }

    public static class Notification {
        private final String title;
        private final String body;
        private final String tag;

        public Notification(String title, String body, String tag) {
            this.title = title;
            this.body = body;
            this.tag = tag;
        }

        /** getTitle */
        public String a() {
            return title;
        }

        /** getBody */
        public String b() {
            return body;
        }

        /** getTag */
        public String c() {
            return tag;
        }
    }
}
