// Stand-in for Google Play services sign-in (a sign-in service; plain stand-in, not the real library):
// names one API a client is built with.
package com.google.android.gms.common.api;

public final class Api<O> {

    private final String name;

    public Api(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
