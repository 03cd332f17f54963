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

import java.util.List;
import java.util.Locale;

/**
 * Each startLocation reports once, on the main looper: the last known GPS fix, else the last known
 * network fix, with its address from the Geocoder of getGeocoder; with no fix, error code 12.
 */
public class AMapLocationClient {

    private static Context geocoderContext;
    private static Geocoder geocoder;

    private final Context context;
    private final Handler main = new Handler(Looper.getMainLooper());
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private AMapLocationListener listener;
    private int run;

    public AMapLocationClient(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /** The one Geocoder every client of this application asks for addresses (Locale.CHINA). */
    public static synchronized Geocoder getGeocoder(Context context) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (geocoder == null || geocoderContext != app) {
            geocoder = new Geocoder(app, Locale.CHINA);
            geocoderContext = app;
        }
        return geocoder;
    }

    public void setLocationOption(AMapLocationClientOption option) {
        if (option != null) {
            this.option = option;
        }
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void startLocation() {
        final int thisRun = ++run;
        final AMapLocation location = locate();
        main.post(new Runnable() {
            @Override
            public void run() {
                if (thisRun != run) {
                    return;
                }
                if (option.isOnceLocation()) {
                    run++;
                }
                if (listener != null) {
                    listener.onLocationChanged(location);
                }
            }
        });
    }

    /** Drops a report that has not been delivered yet. */
    public void stopLocation() {
        run++;
    }

    @SuppressWarnings("deprecation")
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
        result.latitude = fix.getLatitude();
        result.longitude = fix.getLongitude();
        if (option.isNeedAddress() && Geocoder.isPresent()) {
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
            LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            return manager == null ? null : manager.getLastKnownLocation(provider);
        } catch (SecurityException | IllegalArgumentException e) {
            return null;
        }
    }

    private static void fill(AMapLocation result, Address a) {
        result.country = text(a.getCountryName());
        result.province = text(a.getAdminArea());
        // a municipality (e.g. 上海市) may come back with only the province level filled in
        result.city = first(a.getLocality(), a.getSubAdminArea(), a.getAdminArea());
        result.district = text(a.getSubLocality());
        result.road = text(a.getThoroughfare());
        result.address = text(a.getAddressLine(0));
        result.aoiName = text(a.getPremises());
        // a geocoder often puts the house number or a place name already given above in featureName
        String feature = text(a.getFeatureName());
        if (!feature.equals(text(a.getSubThoroughfare())) && !feature.equals(result.road)
                && !feature.equals(result.district) && !feature.equals(result.city)
                && !feature.equals(result.province) && !feature.equals(result.country)) {
            result.poiName = feature;
        }
    }

    private static String first(String... values) {
        for (String value : values) {
            if (!TextUtils.isEmpty(value)) {
                return value;
            }
        }
        return "";
    }

    private static String text(String value) {
        return value == null ? "" : value;
    }
}
