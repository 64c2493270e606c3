// Stand-in for the Firebase Realtime Database client's DatabaseError
// (com.google.firebase.database.DatabaseError). This stand-in reports one when the JSON document
// that holds the data tree cannot be read or parsed.
package com.google.firebase.database;

public class DatabaseError {

    /** The data document could not be read (missing file, I/O error). */
    public static final int UNAVAILABLE = -10;
    /** The data document is not valid JSON. */
    public static final int DATA_STALE = -1;

    private final int code;
    private final String message;

    DatabaseError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return "DatabaseError: " + message;
    }
}
