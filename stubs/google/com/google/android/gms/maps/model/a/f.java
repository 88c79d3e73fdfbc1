// Stand-in for Google Play services' marker binder (shipped under the obfuscated name
// model.a.f): a marker as the info window listeners in com.google.android.gms.maps.internal
// receive it, answering its id. The nested class `a` is what a marker extends, and a.a(binder)
// turns the binder that the listeners read back into that marker. Every marker here lives in
// this process, so nothing is marshalled.
package com.google.android.gms.maps.model.a;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

public interface f extends IInterface {
    String getId();

    abstract class a extends Binder implements f {
        /** The marker that is this binder (null for none). */
        public static f a(IBinder binder) {
            return (f) binder;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
