// Stand-in for Baidu's LocationClient (location device stand-in). The device's fix is given with
// LocationClient.setDeviceFix(BDLocation) (null: no fix). A started client reports the fix it finds at start(), and
// each new fix the device gets while it runs, to its listeners on the main looper; with no fix it reports nothing.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
    private static BDLocation deviceFix;
    private static final List<LocationClient> started = new ArrayList<LocationClient>();
    private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
    private LocationClientOption option = new LocationClientOption();

    /**
     * The context is ignored here, while Baidu's LocationClient uses it to reach its location
     * service.
     */
    public LocationClient(Context context) {
    }

    public static synchronized void setDeviceFix(BDLocation fix) {
        deviceFix = fix;
        for (LocationClient client : started) {
            client.report(fix);
        }
    }

    public void registerLocationListener(BDLocationListener listener) {
        listeners.add(listener);
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void start() {
        synchronized (LocationClient.class) {
            if (!started.contains(this)) {
                started.add(this);
                report(deviceFix);
            }
        }
    }

    public void stop() {
        synchronized (LocationClient.class) {
            started.remove(this);
        }
    }

    private void report(BDLocation fix) {
        if (fix == null) {
            return;
        }
        final BDLocation location = option.needAddress ? fix
                : new BDLocation(fix.getLatitude(), fix.getLongitude(), null, null, null);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (started.contains(LocationClient.this)) {
                    for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
                        listener.onReceiveLocation(location);
                    }
                }
            }
        });
    }
}
