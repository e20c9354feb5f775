// Stand-in for the support library's DrawerLayout (support-v4, newer than the r7 jar used here):
// a FrameLayout whose child with layout_gravity start (or left) is the drawer, hidden (GONE) until opened.
// No sliding or swiping: the drawer simply shows and hides.
package android.support.v4.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class DrawerLayout extends FrameLayout {

    public interface DrawerListener {
        void onDrawerOpened(View drawerView);

        void onDrawerClosed(View drawerView);
    }

    private DrawerListener listener;

    public DrawerLayout(Context context) {
        super(context);
    }

    public DrawerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDrawerListener(DrawerListener listener) {
        this.listener = listener;
    }

    public void setDrawerShadow(int resId, int gravity) {
        // no shadow is drawn
    }

    public void openDrawer(int gravity) {
        View drawer = findDrawer();
        if (isStart(gravity) && drawer != null && drawer.getVisibility() != VISIBLE) {
            drawer.setVisibility(VISIBLE);
            if (listener != null) {
                listener.onDrawerOpened(drawer);
            }
        }
    }

    public void closeDrawer(View drawerView) {
        if (drawerView != null && isDrawer(drawerView) && drawerView.getVisibility() == VISIBLE) {
            drawerView.setVisibility(GONE);
            if (listener != null) {
                listener.onDrawerClosed(drawerView);
            }
        }
    }

    public void closeDrawers() {
        closeDrawer(findDrawer());
    }

    public boolean isDrawerOpen(int gravity) {
        View drawer = findDrawer();
        return isStart(gravity) && drawer != null && drawer.getVisibility() == VISIBLE;
    }

    // Called for every child added, including those inflated from the layout: the drawer starts closed.
    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        if (isDrawer(child)) {
            child.setVisibility(GONE);
        }
    }

    private View findDrawer() {
        for (int i = 0; i < getChildCount(); i++) {
            if (isDrawer(getChildAt(i))) {
                return getChildAt(i);
            }
        }
        return null;
    }

    private static boolean isDrawer(View child) {
        ViewGroup.LayoutParams params = child.getLayoutParams();
        return params instanceof FrameLayout.LayoutParams
                && isStart(((FrameLayout.LayoutParams) params).gravity);
    }

    // Gravity.START and Gravity.LEFT share the same horizontal bits; an unset gravity (-1) does not match.
    private static boolean isStart(int gravity) {
        return gravity != -1 && (gravity & Gravity.HORIZONTAL_GRAVITY_MASK) == Gravity.LEFT;
    }
}
