package com.garvanor.basketballtv;

import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ExpandableListView;

import androidx.viewpager.widget.ViewPager;

import com.garvanor.basketballtv.db.DatabaseHelper;
import com.garvanor.basketballtv.net.NetworkManager;
import com.garvanor.basketballtv.ui.MainActivity;
import com.garvanor.basketballtv.ui.SectionFragment;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowView;

import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * Runs the real application under Robolectric: the manifest's BoTVApplication, MainActivity and
 * a match server on the address of R.string.server_url that serves {@link #reply}.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected static final long HOUR = 60 * 60 * 1000L;

    /** What the match server answers. */
    protected volatile String reply;
    private HttpServer server;

    /**
     * The singletons outlive a test's application, which Robolectric terminates after the test,
     * so its onCreate got the closed ones of the test before: this one's application makes new ones.
     */
    @Before
    public void createApplication() throws Exception {
        RuntimeEnvironment.getApplication().onTerminate();
        for (Class<?> type : new Class<?>[] {DatabaseHelper.class, NetworkManager.class}) {
            Field instance = type.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
        RuntimeEnvironment.getApplication().onCreate();
    }

    @After
    public void stopServer() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    protected static DatabaseHelper db() {
        return DatabaseHelper.getInstance(RuntimeEnvironment.getApplication());
    }

    protected void startServer() throws Exception {
        Uri url = Uri.parse(RuntimeEnvironment.getApplication().getString(R.string.server_url));
        server = HttpServer.create(new InetSocketAddress(url.getHost(), url.getPort()), 0);
        server.createContext(url.getPath(), exchange -> {
            byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
    }

    /** The match data as the server sends it; matches are {id, home, visiting, datetime, competition, channels}. */
    protected static String data(Object[]... matches) {
        StringBuilder json = new StringBuilder("{\"competitions\":["
                + "{\"_id\":1,\"name\":\"Liga Endesa\",\"name_en\":\"Endesa League\"},"
                + "{\"_id\":2,\"name\":\"Euroliga\",\"name_en\":\"EuroLeague\"}],"
                + "\"teams\":[{\"_id\":5,\"name\":\"FC Barcelona Lassa\",\"competition_id\":1},"
                + "{\"_id\":7,\"name\":\"Valencia Basket\",\"competition_id\":1}],\"matches\":[");
        for (int i = 0; i < matches.length; i++) {
            Object[] m = matches[i];
            json.append(i > 0 ? "," : "").append(String.format(
                    "{\"_id\":%s,\"home_team\":\"%s\",\"visiting_team\":\"%s\",\"datetime\":%s,\"competition_id\":%s,\"channels\":\"%s\"}",
                    m));
        }
        return json.append("]}").toString();
    }

    protected static Object[] match(int id, String home, String visiting, long datetime, int competition, String channels) {
        return new Object[] {id, home, visiting, datetime, competition, channels};
    }

    /** Runs the main looper, with the background threads going on, until the condition holds. */
    protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(10);
        }
    }

    /** Starts MainActivity and waits until its first download is stored (team 7 is in every data) or failed. */
    protected static MainActivity startMain() throws InterruptedException {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> db().getTeamDao().fetchTeamById(7) != null || ShadowToast.getLatestToast() != null);
        return activity;
    }

    /** Shows the page at this position and returns it once its matches are loaded. */
    protected static SectionFragment page(MainActivity activity, int position) throws InterruptedException {
        ViewPager pager = activity.findViewById(R.id.pager);
        pager.setCurrentItem(position, false);
        SectionFragment[] shown = new SectionFragment[1];
        waitFor(() -> {
            shown[0] = (SectionFragment) pager.getAdapter().instantiateItem(pager, position);
            pager.getAdapter().finishUpdate(pager);
            View view = shown[0].getView();
            return view != null && (((ExpandableListView) view.findViewById(R.id.listView)).getCount() > 0
                    || view.findViewById(R.id.swipeToRefreshNoList).getVisibility() == View.VISIBLE);
        });
        return shown[0];
    }

    /** The text of the page at this position: its matches, or its empty view. */
    protected static String pageText(MainActivity activity, int position) throws InterruptedException {
        View view = page(activity, position).getView();
        View empty = view.findViewById(R.id.swipeToRefreshNoList);
        return ShadowView.innerText(empty.getVisibility() == View.VISIBLE ? empty : view.findViewById(R.id.listView));
    }
}
