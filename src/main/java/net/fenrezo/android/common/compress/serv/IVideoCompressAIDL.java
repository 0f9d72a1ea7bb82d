/*
 * Defines the Binder contract through which a client queues and drops video compression jobs by
 * file path and registers callback objects for their events. Stub is the service side: its
 * onTransact unpacks each incoming call and dispatches it to the four abstract methods an
 * implementation supplies. Proxy is the client side: each method packs its arguments behind the
 * interface token, makes a blocking transact with the matching code and rethrows any exception the
 * remote side reported. asInterface chooses between them, so both sides must write and read fields
 * in the same order under the same transaction codes.
 */
package net.fenrezo.android.common.compress.serv;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IVideoCompressAIDL extends IInterface {
    void addCompressTask(String pPath, int pParentWidth) throws RemoteException;

    void removeCompressTask(String pPath) throws RemoteException;

    void register(IVideoCompressCallbackAIDL pCallback) throws RemoteException;


    void unregister(IVideoCompressCallbackAIDL pCallback) throws RemoteException;

    abstract class Stub extends Binder implements IVideoCompressAIDL {
        /**
         * Interface token written first by every Proxy call and checked by enforceInterface in
         * onTransact, so a parcel meant for another interface is rejected instead of being
         * misread.
         */
        private static final String DESCRIPTOR = "net.fenrezo.android.common.compress.serv.IVideoCompressAIDL";
        /**
         * Transaction codes shared by Proxy and onTransact; renumbering one side alone would route
         * calls to the wrong method.
         */
        static final int TRANSACTION_addCompressTask = 1;
        static final int TRANSACTION_removeCompressTask = 2;
        static final int TRANSACTION_register = 3;
        static final int TRANSACTION_unregister = 4;

        /**
         * Attaching itself under DESCRIPTOR is what lets queryLocalInterface find this object when
         * client and service share a process.
         */
        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns null for a null binder, the Stub itself when the binder lives in this process,
         * and otherwise a Proxy that marshals every call across processes.
         */
        public static IVideoCompressAIDL asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            } else {
                IInterface iIn = obj.queryLocalInterface(DESCRIPTOR);
                return iIn != null && iIn instanceof IVideoCompressAIDL ? (IVideoCompressAIDL) iIn : new Proxy(obj);
            }
        }

        public IBinder asBinder() {
            return this;
        }

        /**
         * Each known code reads its arguments in the exact order the Proxy wrote them, calls the
         * implementation, then writes a no-exception header so the caller's readException returns
         * normally; unknown codes fall through to Binder's default handling.
         */
        public boolean onTransact(int pCode, Parcel pData, Parcel pReply, int pFlags) throws RemoteException {
            switch (pCode) {
                case INTERFACE_TRANSACTION:
                    pReply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_addCompressTask:
                    pData.enforceInterface(DESCRIPTOR);
                    // For addCompressTask("/v/a.mp4", 720) the Proxy wrote the token, the path,
                    // then 720, so the string has to be read before the int.
                    this.addCompressTask(pData.readString(),
                            pData.readInt());
                    pReply.writeNoException();
                    return true;
                case TRANSACTION_removeCompressTask:
                    pData.enforceInterface(DESCRIPTOR);
                    this.removeCompressTask(pData.readString());
                    pReply.writeNoException();
                    return true;
                case TRANSACTION_register:
                    pData.enforceInterface(DESCRIPTOR);
                    // The callback arrives as a raw binder and is wrapped by the callback Stub's
                    // asInterface; a client in another process yields a Proxy, a null binder
                    // yields null.
                    this.register(IVideoCompressCallbackAIDL.Stub.asInterface(pData.readStrongBinder()));
                    pReply.writeNoException();
                    return true;
                case TRANSACTION_unregister:
                    pData.enforceInterface(DESCRIPTOR);
                    this.unregister(IVideoCompressCallbackAIDL.Stub.asInterface(pData.readStrongBinder()));
                    pReply.writeNoException();
                    return true;
            }
            return super.onTransact(pCode, pData, pReply, pFlags);
        }

        private static class Proxy implements IVideoCompressAIDL {
            /**
             * Binder of the remote Stub; every call goes through its transact.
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
            public void addCompressTask(String pPath, int pParentWidth) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(pPath);
                    data.writeInt(pParentWidth);
                    mRemote.transact(Stub.TRANSACTION_addCompressTask, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void removeCompressTask(String pPath) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(pPath);
                    mRemote.transact(Stub.TRANSACTION_removeCompressTask, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void register(IVideoCompressCallbackAIDL pCallback) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // A null callback is sent as a null binder, which the Stub side turns back
                    // into null through asInterface.
                    data.writeStrongBinder(pCallback != null ? pCallback.asBinder() : null);
                    mRemote.transact(Stub.TRANSACTION_register, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void unregister(IVideoCompressCallbackAIDL pCallback) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeStrongBinder(pCallback != null ? pCallback.asBinder() : null);
                    mRemote.transact(Stub.TRANSACTION_unregister, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
