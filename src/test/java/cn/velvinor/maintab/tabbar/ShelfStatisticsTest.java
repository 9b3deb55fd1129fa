/*
 * Starts a local StandInServer before each test and stops it after. The test opens the main tab
 * screen and waits until the server's statistics store holds the shelf click counter. The first
 * request recorded at the statistics path must carry that same counter as its counter_id
 * parameter.
 */
package cn.velvinor.maintab.tabbar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServer;
import testsupport.App;

/** Showing the shelf tab posts its statistics hit, which the stand-in counts by counter. */
@RunWith(RobolectricTestRunner.class)
public class ShelfStatisticsTest {

    private StandInServer server;

    @Before
    public void startServer() throws Exception {
        server = StandInServer.startDefault();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @SuppressWarnings("unchecked")
    @Test
    public void theShelfTabReportsItsClick() throws Exception {
        App.startMainTab();
        Map<String, AtomicInteger> hits = (Map<String, AtomicInteger>) server.store.get("account.statistics");
        String counter = "com.readingjoy.reader.bookshelf.click";
        // idleUntil checks the condition with the bound 10 while the app's queued work runs; if
        // the counter never shows up it returns false and the assertion fails.
        assertTrue(App.idleUntil(() -> hits.containsKey(counter), 10));
        // get(0) takes the first request at that path as the shelf hit; if the list is empty it
        // throws instead of failing an assertion.
        StandInServer.Request hit = server.requests("/mobile/reader/statistics").get(0);
        assertEquals(counter, hit.param("counter_id"));
    }
}
