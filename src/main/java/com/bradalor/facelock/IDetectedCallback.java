package com.bradalor.facelock;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Callback the face-detection service is given through IDetectFaceService's register and unregister
 * calls. It crosses the process boundary as a binder, through the Stub and Proxy below.
 */
public interface IDetectedCallback extends IInterface {

    /** Local-side IPC implementation stub class. */
    abstract class Stub extends Binder implements IDetectedCallback {
        private static final String DESCRIPTOR = "com.bradalor.facelock.IDetectedCallback";

        /** Construct the stub at attach it to the interface. */
        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an com.bradalor.facelock.IDetectedCallback interface,
         * generating a proxy if needed.
         */
        public static IDetectedCallback asInterface(IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            // A binder of this process gives back the Stub itself.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof IDetectedCallback))) {
                return ((IDetectedCallback) iin);
            }
            return new IDetectedCallback.Stub.Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements IDetectedCallback {
            private IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }
        }
    }
}
