/*
 * Checks that info-window click and close calls, made through each listener's Stub.asInterface,
 * reach the local listener implementation with the marker passed in, and in the order they were
 * made.
 */
package com.google.android.gms.maps.internal;

import static org.junit.Assert.assertEquals;

import com.google.android.gms.maps.model.a.f;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class InfoWindowListenerTest {

    /**
     * Only getId is overridden, returning the given id so each callback can record which marker it
     * received.
     */
    private static f marker(final String id) {
        return new f.a() {
            @Override
            public String getId() {
                return id;
            }
        };
    }

    @Test
    public void aClickAndACloseCrossTheBinderToTheListenerWithTheirMarker() throws Exception {
        final List<String> seen = new ArrayList<String>();
        IOnInfoWindowClickListener.Stub click = new IOnInfoWindowClickListener.Stub() {
            @Override
            public void onInfoWindowClick(f m) throws android.os.RemoteException {
                seen.add("click " + m.getId());
            }
        };
        IOnInfoWindowCloseListener.Stub close = new IOnInfoWindowCloseListener.Stub() {
            @Override
            public void onInfoWindowClose(f m) throws android.os.RemoteException {
                seen.add("close " + m.getId());
            }
        };

        IOnInfoWindowClickListener.Stub.asInterface(click).onInfoWindowClick(marker("m1"));
        IOnInfoWindowCloseListener.Stub.asInterface(close).onInfoWindowClose(marker("m2"));

        // The expected list shows both callbacks ran, the click before the close, each with its
        // own marker id.
        assertEquals("[click m1, close m2]", seen.toString());
    }
}
