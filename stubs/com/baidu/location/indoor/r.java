/*
 * Stand-in for r, an SDK-internal class of the Baidu location SDK
 * (com.baidu.location.indoor), which no registry serves: only what the first commit's i.java and
 * q.java use, so that they compile. Plain; nothing starts it.
 */
package com.baidu.location.indoor;

/** A task of the location smoother q; the stand-in's does nothing. */
class r implements Runnable {
    r(q smoother) {
    }

    @Override
    public void run() {
    }
}
