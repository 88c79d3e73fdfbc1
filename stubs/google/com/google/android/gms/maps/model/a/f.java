// Stand-in for Google Play services' marker binder (IMarkerDelegate, shipped under the
// obfuscated name model.a.f): a marker as it crosses a binder, here answering its id. The
// nested class `a` is its Stub: a local marker extends it, and a.a(binder) turns a binder back
// into an f (the local object itself, or a Proxy that asks across the binder).
package com.google.android.gms.maps.model.a;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface f extends IInterface {
    String DESCRIPTOR = "com.google.android.gms.maps.model.internal.IMarkerDelegate";
    int TRANSACTION_getId = IBinder.FIRST_CALL_TRANSACTION + 1;

    String getId() throws RemoteException;

    abstract class a extends Binder implements f {
        public a() {
            attachInterface(this, DESCRIPTOR);
        }

        public static f a(IBinder binder) {
            if (binder == null) return null;
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            return local instanceof f ? (f) local : new Proxy(binder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_getId:
                    data.enforceInterface(DESCRIPTOR);
                    String id = getId();
                    reply.writeNoException();
                    reply.writeString(id);
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static final class Proxy implements f {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public String getId() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(TRANSACTION_getId, data, reply, 0);
                    reply.readException();
                    return reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
