/*
 * Base of the Robolectric tests. Before each test it points the app at the stub server through the
 * "mypromo.server" property and clears the saved preferences. It also sends every AsyncTask to a
 * fresh single-thread executor. waitFor and settle then pump the main looper while that thread
 * works, so a test can wait for loads and their callbacks. offline/online swap the active network,
 * and serverSilent moves the property to a closed port.
 */
package com.brireno.mypromo;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.brireno.mypromo.utility.MyApplication;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import mallserver.StubServer;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** The app in Robolectric against the stub server; AsyncTasks run one at a time, as AsyncTask.execute does. */
@RunWith(RobolectricTestRunner.class)
public abstract class MallTest {
    /**
     * Static, so the server is started by the first test that finds it null and reused by every
     * later one; port 0 lets the system choose a free port.
     */
    static StubServer server;
    protected Application app;
    protected MyApplication myApp;
    private ThreadPoolExecutor tasks;
    private NetworkInfo network;

    @Before
    public void startApp() {
        if (server == null) server = StubServer.start(0);
        // Set again before every test because serverSilent overwrites it; otherwise a silent test
        // would leave the next tests pointed at a dead port.
        System.setProperty("mypromo.server", server.base());
        app = RuntimeEnvironment.getApplication();
        // Clears anything an earlier test saved (menu, card, copies), so each test starts as a
        // first launch.
        MyApplication.getInstance().clearShared(app);
        myApp = MyApplication.getInstance();
        // One core and one maximum thread with an unbounded queue: tasks run one after another in
        // the order they were started. Daemon threads keep a stuck task from holding the JVM open.
        tasks = new ThreadPoolExecutor(1, 1, 0, TimeUnit.SECONDS, new LinkedBlockingQueue<>(), r -> {
            Thread t = new Thread(r, "AsyncTask");
            t.setDaemon(true);
            return t;
        });
        // A new executor per test means settle() counts only this test's tasks.
        ShadowPausedAsyncTask.overrideExecutor(tasks);
    }

    /** Runs the main looper until the condition holds. */
    protected void waitFor(BooleanSupplier condition) {
        // The limit is 20 seconds, checked after each pass; fail throws, which ends the loop.
        long deadline = System.currentTimeMillis() + 20000;
        while (true) {
            // Runs what background work has posted, such as a finished task's result, before the
            // condition is read.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > deadline) fail("condition not reached in time");
            try {
                // The 20 ms pause lets the background thread make progress between looper passes.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Runs the main looper until every task has ended. */
    protected void settle() {
        // All three are checked together: a finished task posts its result to the looper, and that
        // callback may queue a new task.
        waitFor(() -> tasks.getActiveCount() == 0 && tasks.getQueue().isEmpty()
                && shadowOf(Looper.getMainLooper()).isIdle());
    }

    protected void offline() {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Kept so online() can restore it; a null active network is what makes the app see no
        // connection.
        network = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
    }

    /** The network that offline() took away is back. */
    protected void online() {
        // If offline() was not called first, network is still null and this leaves the app
        // offline.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(network);
    }

    /** Points the app at a port where nothing answers. */
    protected void serverSilent() throws IOException {
        // Binding to port 0 takes a free port; try-with-resources closes the socket before
        // returning, so nothing listens there afterwards.
        try (ServerSocket s = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            System.setProperty("mypromo.server", "http://127.0.0.1:" + s.getLocalPort());
        }
    }
}
