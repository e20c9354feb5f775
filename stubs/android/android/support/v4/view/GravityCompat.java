// Stand-in for the support library's GravityCompat (support-v4, newer than the r7 jar used here):
// only the START constant, which every platform since API 17 has as Gravity.START.
package android.support.v4.view;

import android.view.Gravity;

public final class GravityCompat {

    public static final int START = Gravity.START;

    private GravityCompat() {
    }
}
