// Stand-in for Google Play services' CameraUpdate (play-services-maps), which no registry here serves:
// a camera move to a zoom level and, optionally, a new target.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

public final class CameraUpdate {

    final LatLng target; // null keeps the current target
    final float zoom;

    CameraUpdate(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }
}
