// Stands in for Firebase Realtime Database's DatabaseError (not served here). The in-memory stand-in
// has no server to refuse a read, so nothing makes one; the type is for ValueEventListener.
package com.google.firebase.database;

public final class DatabaseError {

    private final String message;

    DatabaseError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
