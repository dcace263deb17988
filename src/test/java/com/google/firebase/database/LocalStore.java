package com.google.firebase.database;

/** Test helper: empties the database stand-in's shared store and its listeners between tests. */
public class LocalStore {

    public static void clear() {
        synchronized (FirebaseDatabase.root) {
            FirebaseDatabase.root.clear();
            FirebaseDatabase.listeners.clear();
        }
    }

    public static Object read(String path) {
        return DatabaseReference.read(path);
    }
}
