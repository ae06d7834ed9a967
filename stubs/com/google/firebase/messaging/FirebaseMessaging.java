// Stand-in for Firebase Cloud Messaging's client (not served here: the FCM server cannot be reached); see README.
package com.google.firebase.messaging;

import android.app.ActivityThread;
import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

/**
 * The device's push identity: a token made once per install and kept on the device, and the
 * topics the app subscribed to. The real client is set up for the application process at start,
 * so this one takes the process's application as its context.
 */
public final class FirebaseMessaging {
    private final SharedPreferences prefs;

    private FirebaseMessaging(Context context) {
        prefs = context.getSharedPreferences("com.google.firebase.messaging", Context.MODE_PRIVATE);
    }

    public static FirebaseMessaging getInstance() {
        // A new object per call, unlike Firebase's singleton; the shared state lives in the
        // preferences.
        return new FirebaseMessaging(ActivityThread.currentApplication());
    }

    public Task<String> getToken() {
        synchronized (FirebaseMessaging.class) {
            String token = prefs.getString("token", null);
            if (token == null) {
                token = UUID.randomUUID().toString();
                prefs.edit().putString("token", token).commit();
            }
            return Tasks.forResult(token);
        }
    }

    public Task<Void> subscribeToTopic(String topic) {
        return recordTopic(topic, true);
    }

    public Task<Void> unsubscribeFromTopic(String topic) {
        return recordTopic(topic, false);
    }

    private Task<Void> recordTopic(String topic, boolean subscribed) {
        synchronized (FirebaseMessaging.class) {
            Set<String> topics = new HashSet<>(prefs.getStringSet("topics", Collections.emptySet()));
            if (subscribed) topics.add(topic); else topics.remove(topic);
            prefs.edit().putStringSet("topics", topics).commit();
        }
        return Tasks.forResult(null);
    }
}
