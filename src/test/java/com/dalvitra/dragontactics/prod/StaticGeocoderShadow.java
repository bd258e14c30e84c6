package com.dalvitra.dragontactics.prod;

import android.location.Address;
import android.location.Geocoder;
import java.util.ArrayList;
import java.util.List;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Robolectric 4.18.1's ShadowGeocoder keeps its address list per instance, so a Geocoder that the
 * code under test news up itself can't be primed through shadowOf(). This shadow keeps one list
 * for every Geocoder and the thread that last used one; enable it with @Config(shadows = StaticGeocoderShadow.class).
 */
@Implements(Geocoder.class)
public class StaticGeocoderShadow {
    static List<Address> fromLocation = new ArrayList<>();
    static volatile Thread calledOn;

    @Implementation
    protected static boolean isPresent() {
        return true;
    }

    @Implementation
    protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
        calledOn = Thread.currentThread();
        return new ArrayList<>(fromLocation.subList(0, Math.min(maxResults, fromLocation.size())));
    }
}
