/*
 * Declares a Binder interface for a face-detection service, with the plumbing to call it across
 * processes. Stub is the receiving side: onTransact matches each transaction code, checks the
 * interface token, reads arguments in the order Proxy wrote them, calls the implementation and
 * writes the reply. Proxy is the calling side: each method packs its arguments into a Parcel,
 * sends it with transact and unpacks the reply. asInterface picks between a local object and a
 * Proxy, and Default is an implementation whose methods do nothing. The transaction numbers and
 * argument order are shared by both sides and must stay in step.
 */
package com.bradalor.facelock;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IDetectFaceService extends IInterface {

    /**
     * Sent with one int argument, and the caller blocks until the reply arrives.
     */
    void detectBegin(int flag) throws RemoteException;

    /**
     * Two ints go on the wire, flag first and then direction, and onTransact reads them back in
     * that order.
     */
    void detectBeginByDirection(int flag, int direction) throws RemoteException;

    void detectStop() throws RemoteException;

    /**
     * Crosses Binder as an int, 1 for true and 0 for false.
     */
    boolean getDetectState() throws RemoteException;

    /**
     * Travels as a single int written after the no-exception header.
     */
    int getFailCount() throws RemoteException;

    /**
     * A null callback travels as a null binder and reaches the implementation as null.
     */
    void registerDetectedCallback(IDetectedCallback callback) throws RemoteException;

    void resetFailCount() throws RemoteException;

    void setUnableFlag(int flag) throws RemoteException;

    /**
     * Takes no arguments and returns nothing, but the caller still waits for the reply and any
     * remote exception.
     */
    void sleeptoinit() throws RemoteException;

    void unregisterDetectedCallback(IDetectedCallback callback) throws RemoteException;

    /** Local-side IPC implementation stub class. */
    abstract class Stub extends Binder implements IDetectFaceService {
        /**
         * Proxy writes this first in every request and enforceInterface checks it in onTransact,
         * so both ends must carry the same string.
         */
        private static final String DESCRIPTOR = "com.bradalor.facelock.IDetectFaceService";

        /** Construct the stub at attach it to the interface. */
        public Stub() {
            // Registers this object under DESCRIPTOR so that queryLocalInterface in the same
            // process returns it directly instead of a Proxy.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an com.bradalor.facelock.IDetectFaceService interface,
         * generating a proxy if needed.
         */
        public static IDetectFaceService asInterface(IBinder obj) {
            // A null binder gives null. A same-process binder that answers to DESCRIPTOR is cast
            // and called directly with no marshalling. Any other binder is wrapped in a new Proxy.
            if ((obj == null)) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof IDetectFaceService))) {
                return ((IDetectFaceService) iin);
            }
            return new IDetectFaceService.Stub.Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            // On the receiving side the Stub is its own binder, and asInterface finds that binder
            // through queryLocalInterface.
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Each listed case returns true after writing a reply. writeNoException goes before
            // any result so that the Proxy's readException sees a clean header before it reads
            // values.
            switch (code) {
            case INTERFACE_TRANSACTION: {
                // This code skips the token check and only answers with the descriptor.
                reply.writeString(DESCRIPTOR);
                return true;
            }
            case TRANSACTION_registerDetectedCallback: {
                // enforceInterface throws SecurityException when the token is missing or
                // different, so the method below is not reached for a foreign request.
                data.enforceInterface(DESCRIPTOR);
                IDetectedCallback _arg0;
                _arg0 = IDetectedCallback.Stub.asInterface(data.readStrongBinder());
                this.registerDetectedCallback(_arg0);
                reply.writeNoException();
                return true;
            }
            case TRANSACTION_unregisterDetectedCallback: {
                data.enforceInterface(DESCRIPTOR);
                IDetectedCallback _arg0;
                _arg0 = IDetectedCallback.Stub.asInterface(data.readStrongBinder());
                this.unregisterDetectedCallback(_arg0);
                reply.writeNoException();
                return true;
            }
            case TRANSACTION_detectBegin: {
                data.enforceInterface(DESCRIPTOR);
                int _arg0;
                // Reads one int, matching the single writeInt in Proxy.detectBegin.
                _arg0 = data.readInt();
                this.detectBegin(_arg0);
                reply.writeNoException();
                return true;
            }
            case TRANSACTION_detectStop: {
                data.enforceInterface(DESCRIPTOR);
                this.detectStop();
                reply.writeNoException();
                return true;
            }
            case TRANSACTION_getFailCount: {
                data.enforceInterface(DESCRIPTOR);
                // The result is written after writeNoException, and Proxy.getFailCount reads the
                // two in that order.
                int _result = this.getFailCount();
                reply.writeNoException();
                reply.writeInt(_result);
                return true;
            }
            case TRANSACTION_resetFailCount: {
                data.enforceInterface(DESCRIPTOR);
                this.resetFailCount();
                reply.writeNoException();
                return true;
            }
            case TRANSACTION_setUnableFlag: {
                data.enforceInterface(DESCRIPTOR);
                int _arg0;
                _arg0 = data.readInt();
                this.setUnableFlag(_arg0);
                reply.writeNoException();
                return true;
            }
            case TRANSACTION_getDetectState: {
                data.enforceInterface(DESCRIPTOR);

                boolean _result = this.getDetectState();
                reply.writeNoException();
                // Proxy.getDetectState treats any nonzero int as true.
                reply.writeInt(((_result) ? (1) : (0)));
                return true;
            }
            case TRANSACTION_detectBeginByDirection: {
                data.enforceInterface(DESCRIPTOR);
                {
                    // Reads flag and then direction, matching the write order in
                    // Proxy.detectBeginByDirection. Swapping either side swaps the values.
                    int _arg0;
                    _arg0 = data.readInt();
                    int _arg1;
                    _arg1 = data.readInt();
                    this.detectBeginByDirection(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
            }

            case TRANSACTION_sleeptoinit: {
                data.enforceInterface(DESCRIPTOR);
                {
                    // No arguments follow the token, so nothing is read before the call.
                    this.sleeptoinit();
                    reply.writeNoException();
                    return true;
                }
            }

            default: {
                // Codes this switch does not list are left to Binder's own onTransact.
                return super.onTransact(code, data, reply, flags);
            }

            }
        }

        /**
         * Each method follows one pattern. It obtains two Parcels, writes the token and arguments,
         * and calls transact with flags 0 so the call blocks until the reply arrives, then reads
         * the reply. The finally block recycles both Parcels on every path, including early
         * returns and exceptions.
         */
        private static class Proxy implements IDetectFaceService {
            /**
             * Shared by all Proxy instances. It is set through Stub.setDefaultImpl and consulted
             * only when transact returns false.
             */
            public static IDetectFaceService sDefaultImpl;
            private IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                // Passing a Proxy on hands over the remote service's binder, not a new one.
                return mRemote;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public void registerDetectedCallback(IDetectedCallback callback) throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // A null callback is sent as a null binder, so asBinder is never called on
                    // null.
                    _data.writeStrongBinder((((callback != null)) ? (callback.asBinder()) : (null)));
                    boolean _status = mRemote.transact(Stub.TRANSACTION_registerDetectedCallback, _data, _reply, 0);
                    // A false return from transact means the remote did not handle the code. Only
                    // then, and only when a default implementation is set, the call is repeated
                    // locally and the reply is not read.
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().registerDetectedCallback(callback);
                        return;
                    }
                    // readException rethrows an exception the remote side wrote into the reply;
                    // otherwise it consumes the no-exception marker.
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void unregisterDetectedCallback(IDetectedCallback callback) throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeStrongBinder((((callback != null)) ? (callback.asBinder()) : (null)));
                    boolean _status = mRemote.transact(Stub.TRANSACTION_unregisterDetectedCallback, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().unregisterDetectedCallback(callback);
                        return;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void detectBegin(int flag) throws RemoteException {

                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(flag);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_detectBegin, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().detectBegin(flag);
                        return;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void detectStop() throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_detectStop, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().detectStop();
                        return;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public int getFailCount() throws RemoteException {

                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                int _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_getFailCount, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        // This early return still passes through finally, so both Parcels are
                        // recycled.
                        return getDefaultImpl().getFailCount();
                    }
                    _reply.readException();
                    // The int is read only after readException, in the order onTransact wrote the
                    // reply.
                    _result = _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public void resetFailCount() throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_resetFailCount, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().resetFailCount();
                        return;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void setUnableFlag(int flag) throws RemoteException {

                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(flag);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_setUnableFlag, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().setUnableFlag(flag);
                        return;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public boolean getDetectState() throws RemoteException {

                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_getDetectState, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        return getDefaultImpl().getDetectState();
                    }
                    _reply.readException();
                    // Any nonzero value maps to true, the counterpart of the 1 or 0 written by
                    // onTransact.
                    _result = (0 != _reply.readInt());

                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public void detectBeginByDirection(int flag, int direction) throws RemoteException {

                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(flag);
                    // Written after flag, and onTransact reads flag first, so this order is part
                    // of the wire format.
                    _data.writeInt(direction);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_detectBeginByDirection, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().detectBeginByDirection(flag, direction);
                        return;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void sleeptoinit() throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    // With no arguments only the token is sent.
                    _data.writeInterfaceToken(DESCRIPTOR);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_sleeptoinit, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().sleeptoinit();
                        return;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }

        /**
         * Codes are offsets from FIRST_CALL_TRANSACTION, and both Stub and Proxy use these
         * constants. Renumbering one entry changes which method a peer built with the old
         * numbering ends up calling.
         */
        static final int TRANSACTION_registerDetectedCallback = (IBinder.FIRST_CALL_TRANSACTION + 0);
        static final int TRANSACTION_unregisterDetectedCallback = (IBinder.FIRST_CALL_TRANSACTION + 1);
        static final int TRANSACTION_detectBegin = (IBinder.FIRST_CALL_TRANSACTION + 2);
        static final int TRANSACTION_detectStop = (IBinder.FIRST_CALL_TRANSACTION + 3);
        static final int TRANSACTION_getFailCount = (IBinder.FIRST_CALL_TRANSACTION + 4);
        static final int TRANSACTION_resetFailCount = (IBinder.FIRST_CALL_TRANSACTION + 5);
        static final int TRANSACTION_setUnableFlag = (IBinder.FIRST_CALL_TRANSACTION + 6);
        static final int TRANSACTION_getDetectState = (IBinder.FIRST_CALL_TRANSACTION + 7);
        static final int TRANSACTION_detectBeginByDirection = (IBinder.FIRST_CALL_TRANSACTION + 8);
        static final int TRANSACTION_sleeptoinit = (IBinder.FIRST_CALL_TRANSACTION + 9);


        /**
         * Sets the default implementation of an interface.
         *
         * <p>When this method is called on a user-defined interface class, invoking methods
         * on the interface does not perform IPC, but delegate to the given implementation.
         * The given implementation must extend {@link IDetectFaceService} to be considered valid,
         * and is returned by future calls to {@link #getDefaultImpl()}.
         */
        public static boolean setDefaultImpl(IDetectFaceService impl) {
            // Throws when a default is already set. A null argument leaves the field unset and
            // returns false, so a later call can still install one.
            if ((Stub.Proxy.sDefaultImpl != null)) {
                throw new IllegalStateException("setDefaultImpl() called twice");
            }
            if ((impl != null)) {
                // The value lives in the static field on Proxy, so it applies to every Proxy in
                // the process.
                Stub.Proxy.sDefaultImpl = impl;
                return true;
            }
            return false;
        }

        /**
         * Returns the default implementation, or null if the default implementation was not set.
         */
        public static IDetectFaceService getDefaultImpl() {
            // Null until setDefaultImpl succeeds with a non-null argument.
            return Stub.Proxy.sDefaultImpl;
        }
    }

    /** Default implementation that does nothing. */
    class Default implements IDetectFaceService {
        /**
         * Returning null leaves this object with no binder to hand to another process.
         */
        @Override
        public IBinder asBinder() {
            return null;
        }

        @Override
        public void detectBegin(int flag) throws RemoteException {
        }

        @Override
        public void detectBeginByDirection(int flag, int direction) throws RemoteException {
        }

        @Override
        public void detectStop() throws RemoteException {
        }

        /**
         * Queries answer false here and 0 from getFailCount, and the void methods ignore their
         * arguments.
         */
        @Override
        public boolean getDetectState() throws RemoteException {
            return false;
        }

        @Override
        public int getFailCount() throws RemoteException {
            return 0;
        }

        @Override
        public void registerDetectedCallback(IDetectedCallback callback) throws RemoteException {
        }

        @Override
        public void resetFailCount() throws RemoteException {
        }

        @Override
        public void setUnableFlag(int flag) throws RemoteException {
        }

        @Override
        public void sleeptoinit() throws RemoteException {
        }

        @Override
        public void unregisterDetectedCallback(IDetectedCallback callback) throws RemoteException {
        }
    }
}
