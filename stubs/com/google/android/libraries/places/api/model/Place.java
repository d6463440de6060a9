package com.google.android.libraries.places.api.model;

import com.google.android.gms.maps.model.LatLng;

/** Stand-in for the Places SDK's Place (not served here): the fields the app asks for and the position of a chosen place. */
public abstract class Place {
    public enum Field { ID, NAME, LAT_LNG }

    public abstract LatLng getLatLng();
}
