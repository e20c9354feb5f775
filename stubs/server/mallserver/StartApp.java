package mallserver;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brireno.mypromo.SplashScreen;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Launcher, not a test: stands in for the phone. Starts the stub server, points the app at it
 * (mypromo.server), has Robolectric start the launcher activity SplashScreen, lets its pause pass,
 * follows each activity the app starts and prints the screen reached.
 * Run: mvn -B test -Dtest=StartApp   (-Dport=N for a fixed port)
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        // Without -Dport the port is 0, so the system picks a free one and base() reports it.
        StubServer server = StubServer.start(Integer.getInteger("port", 0));
        // Set before the first activity is built, so the app sees the stub origin from its start.
        System.setProperty("mypromo.server", server.base());
        System.out.println("Stub server: " + server.base());
        Activity screen = Robolectric.buildActivity(SplashScreen.class).setup().get();
        System.out.println("Started: " + screen.getClass().getName());
        // the screen is reached when no other activity is started for 5 seconds
        long quiet = System.currentTimeMillis() + 5000;
        while (System.currentTimeMillis() < quiet) {
            // Advances the main looper's clock 100 ms a pass, so delayed posts such as the splash
            // pause run.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            // Each call takes one recorded intent off the queue; intents without a component are
            // dropped.
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                Class<? extends Activity> cls = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
                screen = Robolectric.buildActivity(cls, next).setup().get();
                System.out.println("Started: " + cls.getName());
                quiet = System.currentTimeMillis() + 5000;
            }
            // Real time for the server's threads and other background work to deliver their
            // results.
            Thread.sleep(50);
        }
        System.out.println("Screen reached: " + screen.getClass().getName()
                + (screen.getActionBar() != null ? ", title \"" + screen.getActionBar().getTitle() + "\"" : ""));
        printTexts(screen.getWindow().getDecorView());
        server.stop();
    }

    private static void printTexts(View v) {
        if (!v.isShown()) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0)
            System.out.println("  " + v.getClass().getSimpleName() + ": " + ((TextView) v).getText());
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
                printTexts(((ViewGroup) v).getChildAt(i));
    }
}
