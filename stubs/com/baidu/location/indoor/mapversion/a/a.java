/*
 * Stand-in for mapversion.a.a, an SDK-internal class of the Baidu location SDK
 * (com.baidu.location.indoor), which no registry serves: only what the first commit's i.java and
 * q.java use, so that they compile. Plain; nothing starts it.
 */
package com.baidu.location.indoor.mapversion.a;

/** Matches steps to the indoor map; the stand-in has no maps. */
public class a {

    /**
     * The map position of a step on a floor: [0] status (0 matched, -1 failed), [1] longitude,
     * [2] latitude, [5] radius, [6] direction, [8] speed; null when there is no map, always here.
     */
    public static double[] a(String floor, double x, double y, double heading) {
        return null;
    }
}
