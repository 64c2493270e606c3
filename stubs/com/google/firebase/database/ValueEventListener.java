// Stand-in for the Firebase Realtime Database client's ValueEventListener
// (com.google.firebase.database.ValueEventListener): the callback of a value read.
package com.google.firebase.database;

public interface ValueEventListener {

    /** Called on the main thread with the data at the reference (the snapshot may not exist). */
    void onDataChange(DataSnapshot dataSnapshot);

    /** Called on the main thread when the read could not be done. */
    void onCancelled(DatabaseError databaseError);
}
