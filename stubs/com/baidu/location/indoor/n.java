/*
 * Stand-in for n, an SDK-internal class of the Baidu location SDK
 * (com.baidu.location.indoor), which no registry serves: only what the first commit's i.java and
 * q.java use, so that they compile. Plain; nothing starts it.
 */
package com.baidu.location.indoor;

/** The dead-reckoning step source. */
class n {

    /** Receives each step: position, heading and time. */
    interface a {
        void a(double x, double y, double heading, long timestamp);
    }
}
