// Stand-in for the Firebase Realtime Database client's DataSnapshot
// (com.google.firebase.database.DataSnapshot): the value found at a path of the data tree that
// FirebaseDatabase reads from its JSON document.
package com.google.firebase.database;

import com.google.gson.Gson;

public class DataSnapshot {

    private final String key;
    /** Map, List, String, Long, Double or Boolean; null when nothing is at the path. */
    private final Object value;

    DataSnapshot(String key, Object value) {
        this.key = key;
        this.value = value;
    }

    /** True when the path holds a value. */
    public boolean exists() {
        return value != null;
    }

    /**
     * The value at the path. With Object.class (or any type the value already is) it is the raw
     * tree: a Map for an object, a List for an array, String, Long for whole numbers, Double for
     * other numbers, Boolean. Any other class is filled from that tree through Gson.
     */
    public <T> T getValue(Class<T> valueType) {
        if (value == null) {
            return null;
        }
        if (valueType.isInstance(value)) {
            return valueType.cast(value);
        }
        Gson gson = new Gson();
        return gson.fromJson(gson.toJsonTree(value), valueType);
    }

    @Override
    public String toString() {
        return "DataSnapshot { key = " + key + ", value = " + value + " }";
    }
}
