/*
 * Holds the latest fix and a smoothed copy of it, plus a two-component vector type for correction
 * arithmetic. a(BDLocation) records each fix and moves the smoothed copy halfway toward it, or
 * snaps to it when the two are more than 10 m apart. The private a(b) turns the gap between the
 * latest fix and a given point into a weighted correction. a() drops pending handler work and b()
 * clears the vector state.
 */
package com.baidu.location.indoor;

import android.location.Location;
import android.os.Handler;

import com.baidu.location.BDLocation;

public class q {

    public interface a {
        void a(final BDLocation location);
    }

    class b {

        public double a, b;

        public b() {
            a = 0;
            b = 0;
        }

        public b(double latitude, double longitude) {
            this.a = latitude;
            this.b = longitude;
        }

        public b(b other) {
            this.a = other.a;
            this.b = other.b;
        }

        public b a(double v) {
            return new b(a * v, b * v);
        }

        public b a(b other) {
            return new b(a - other.a, b - other.b);
        }

        public b b(b other) {
            return new b(a + other.a, b + other.b);
        }

        /**
         * True only when both components are nonzero with absolute values below v. For v = 1,
         * (0.5, -0.3) passes and (0, 0.2) fails.
         */
        public boolean b(double v) {
            double lat = Math.abs(a);
            double lng = Math.abs(b);
            return lat > 0 && lat < v && lng > 0 && lng < v;
        }
    }

    long b = 450;
    private b d = null;
    b e = null;
    private b f = new b();
    private b g = new b();
    private b h = new b();
    private b i = new b();

    BDLocation j = null;
    BDLocation c;
    long k = -1;
    private boolean l = false;

    Handler m = new Handler();
    private Runnable n = new r(this);
    Runnable o = new s(this);
    a a;

    /**
     * Returns 0.2 times the new offset, plus 0.01 times the running sum, minus 0.02 times the
     * change between the two previous offsets. Example: from zero state, offset (1,1) twice gives
     * (0.21,0.21), then (0.2,0.2). The second call adds sum term 0.02 and subtracts 0.02 for the
     * earlier jump of 1.
     */
    private b a(b input) {
        if (d == null || input == null) {
            return null;
        }
        b offset = d.a(input);

        // 偏移量的总和
        i = i.b(offset);

        // 当前的轨迹变化量
        b delta = h.a(f);

        // 更新位置
        this.f = new b(this.h);
        this.h = new b(offset);

        b smoothVector = offset.a(0.2);

        b smoothedVector = i.a(0.01);

        b deltaVector = delta.a(-.02);

        return smoothVector.b(smoothedVector).b(deltaVector);
    }

    /**
     * Does nothing unless l is set. Otherwise it clears l, removes o from the handler so it will
     * not run, and resets the vectors through b().
     */
    public void a() {
        if (!l) {
            return;
        }
        l = false;
        m.removeCallbacks(o);
        b();
    }

    public void a(long value) {
        b = value;
    }

    public synchronized void a(BDLocation location) {

        double latitude = location.getLatitude();
        double longitude = location.getLongitude();

        c = location;

        d = new b(latitude, longitude);

        // e keeps the first point seen since the last b() reset.
        if (e == null) {
            e = new b(latitude, longitude);
        }

        if (j == null) {
            j = new BDLocation(location);
        } else {
            double endLatitude = j.getLatitude();
            double endLongitude = j.getLongitude();
            double startLatitude = location.getLatitude();
            double startLongitude = location.getLongitude();
            float[] result = new float[2];
            Location.distanceBetween(endLatitude, endLongitude, startLatitude, startLongitude, result);

            // 如果差距大于 10 米，直接设置位置，否则平均
            if (result[0] > 10) {
                j.setLatitude(startLatitude);
                j.setLongitude(startLongitude);
            } else {
                j.setLatitude((endLatitude + startLatitude) / 2);
                j.setLongitude((endLongitude + startLongitude) / 2);
            }
        }
    }

    public void b() {
        k = -1;
        e = null;
        d = null;
        f = new b();
        g = new b();
        h = new b();
        i = new b();
    }

    public boolean c() {
        return l;
    }
}
