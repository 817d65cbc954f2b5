/*
 * Stand-in for LocationClient of the Baidu location SDK (com.baidu.location), which no registry
 * serves: it asks the platform's LocationManager and Geocoder.
 */
package com.baidu.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * One fix per start: the newest last known location of the platform's network provider (and GPS
 * provider when the option opens GPS), with the Geocoder's first address line when the option asks
 * for the address, handed to every registered listener on the main thread. Coordinates are the
 * platform's (WGS84). Without a known location the listeners get a failed fix: latitude and
 * longitude {@link Double#MIN_VALUE}.
 */
public class LocationClient {
    private final Context context;
    private final List<BDAbstractLocationListener> listeners = new CopyOnWriteArrayList<>();
    private LocationClientOption option = new LocationClientOption();
    private volatile boolean started;

    public LocationClient(Context context) {
        this.context = context;
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void registerLocationListener(BDAbstractLocationListener listener) {
        listeners.add(listener);
    }

    public void unRegisterLocationListener(BDAbstractLocationListener listener) {
        listeners.remove(listener);
    }

    public boolean isStarted() {
        return started;
    }

    public void start() {
        started = true;
        Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            BDLocation location = locate();
            main.post(() -> {
                if (started) {
                    for (BDAbstractLocationListener listener : listeners) {
                        listener.onReceiveLocation(location);
                    }
                }
            });
        }, "LocationClient").start();
    }

    public void stop() {
        started = false;
    }

    private BDLocation locate() {
        BDLocation location = new BDLocation();
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location newest = null;
        try {
            for (String provider : option.openGps ? new String[]{LocationManager.NETWORK_PROVIDER, LocationManager.GPS_PROVIDER}
                    : new String[]{LocationManager.NETWORK_PROVIDER}) {
                Location last = manager.getLastKnownLocation(provider);
                if (last != null && (newest == null || last.getTime() > newest.getTime())) {
                    newest = last;
                }
            }
        } catch (SecurityException | IllegalArgumentException e) {
            // no permission or no such provider: no fix
        }
        if (newest == null) {
            location.setLatitude(Double.MIN_VALUE);
            location.setLongitude(Double.MIN_VALUE);
            return location;
        }
        location.setLatitude(newest.getLatitude());
        location.setLongitude(newest.getLongitude());
        if (option.isNeedAddress && Geocoder.isPresent()) {
            try {
                List<Address> addresses = new Geocoder(context, Locale.getDefault())
                        .getFromLocation(newest.getLatitude(), newest.getLongitude(), 1);
                if (addresses != null && !addresses.isEmpty() && addresses.get(0).getMaxAddressLineIndex() >= 0) {
                    location.setAddrStr(addresses.get(0).getAddressLine(0));
                }
            } catch (IOException | IllegalArgumentException e) {
                // no address
            }
        }
        return location;
    }
}
