// Stand-in for Google Play services' App Indexing: only its Api, which the app adds to a client
// that it never uses; nothing is indexed.
package com.google.android.gms.appindexing;

import com.google.android.gms.common.api.Api;

public final class AppIndex {
    public static final Api API = new Api();

    private AppIndex() {
    }
}
