// Stand-in for Google Play services' AbstractDataBuffer: the items of a result (places,
// predictions), read by position or iterated, until release() lets them go.
package com.google.android.gms.common.data;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public abstract class AbstractDataBuffer<T> implements Iterable<T> {
    private final List<T> items;

    protected AbstractDataBuffer(List<T> items) {
        this.items = new ArrayList<>(items);
    }

    public T get(int position) {
        return items.get(position);
    }

    @Override
    public Iterator<T> iterator() {
        return new ArrayList<>(items).iterator();
    }

    /** After release the buffer is empty. */
    public void release() {
        items.clear();
    }
}
