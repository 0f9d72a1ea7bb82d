/*
 * Defines the Binder contract the compression service uses to report a job's events back to a
 * client, each event keyed by the source file path. The client subclasses Stub to receive start,
 * progress, success, failure and cancellation; its onTransact unpacks each call and dispatches it.
 * The service holds a Proxy, whose methods pack the path, plus the percentage for progress, behind
 * the interface token and make a blocking transact, rethrowing any exception reported back.
 * asInterface hands back the local object in-process and a Proxy otherwise.
 */
package net.fenrezo.android.common.compress.serv;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IVideoCompressCallbackAIDL extends IInterface {
    void onStart(String pPath) throws RemoteException;

    /**
     * pProgress is passed through unchanged; the service forwards whatever percentage its
     * compression listener reports.
     */
    void onProgress(String pPath, int pProgress) throws RemoteException;

    void onSuccess(String pPath) throws RemoteException;

    void onFail(String pPath) throws RemoteException;

    void onCanceled(String pPath) throws RemoteException;

    abstract class Stub extends Binder implements IVideoCompressCallbackAIDL {
        /**
         * Checked by enforceInterface against the token each Proxy call writes first, so a parcel
         * for a different interface fails instead of being decoded as an event.
         */
        private static final String DESCRIPTOR = "net.fenrezo.android.common.compress.serv.IVideoCompressCallbackAIDL";
        /**
         * These numbers only need to be unique and to agree between Proxy and onTransact, so
         * adding an event means taking the next free code on both sides.
         */
        static final int TRANSACTION_onStart = 1;
        static final int TRANSACTION_onProgress = 2;
        static final int TRANSACTION_onSuccess = 3;
        static final int TRANSACTION_onFail = 4;
        static final int TRANSACTION_onCanceled = 5;

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Null in, null out; a local Stub is returned as is, and any other binder is wrapped in a
         * Proxy.
         */
        public static IVideoCompressCallbackAIDL asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            } else {
                IInterface iIn = obj.queryLocalInterface(DESCRIPTOR);
                return iIn != null && iIn instanceof IVideoCompressCallbackAIDL ? (IVideoCompressCallbackAIDL) iIn : new Proxy(obj);
            }
        }

        public IBinder asBinder() {
            return this;
        }

        /**
         * Each event code reads the path, and for progress also the int, in the order the Proxy
         * wrote them, runs the client's implementation, then writes a no-exception header; any
         * other code besides the descriptor query goes to Binder's default handling.
         */
        public boolean onTransact(int pCode, Parcel pData, Parcel pReply, int pFlags) throws RemoteException {
            switch (pCode) {
                case INTERFACE_TRANSACTION:
                    pReply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_onStart:
                    pData.enforceInterface(DESCRIPTOR);
                    this.onStart(pData.readString());
                    pReply.writeNoException();
                    return true;
                case TRANSACTION_onProgress:
                    pData.enforceInterface(DESCRIPTOR);
                    // For onProgress("/v/a.mp4", 40) the parcel holds token, path, 40; reading the
                    // int first would misparse the string.
                    this.onProgress(pData.readString(), pData.readInt());
                    pReply.writeNoException();
                    return true;
                case TRANSACTION_onSuccess:
                    pData.enforceInterface(DESCRIPTOR);
                    this.onSuccess(pData.readString());
                    pReply.writeNoException();
                    return true;
                case TRANSACTION_onFail:
                    pData.enforceInterface(DESCRIPTOR);
                    this.onFail(pData.readString());
                    pReply.writeNoException();
                    return true;
                case TRANSACTION_onCanceled:
                    pData.enforceInterface(DESCRIPTOR);
                    this.onCanceled(pData.readString());
                    pReply.writeNoException();
                    return true;
            }
            return super.onTransact(pCode, pData, pReply, pFlags);
        }

        private static class Proxy implements IVideoCompressCallbackAIDL {
            /**
             * Binder of the client's Stub, wrapped here when the service's register transaction
             * received it.
             */
            private IBinder mRemote;

            Proxy(IBinder pRemote) {
                this.mRemote = pRemote;
            }

            public IBinder asBinder() {
                return this.mRemote;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }


            @Override
            public void onStart(String pFilePath) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(pFilePath);
                    mRemote.transact(Stub.TRANSACTION_onStart, data, reply, 0);
                    reply.readException();
                } finally {
                    // Recycling in finally returns both pooled parcels even when transact or
                    // readException throws.
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void onProgress(String pFilePath, int pPercent) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(pFilePath);
                    // The percentage is written after the path, matching the read order in
                    // onTransact.
                    data.writeInt(pPercent);
                    mRemote.transact(Stub.TRANSACTION_onProgress, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void onSuccess(String pFilePath) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(pFilePath);
                    mRemote.transact(Stub.TRANSACTION_onSuccess, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void onFail(String pFilePath) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(pFilePath);
                    mRemote.transact(Stub.TRANSACTION_onFail, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void onCanceled(String pFilePath) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(pFilePath);
                    mRemote.transact(Stub.TRANSACTION_onCanceled, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
