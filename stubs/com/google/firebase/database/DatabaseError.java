package com.google.firebase.database;

// Stand-in for Firebase Realtime Database's DatabaseError (firebase-database is not served here); the in-memory stand-in never cancels, so this is the type only.
public class DatabaseError {
}
