// Stand-in for the AMap location SDK's AMapLocationClient: the platform's last known fix plus android.location.Geocoder.
package com.amap.api.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * Each startLocation reports once, on the main looper: the last known GPS fix, else the last known
 * network fix, with its address from the Geocoder of getGeocoder; with no fix, error code 12.
 */
public class AMapLocationClient {

    private static Geocoder geocoder;
    private static Context geocoderContext;

    private final Context context;
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private AMapLocationListener listener;

    public AMapLocationClient(Context context) {
        this.context = context.getApplicationContext();
    }

    /** The one Geocoder every client of this application asks for addresses (Locale.CHINA). */
    public static synchronized Geocoder getGeocoder(Context context) {
        Context app = context.getApplicationContext();
        if (geocoderContext != app) {
            geocoder = new Geocoder(app, Locale.CHINA);
            geocoderContext = app;
        }
        return geocoder;
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option;
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void startLocation() {
        // The fix and its geocoded address are looked up on the calling thread, so this can block;
        // the AMap client returns at once and locates in the background.
        final AMapLocation location = locate();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onLocationChanged(location);
                }
            }
        });
    }

    /** Each start reports once: nothing to stop. */
    public void stopLocation() {
    }

    /** A report still on its way is dropped. */
    public void onDestroy() {
        listener = null;
    }

    private AMapLocation locate() {
        AMapLocation result = new AMapLocation();
        Location fix = lastKnown(LocationManager.GPS_PROVIDER);
        if (fix == null) {
            fix = lastKnown(LocationManager.NETWORK_PROVIDER);
        }
        if (fix == null) {
            result.errorCode = 12;
            result.errorInfo = "定位失败: 无定位信息";
            return result;
        }
        // The platform gives WGS-84 coordinates, while the AMap SDK reports GCJ-02 inside mainland
        // China, so the same place can be several hundred metres apart.
        result.latitude = fix.getLatitude();
        result.longitude = fix.getLongitude();
        if (option.needAddress) {
            try {
                List<Address> found = getGeocoder(context).getFromLocation(fix.getLatitude(), fix.getLongitude(), 1);
                if (found != null && !found.isEmpty()) {
                    fill(result, found.get(0));
                }
            } catch (Exception e) {
                // no address service: the fix is reported without its address
            }
        }
        return result;
    }

    private Location lastKnown(String provider) {
        try {
            return ((LocationManager) context.getSystemService(Context.LOCATION_SERVICE)).getLastKnownLocation(provider);
        } catch (SecurityException | IllegalArgumentException e) {
            return null;
        }
    }

    private static void fill(AMapLocation result, Address a) {
        result.province = text(a.getAdminArea());
        // a municipality (e.g. 上海市) may come back with only the province level filled in
        result.city = text(a.getLocality());
        if (result.city.isEmpty()) {
            result.city = TextUtils.isEmpty(a.getSubAdminArea()) ? result.province : a.getSubAdminArea();
        }
        result.district = text(a.getSubLocality());
        result.road = text(a.getThoroughfare());
        result.address = text(a.getAddressLine(0));
        result.aoiName = text(a.getPremises());
        // a geocoder often puts the house number or a place name already given above in featureName
        String feature = text(a.getFeatureName());
        if (!Arrays.asList(text(a.getSubThoroughfare()), result.road, result.district, result.city, result.province,
                text(a.getCountryName())).contains(feature)) {
            result.poiName = feature;
        }
    }

    private static String text(String value) {
        return value == null ? "" : value;
    }
}
