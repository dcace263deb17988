// Stand-in for the Firebase Realtime Database client, which cannot be had here. Every instance,
// whatever its URL, shares one in-memory tree in the app's process (also used by
// com.firebase.client.Firebase), so a write through either API is read through the other.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class FirebaseDatabase {

    static final Map<String, Object> root = new TreeMap<>();
    static final List<DatabaseReference.Registration> listeners = new ArrayList<>();
    private static final FirebaseDatabase instance = new FirebaseDatabase();

    public static FirebaseDatabase getInstance() {
        return instance;
    }

    public static FirebaseDatabase getInstance(String url) {
        return instance;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference("");
    }

    public DatabaseReference getReference(String path) {
        return new DatabaseReference("").child(path);
    }

    /** Listeners are called on the main thread, as the real client does. */
    static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
