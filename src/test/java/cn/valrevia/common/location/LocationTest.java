/*
 * Drives the app's location path end to end under Robolectric. It clears the process-wide
 * LocationService singleton by reflection, registers a listener, starts location through the
 * application, and then checks three things: what the listener heard, what is stored under the
 * "location" key, and what LocationManger reports. In the first pass the platform has no fix, so
 * the listener must hear once while nothing is stored. In the second pass a simulated network fix
 * is reached by stopping and restarting the service, and that fix must be stored. The await helper
 * pumps the main looper so callbacks posted there can run.
 */
package cn.valrevia.common.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import cn.valrevia.hmbank.libs.utils.SPManager;

import com.alibaba.fastjson.JSON;
import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.dorvivia.qjj.AppTest;
import com.dorvivia.qjj.MainApplication;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The app's location fix: from the platform to the listeners and into the stored "location". */
public class LocationTest extends AppTest {

    /**
     * Polls up to 200 times with a 25 ms sleep each, about five seconds in all. It idles the main
     * looper after every sleep so work posted to it gets to run. The closing assert fails the test
     * if the condition never became true.
     */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    @Test
    public void platformFixReachesTheListenersAndIsStoredAFailedOneIsNot() throws Exception {
        // the service is process-wide: the test JVM still holds the one of an earlier test's app
        Field instance = LocationService.class.getDeclaredField("sInstance");
        instance.setAccessible(true);
        // A static field is set with a null target. After this, getInstance builds a new service
        // bound to this test's application.
        instance.set(null, null);
        Application app = RuntimeEnvironment.getApplication();
        List<BDLocation> heard = new ArrayList<>();
        LocationService service = LocationService.getInstance(app);
        // The listener appends every delivery in order, so heard.get(1) later is the second
        // location received.
        service.registerListener(new BDAbstractLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation location) {
                heard.add(location);
            }
        });

        // no fix known to the platform yet: nothing is stored, the country stands in
        ((MainApplication) app).initLocation();
        await(() -> heard.size() == 1);
        assertEquals("", SPManager.getString("location", ""));
        assertEquals("中国", LocationManger.getInstance().getLocationData().getAddressStr());

        Location fix = new Location(LocationManager.NETWORK_PROVIDER);
        fix.setLatitude(31.2304);
        fix.setLongitude(121.4737);
        fix.setTime(System.currentTimeMillis());
        shadowOf(app.getSystemService(LocationManager.class)).simulateLocation(fix);
        // The stop and start make the service request a location again, now that the shadow
        // LocationManager holds a fix.
        service.stop();
        service.start();
        // The wait is on the stored string, because that is what this pass checks; the second
        // delivery is then read at index 1 of heard.
        await(() -> !SPManager.getString("location", "").isEmpty());

        assertEquals(31.2304, heard.get(1).getLatitude(), 1e-9);
        LocationBean stored = JSON.parseObject(SPManager.getString("location", ""), LocationBean.class);
        assertEquals(121.4737, stored.getLongitude(), 1e-9);
        assertEquals(31.2304, LocationManger.getInstance().getLocationData().getLatitude(), 1e-9);
    }
}
