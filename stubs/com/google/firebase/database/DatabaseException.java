package com.google.firebase.database;

// Stand-in for Firebase Realtime Database's DatabaseException (firebase-database is not served here): what getValue(Class) throws for a value it cannot map.
public class DatabaseException extends RuntimeException {
    public DatabaseException(String message) {
        super(message);
    }
}
