// Stand-in for the device's geocoder (a device service): Robolectric's own geocoder shadow keeps its
// answers per instance and lacks the name lookup, so runs and tests feed this one list, which every
// Geocoder the app creates answers with.
package com.stubhost;

import android.location.Address;
import android.location.Geocoder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.List;

@Implements(Geocoder.class)
public class ShadowFedGeocoder {
    public static final List<Address> fed = new ArrayList<>();

    @Implementation
    protected static boolean isPresent() {
        return true;
    }

    @Implementation
    protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
        return new ArrayList<>(fed);
    }

    @Implementation
    protected List<Address> getFromLocationName(String locationName, int maxResults) {
        return new ArrayList<>(fed);
    }
}
