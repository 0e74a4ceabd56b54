// Stands in for com.google.android.gms.common.api.Api (Google Play services). A plain stand-in: the
// token that GoogleApiClient.Builder.addApi takes (LocationServices.API).
package com.google.android.gms.common.api;

public class Api {
}
