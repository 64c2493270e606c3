// Stand-in for the Firebase Realtime Database client's DatabaseReference
// (com.google.firebase.database.DatabaseReference): a path in the data tree that FirebaseDatabase
// reads from its JSON document.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DatabaseReference {

    private final FirebaseDatabase database;
    /** Path segments from the root; empty for the root. */
    private final List<String> path;

    DatabaseReference(FirebaseDatabase database, List<String> path) {
        this.database = database;
        this.path = Collections.unmodifiableList(new ArrayList<>(path));
    }

    /** The reference at a path below this one; "a/b" names two levels. */
    public DatabaseReference child(String pathString) {
        if (pathString == null) {
            throw new NullPointerException("Can't pass null for argument 'pathString' in child()");
        }
        List<String> childPath = new ArrayList<>(path);
        for (String segment : pathString.split("/")) {
            if (!segment.isEmpty()) {
                childPath.add(segment);
            }
        }
        return new DatabaseReference(database, childPath);
    }

    /**
     * Reads the value at this path once, from the JSON document as it is now, and calls the
     * listener on the main thread (posted to the main looper, so never before this call returns):
     * onDataChange with the snapshot (which does not exist when nothing is at the path), or
     * onCancelled when the document cannot be read.
     */
    public void addListenerForSingleValueEvent(final ValueEventListener listener) {
        Object value;
        DatabaseError error = null;
        try {
            value = database.readValue(path);
        } catch (FirebaseDatabase.ReadException e) {
            value = null;
            error = e.error;
        }
        final Object result = value;
        final DatabaseError failure = error;
        final String key = path.isEmpty() ? null : path.get(path.size() - 1);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (failure != null) {
                    listener.onCancelled(failure);
                } else {
                    listener.onDataChange(new DataSnapshot(key, result));
                }
            }
        });
    }

    @Override
    public String toString() {
        return "/" + String.join("/", path);
    }
}
