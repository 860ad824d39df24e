// Stands in for Firebase Realtime Database's DataSnapshot (not served here): the value of one node of
// the in-memory tree at the time it was taken.
package com.google.firebase.database;

public final class DataSnapshot {

    private final String key;
    private final Object value;

    DataSnapshot(String key, Object value) {
        this.key = key;
        this.value = value;
    }

    /** The node's last path segment; null for the root. */
    public String getKey() {
        return key;
    }

    public boolean exists() {
        return value != null;
    }

    /**
     * A Map<String,Object> (or a List, when the keys are 0..n) for a node with children; a String,
     * Long, Double or Boolean at a leaf; null for a missing node. A fresh copy on each call.
     */
    public Object getValue() {
        return FirebaseDatabase.toPlain(value);
    }
}
