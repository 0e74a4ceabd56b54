// Stands in for com.google.android.gms.common.api.Result (Google Play services). A plain stand-in:
// anything that carries a Status.
package com.google.android.gms.common.api;

public interface Result {
    Status getStatus();
}
