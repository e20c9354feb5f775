// Stand-in for the support library's ActionBarActivity (appcompat-v7), which no registry here serves:
// a FragmentActivity (support-v4 r7) whose "support" action bar is the platform's own, set from a Toolbar.
// Activities using it need a NoActionBar theme, or setActionBar() throws.
package android.support.v7.app;

import android.app.ActionBar;
import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.Toolbar;
import android.util.AttributeSet;
import android.view.View;

public class ActionBarActivity extends FragmentActivity {

    public void setSupportActionBar(Toolbar toolbar) {
        setActionBar(toolbar);
    }

    public ActionBar getSupportActionBar() {
        return getActionBar();
    }

    // r7's FragmentActivity handles <fragment> tags only in the old three-argument factory method;
    // today's platform inflater calls this four-argument one, which would build a platform Fragment instead.
    @Override
    public View onCreateView(View parent, String name, Context context, AttributeSet attrs) {
        if ("fragment".equals(name)) {
            return onCreateView(name, context, attrs);
        }
        return super.onCreateView(parent, name, context, attrs);
    }
}
