package com.google.android.gms.common.api;

/** Stand-in for Play services' Status (not served here): the type of the error an autocomplete listener is given. */
public final class Status {
}
