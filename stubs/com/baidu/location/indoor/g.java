/*
 * Stand-in for g, an SDK-internal class of the Baidu location SDK
 * (com.baidu.location.indoor), which no registry serves: only what the first commit's i.java and
 * q.java use, so that they compile. Plain; nothing starts it.
 */
package com.baidu.location.indoor;

import com.baidu.location.BDLocation;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/** The indoor location engine: its state as i reads and writes it. */
class g {
    boolean n;
    double J;
    final e ad = new e();
    String w;
    double I;
    double H;
    final List<h> M = new ArrayList<>();
    final c j = new c();
    int u;
    final SimpleDateFormat b_3 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
    String x;
    String z;
    int C;
    boolean T;
    q U;

    /** Resets the engine after a rejected fix. */
    void d() {
    }

    /** Hands a fix on to the engine's receivers; none here. */
    static void access$7700(g engine, BDLocation location, int type) {
    }

    /** The engine's clock. */
    static class c {
        long d() {
            return System.currentTimeMillis();
        }
    }

    /** A recorded step. */
    class h {
        final long time;
        final double x;
        final double heading;
        final double y;

        h(long time, double x, double heading, double y) {
            this.time = time;
            this.x = x;
            this.heading = heading;
            this.y = y;
        }
    }

    /** The fix checker. */
    static class e {
        void a(double x, double y, double heading, long timestamp) {
        }

        /** Whether a fix is accepted; every one is here. */
        static boolean access$6700(e checker, BDLocation location, double radius, String type) {
            return true;
        }
    }
}
