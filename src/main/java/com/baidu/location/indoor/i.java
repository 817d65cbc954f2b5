/*
 * Takes each x/y/heading sample from the callback, passes it with a_4.w to the mapversion matcher,
 * and publishes the matched point as an indoor BDLocation. A sample goes on only when the flag n
 * is set and the matcher returns an array whose first entry is 0.0. Any other result ends the call
 * with nothing sent.
 */
package com.baidu.location.indoor;

import com.baidu.location.BDLocation;

import java.util.Date;

class i implements n.a {

    final g a_4;

    i(g engine) {
        this.a_4 = engine;
    }

    @Override
    public synchronized void a(double newX, double newY, double heading, long timestamp) {

        double[] result;

        if (!a_4.n) {
            return;
        }

        a_4.J = 0.4;

        a_4.ad.a(newX, newY, heading, timestamp);

        result = com.baidu.location.indoor.mapversion.a.a.a(a_4.w, newX, newY, heading);

        if (result != null
                && result[0] != -1.0) {
            if (result[0] == 0.0) {
                a_4.I = result[2];
                a_4.H = result[1];
            } else {
                return;
            }
        } else {
            return;
        }

        // Clearing once the size passes 50 keeps the list at most 51 long. At 51 entries it is
        // emptied before the add, which leaves 1.
        if (a_4.M.size() > 50) {
            a_4.M.clear();
        }

        a_4.M.add(
                a_4.new h(a_4.j.d(), newX, heading, newY));

        a_4.u++;

        try {
            BDLocation location = new BDLocation();
            location.setLocType(161);
            location.setLatitude(result[2]);
            location.setLongitude(result[1]);
            location.setDirection((float) heading);
            Date date = new Date();
            location.setTime(a_4.b_3.format(date));

            location.setFloor(a_4.w);

            location.setBuildingID(a_4.x);
            location.setBuildingName(a_4.z);

            location.setParkAvailable(a_4.C);

            location.setIndoorLocMode(true);

            if (a_4.T) {
                location.setRadius(8);
            } else {
                location.setRadius(15);
            }

            // Indices 5, 6 and 8 are read here, so a shorter result throws and the empty catch
            // drops the sample. The radius and direction set above are replaced by these values.
            location.setFusionLocInfo("res", result);

            location.setRadius((float) result[5]);
            location.setDirection((float) result[6]);
            location.setSpeed((float) result[8]);

            location.setNetworkLocationType("dr");

            BDLocation location2 = new BDLocation(location);
            location2.setNetworkLocationType("dr2");

            // The dr2 copy goes to U when U exists and its c() is true, otherwise to access$7700
            // with 21. A false answer from ad's check of the dr original then calls d().
            if (a_4.U != null && a_4.U.c()) {
                a_4.U.a(location2);
            } else {
                g.access$7700(a_4, location2, 21);
            }

            if (!g.e.access$6700(a_4.ad, location, result[5], "dr")) {
                a_4.d();
            }

        } catch (Exception e) {
        }
    }
}
