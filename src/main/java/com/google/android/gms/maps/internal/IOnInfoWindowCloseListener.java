/*
 * Carries an info-window close event for a marker across processes over Binder, following the same
 * pattern as the click listener. Stub.asInterface hands back the local object for an in-process
 * binder, or else a Proxy that marshals the marker's binder after the interface token and sends it
 * with FIRST_CALL_TRANSACTION. Stub.onTransact validates the token, rebuilds the marker and calls
 * onInfoWindowClose. Its reply carries only an exception header, which the Proxy checks with
 * readException.
 */
package com.google.android.gms.maps.internal;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.maps.model.a.f;

public interface IOnInfoWindowCloseListener extends IInterface {
	void onInfoWindowClose(f marker) throws RemoteException;

	public static abstract class Stub extends Binder implements IOnInfoWindowCloseListener {
		public static IOnInfoWindowCloseListener asInterface(IBinder binder) {
			if(binder == null)
				return null;

			// A non-null result means the implementation is in this process and can be called
			// directly; otherwise every call goes through the Proxy.
			IInterface iinterface = binder.queryLocalInterface("com.google.android.gms.maps.internal.IOnInfoWindowCloseListener");
			if(iinterface != null && iinterface instanceof IOnInfoWindowCloseListener)
				return (IOnInfoWindowCloseListener)iinterface;
			else
				return new Proxy(binder);
		}

		@Override
		public IBinder asBinder() {
			return this;
		}

		@Override
		public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
			switch(code) {
			default:
				return super.onTransact(code, data, reply, flags);

			case INTERFACE_TRANSACTION:
				reply.writeString("com.google.android.gms.maps.internal.IOnInfoWindowCloseListener");
				return true;

			case FIRST_CALL_TRANSACTION:
				// Throws if the incoming token is not this interface's descriptor, before any
				// argument is read.
				data.enforceInterface("com.google.android.gms.maps.internal.IOnInfoWindowCloseListener");
				onInfoWindowClose(f.a.a(data.readStrongBinder()));
				break;
			}
			// The proxy's readException depends on this header being present in the reply.
			reply.writeNoException();
			return true;
		}

		private static class Proxy implements IOnInfoWindowCloseListener {
			@Override
			public void onInfoWindowClose(f marker) throws RemoteException {
				Parcel parcel = Parcel.obtain();
				Parcel parcel1 = Parcel.obtain();
				try {
					parcel.writeInterfaceToken("com.google.android.gms.maps.internal.IOnInfoWindowCloseListener");
					// Passing null when there is no marker avoids calling asBinder on null.
					parcel.writeStrongBinder(marker != null ? marker.asBinder() : null);
					remote.transact(IBinder.FIRST_CALL_TRANSACTION, parcel, parcel1, 0);
					parcel1.readException();
				} finally {
					// Both parcels are recycled even if the remote call throws.
					parcel1.recycle();
					parcel.recycle();
				}
				return;
			}

			@Override
			public IBinder asBinder() {
				return remote;
			}

			private IBinder remote;

			Proxy(IBinder ibinder) {
				remote = ibinder;
			}
		}

	}

}
