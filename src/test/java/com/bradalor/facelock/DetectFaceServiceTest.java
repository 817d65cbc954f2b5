package com.bradalor.facelock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A face-lock service in this process answers the calls a client makes through the proxy that
 * asInterface gives for a binder of another process.
 */
@RunWith(RobolectricTestRunner.class)
public class DetectFaceServiceTest {

    /** The service's side: it records the calls and counts failures. */
    static class Service extends IDetectFaceService.Stub {
        final List<Object> calls = new ArrayList<>();
        int failCount = 3;
        boolean detecting;

        @Override public void detectBegin(int flag) { calls.add("begin " + flag); detecting = true; }
        @Override public void detectBeginByDirection(int flag, int direction) { calls.add("begin " + flag + " " + direction); }
        @Override public void detectStop() { calls.add("stop"); detecting = false; }
        @Override public boolean getDetectState() { return detecting; }
        @Override public int getFailCount() { return failCount; }
        @Override public void registerDetectedCallback(IDetectedCallback callback) { calls.add(callback); }
        @Override public void resetFailCount() { failCount = 0; }
        @Override public void setUnableFlag(int flag) { calls.add("unable " + flag); }
        @Override public void sleeptoinit() { calls.add("sleep"); }
        @Override public void unregisterDetectedCallback(IDetectedCallback callback) { calls.add("unregister"); }
    }

    /** The service's binder as another process sees it: no local interface, only transactions. */
    private static IBinder remote(Service service) {
        return new Binder() {
            @Override
            protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
                return service.transact(code, data, reply, flags);
            }
        };
    }

    @Test
    public void proxyCallsReachTheServiceWithTheirArgumentsAndResults() throws Exception {
        Service service = new Service();
        IDetectFaceService client = IDetectFaceService.Stub.asInterface(remote(service));
        assertNotSame(service, client);
        IDetectedCallback callback = new IDetectedCallback.Stub() { };

        client.registerDetectedCallback(callback);
        client.detectBeginByDirection(1, 270);
        client.detectBegin(2);
        assertTrue(client.getDetectState());
        assertEquals(3, client.getFailCount());
        client.resetFailCount();
        assertEquals(0, client.getFailCount());
        client.detectStop();
        client.setUnableFlag(5);
        client.sleeptoinit();
        // a missing callback travels as a null binder
        client.registerDetectedCallback(null);

        assertSame(callback, service.calls.get(0));
        assertEquals(List.of("begin 1 270", "begin 2", "stop", "unable 5", "sleep"), service.calls.subList(1, 6));
        assertEquals(null, service.calls.get(6));
        // in its own process the service is its own client
        assertSame(service, IDetectFaceService.Stub.asInterface(service));
    }
}
