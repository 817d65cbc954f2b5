/*
 * Keeps the app's last known location. getLocationData looks for it in memory first, then in the
 * "location" JSON stored in shared preferences, and otherwise uses a default bean whose address is
 * 中国. The listener from getDefaultLocationListener fills the bean from a Baidu fix, stops
 * LocationService and unregisters itself, then writes the bean back to preferences for a later
 * start of the app. That listener gets a fix only after it is registered with LocationService and
 * the service is started.
 */
package cn.valrevia.common.location;

import android.text.TextUtils;

import cn.valrevia.hmbank.libs.utils.AppUtils;
import cn.valrevia.hmbank.libs.utils.LoggerUtils;
import cn.valrevia.hmbank.libs.utils.SPManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;

import java.util.logging.Logger;

public class LocationManger {
    public final Logger mLogger = LoggerUtils.getLogger(getClass().getSimpleName());
    /**
     * volatile so a write made in the listener is seen by readers on other threads.
     */
    private volatile LocationBean locationBean;
    private BDAbstractLocationListener listener;

    /**
     * Holder idiom: the instance is built on the first getInstance call, and class initialization
     * makes that thread-safe.
     */
    private static class LocationMangerHolder {
        private static final LocationManger locationManger = new LocationManger();
    }

    public static LocationManger getInstance() {
        return LocationMangerHolder.locationManger;
    }

    public LocationBean getLocationData() {
        // Trace: if memory and preferences are both empty, parsing is skipped and a new bean with
        // address 中国 is returned.
        if (locationBean == null) {
            String json = SPManager.getString("location", "");
            mLogger.info("sp location: " + json);
            if (!TextUtils.isEmpty(json))
                locationBean = JSON.parseObject(json, LocationBean.class);

            if (locationBean == null) {
                locationBean = new LocationBean();
                locationBean.setAddressStr("中国");
            }
        }
        // Also fixes a cached or stored bean whose address is empty, for example a fix that
        // carried no address string.
        if (TextUtils.isEmpty(locationBean.getAddressStr()))
            locationBean.setAddressStr("中国");
        return locationBean;
    }

    public BDAbstractLocationListener getDefaultLocationListener() {
        // Built once and reused, so the unregister call below removes the same object that was
        // registered.
        if (listener == null) {
            listener = new BDAbstractLocationListener() {

                @Override
                public void onReceiveLocation(BDLocation location) {
                    // 4.9E-324 表示定位失败时返回的无效经度
                    if (!TextUtils.equals("4.9E-324", "" + location.getLongitude())) {
                        // Stopping and unregistering first makes this valid fix the last one
                        // handled.
                        LocationService.getInstance(AppUtils.getApp()).stop();
                        LocationService.getInstance(AppUtils.getApp()).unregisterListener(listener);
                        if (locationBean == null) locationBean = new LocationBean();
                        // getAddrStr may be empty, and getLocationData then swaps it for 中国 when
                        // the bean is read.
                        locationBean.setAddressStr(location.getAddrStr());
                        locationBean.setLatitude(location.getLatitude());
                        locationBean.setLongitude(location.getLongitude());
                        mLogger.info("locationBean：" + locationBean.toString());
                        //保存到sp中
                        SPManager.putString("location", JSONObject.toJSONString(locationBean));
                    }

                }
            };
        }

        return listener;
    }
}
