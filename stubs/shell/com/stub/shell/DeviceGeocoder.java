// Stand-in for the phone's geocoding service: a Robolectric shadow of android.location.Geocoder that answers every
// Geocoder the app creates from a few places in 北京 and 上海 it holds. Installed with @Config(shadows = DeviceGeocoder.class).
package com.stub.shell;

import android.location.Address;
import android.location.Geocoder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

@Implements(Geocoder.class)
public class DeviceGeocoder {

    /** name, address line, city, district, latitude, longitude */
    private static final String[][] PLACES = {
            {"天安门广场", "北京市东城区东长安街天安门", "北京市", "东城区", "39.9087", "116.3975"},
            {"王府井", "北京市东城区王府井大街", "北京市", "东城区", "39.9149", "116.4108"},
            {"北京西站", "北京市丰台区莲花池东路118号", "北京市", "丰台区", "39.8949", "116.3214"},
            {"东方明珠", "上海市浦东新区世纪大道1号", "上海市", "浦东新区", "31.2397", "121.4998"},
            {"人民广场", "上海市黄浦区人民大道", "上海市", "黄浦区", "31.2304", "121.4737"},
    };

    @Implementation
    protected static boolean isPresent() {
        // Fixed true here, where the platform reports whether a geocoding backend exists.
        return true;
    }

    /** The held place nearest to the point. */
    @Implementation
    protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
        // Always exactly one place, the nearest held one however far off, and maxResults is
        // ignored; a real Geocoder may return none.
        String[] nearest = Collections.min(Arrays.asList(PLACES), Comparator.comparingDouble(
                place -> Math.hypot(Double.parseDouble(place[4]) - latitude, Double.parseDouble(place[5]) - longitude)));
        List<Address> found = new ArrayList<>();
        found.add(address(nearest));
        return found;
    }

    /** Places whose name or address line holds the words after the city the name starts with (with or without 市). */
    @Implementation
    protected void getFromLocationName(String locationName, int maxResults, Geocoder.GeocodeListener listener) {
        List<Address> found = new ArrayList<>();
        for (String[] place : PLACES) {
            String city = place[2], shortCity = city.substring(0, city.length() - 1);
            String words = locationName.startsWith(city) ? locationName.substring(city.length())
                    : locationName.startsWith(shortCity) ? locationName.substring(shortCity.length()) : locationName;
            if (found.size() < maxResults && !words.isEmpty() && (place[0].contains(words) || place[1].contains(words))) {
                found.add(address(place));
            }
        }
        listener.onGeocode(found);
    }

    private static Address address(String[] place) {
        Address address = new Address(Locale.CHINA);
        address.setFeatureName(place[0]);
        address.setPremises(place[0]);
        address.setAddressLine(0, place[1]);
        address.setAdminArea(place[2]);
        address.setLocality(place[2]);
        address.setSubLocality(place[3]);
        address.setLatitude(Double.parseDouble(place[4]));
        address.setLongitude(Double.parseDouble(place[5]));
        return address;
    }
}
