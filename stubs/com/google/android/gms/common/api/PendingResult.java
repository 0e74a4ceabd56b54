// Stands in for com.google.android.gms.common.api.PendingResult (Google Play services). A plain
// stand-in: a result that is handed to its callback later, on the main thread.
package com.google.android.gms.common.api;

public abstract class PendingResult<R extends Result> {

    public abstract void setResultCallback(ResultCallback<? super R> callback);
}
