// Stand-in for the older Firebase client: a path in the same local store as
// com.google.firebase.database, whatever the URL.
package com.firebase.client;

import android.content.Context;

import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

public class Firebase {

    private final DatabaseReference reference;

    public Firebase(String url) {
        this(FirebaseDatabase.getInstance(url).getReference());
    }

    private Firebase(DatabaseReference reference) {
        this.reference = reference;
    }

    public static void setAndroidContext(Context context) {
    }

    public Firebase child(String path) {
        return new Firebase(reference.child(path));
    }

    public Firebase push() {
        return new Firebase(reference.push());
    }

    public void setValue(Object value) {
        reference.setValue(value);
    }
}
