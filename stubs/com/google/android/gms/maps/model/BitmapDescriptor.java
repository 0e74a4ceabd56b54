// Stands in for com.google.android.gms.maps.model.BitmapDescriptor (Google Maps SDK). A plain
// stand-in: a marker icon, either a bitmap or a default marker of a hue; the getters exist so an
// icon can be observed.
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

public final class BitmapDescriptor {

    private final Bitmap bitmap;
    private final float hue;

    BitmapDescriptor(Bitmap bitmap, float hue) {
        this.bitmap = bitmap;
        this.hue = hue;
    }

    /**
     * Null for a default marker.
     */
    public Bitmap getBitmap() {
        return bitmap;
    }

    /**
     * The default marker's hue; -1 for a bitmap icon.
     */
    public float getHue() {
        return hue;
    }
}
