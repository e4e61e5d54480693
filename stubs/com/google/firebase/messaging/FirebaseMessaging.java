// Stand-in for Firebase Cloud Messaging, which no registry serves here and whose client needs
// Google's server and a Firebase project: there are no topics to leave, so unsubscribing only
// logs the topic and succeeds.
package com.google.firebase.messaging;

import android.util.Log;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class FirebaseMessaging {
    private static final FirebaseMessaging instance = new FirebaseMessaging();

    public static FirebaseMessaging getInstance() {
        return instance;
    }

    public Task<Void> unsubscribeFromTopic(String topic) {
        Log.d("FirebaseMessaging", "unsubscribe " + topic);
        return Tasks.forResult(null);
    }
}
