/*
 * Owns the app's single Baidu LocationClient, built from the application context with one fixed
 * set of options: GPS on, high accuracy, bd09ll coordinates, an address and a single request per
 * start. Listeners are registered and removed here. start and stop change the client state under a
 * class-level lock and check isStarted first, so repeated calls do nothing. Only the Context
 * passed to the first getInstance call is used; later ones are ignored.
 */
package cn.valrevia.common.location;

import android.content.Context;

import cn.valrevia.hmbank.libs.utils.LoggerUtils;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

import java.util.logging.Logger;

public class LocationService {

    protected final Logger mLogger = LoggerUtils.getLogger(getClass().getSimpleName());

    /**
     * volatile so the double-checked locking in getInstance never exposes a half-built instance.
     */
    private static volatile LocationService sInstance;
    private LocationClient client = null;
    private final static int ScanSpan = 0;


    /***
     * set全局Option用来配置LocationClientOption
     */
    private LocationClientOption mOption;

    private LocationService(Context locationContext) {
        // Uses the application context so the client does not keep an Activity alive.
        client = new LocationClient(locationContext.getApplicationContext());
        client.setLocOption(getDefaultLocationClientOption());
    }

    public static LocationService getInstance(final Context context) {
        if (null == sInstance) {
            synchronized (LocationService.class) {
                if (null == sInstance) {
                    sInstance = new LocationService(context);
                }
            }
        }
        return sInstance;
    }


    /**
     * 注册定位监听函数
     */
    public void registerListener(BDAbstractLocationListener listener) {
        // Null listeners are ignored, and so are null values passed to unregisterListener.
        if (listener != null) {
            client.registerLocationListener(listener);
        }
    }

    public void unregisterListener(BDAbstractLocationListener listener) {
        if (listener != null) {
            client.unRegisterLocationListener(listener);
        }
    }

    /***
     * 获取默认定位参数配置
     *
     * @return
     */
    private LocationClientOption getDefaultLocationClientOption() {
        // Built once and cached, so every call returns the same option object.
        if (mOption == null) {
            mOption = new LocationClientOption();
            mOption.setOpenGps(true);
            mOption.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);// 高精度定位模式
            mOption.setCoorType("bd09ll"); // 返回的定位结果坐标系
            mOption.setScanSpan(ScanSpan); // 定位请求间隔，0 即只定位一次
            mOption.setIsNeedAddress(true); // 需要地址信息
            mOption.setNeedDeviceDirect(false);// 不需要设备方向结果
            mOption.setLocationNotify(false); // 不按GPS频率输出结果
            mOption.setIgnoreKillProcess(true); // stop时不杀死定位进程
            mOption.setIsNeedLocationDescribe(true);// 需要位置语义化结果
            mOption.setIsNeedLocationPoiList(false); // 不需要POI结果
            mOption.SetIgnoreCacheException(false);
            mOption.setIsNeedAltitude(false); // 不需要海拔信息
        }
        return mOption;
    }

    /***
     * 开始定位
     *
     */
    public void start() {
        // Locks the same class monitor that getInstance uses, so start and stop run one at a time
        // with each other and with the first creation.
        synchronized (LocationService.class) {
            if (client != null && !client.isStarted()) {
                client.start();
            }
        }
    }

    /***
     * 停止定位
     */
    public void stop() {
        synchronized (LocationService.class) {
            if (client != null && client.isStarted()) {
                client.stop();
            }
        }
    }
}
