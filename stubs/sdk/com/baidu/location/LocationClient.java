// Stand-in for the Baidu location SDK (not served): a request answers with the device's last known
// location (the system's LocationManager, which Robolectric's shadow sets) or, failing that, the
// setting stub.baidu.location ("latitude,longitude"); the address from the setting stub.baidu.address.
// No location: a TypeServerError result. Told on the main thread.
package com.baidu.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {

    private final Context context;
    private final List<BDAbstractLocationListener> listeners = new ArrayList<>();
    private LocationClientOption option = new LocationClientOption();
    private boolean started;

    public LocationClient(Context context) {
        this.context = context;
    }

    public void registerLocationListener(BDAbstractLocationListener listener) {
        listeners.add(listener);
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public boolean isStarted() {
        return started;
    }

    /**
     * The body is empty, so nothing changes in this stub; in the Baidu SDK this call turns on
     * indoor positioning.
     */
    public void startIndoorMode() {
    }

    public void stop() {
        started = false;
    }

    /**
     * Each call gives one result, built from the device's last known location or the setting, not
     * a fresh fix. The option's time-out, GPS and mode settings are ignored, unlike the Baidu SDK,
     * which uses them when it locates.
     */
    public void start() {
        started = true;
        BDLocation result = locate();
        new Handler(Looper.getMainLooper()).post(() -> {
            if (!started) {
                return;
            }
            if (option.isOnceLocation()) {
                started = false;
            }
            for (BDAbstractLocationListener listener : new ArrayList<>(listeners)) {
                listener.onReceiveLocation(result);
            }
        });
    }

    private BDLocation locate() {
        BDLocation location = new BDLocation();
        Location known = null;
        try {
            LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            known = manager == null ? null : manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            if (known == null && manager != null) {
                known = manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            }
        } catch (SecurityException e) {
            known = null;
        }
        String setting = System.getProperty("stub.baidu.location");
        if (known != null) {
            location.locType = LocationManager.GPS_PROVIDER.equals(known.getProvider()) ? BDLocation.TypeGpsLocation : BDLocation.TypeNetWorkLocation;
            location.latitude = known.getLatitude();
            location.longitude = known.getLongitude();
        } else if (setting != null && setting.split(",").length == 2) {
            location.locType = BDLocation.TypeNetWorkLocation;
            location.latitude = Double.parseDouble(setting.split(",")[0].trim());
            location.longitude = Double.parseDouble(setting.split(",")[1].trim());
        } else {
            return location;
        }
        // the address: the setting stub.baidu.address
        // ("country,province,city,district,street,number,place")
        String[] address = System.getProperty("stub.baidu.address", "").split(",");
        if (option.isNeedAddress() && address.length == 7) {
            location.country = address[0];
            location.province = address[1];
            location.city = address[2];
            location.district = address[3];
            location.street = address[4];
            location.streetNumber = address[5];
            location.locationDescribe = address[6];
            location.addrStr = address[0] + address[1] + address[2] + address[3] + address[4] + address[5];
            location.poiRegion = new BDLocation.PoiRegion(address[6]);
        }
        return location;
    }
}
