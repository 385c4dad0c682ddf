/*
 * The tests call the tracker directly and read what the stub server recorded for each tracker
 * host. A helper waits until each host has exactly the expected number of hits and returns the
 * query of each host's last hit. XITI and NORTEREN always get the same count, while the stats host
 * is counted separately. Records are cleared before each test, so the counts start at zero.
 */
package fr.welvatro.ofe.reporting;

import static fr.welvatro.ofe.Host.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import fr.welvatro.ofe.Host;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

/** Tags go through the tag plan to the Xiti, Norteren and stats trackers (the app start enables them). */
@RunWith(RobolectricTestRunner.class)
public class ReportingTrackerTest {

    /**
     * These are the three hosts whose requests the stub server records, one per tracker.
     */
    private static final String XITI = "logc1.xiti.com", NORTEREN = "stat.norteren.com",
            STATS = "stats.sample-jobs.example";

    @BeforeClass
    public static void startStandIns() {
        StubServer.start();
    }

    @Before
    public void clearRecords() throws Exception {
        StubServer.reset();
    }

    /**
     * Parses the stub server's record for one host as a JSON array of hits. Any failure is
     * rethrown unchecked, so the helper can be used inside the wait condition.
     */
    private static JSONArray hits(String host) {
        try {
            return new JSONArray(StubServer.received(host));
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** The queries of the trackers' last hits, once they have that many hits. */
    private static JSONObject[] awaitHits(int xitiAndNorteren, int stats) throws Exception {
        await(() -> hits(XITI).length() == xitiAndNorteren && hits(NORTEREN).length() == xitiAndNorteren
                && hits(STATS).length() == stats);
        JSONObject[] queries = new JSONObject[3];
        String[] hosts = {XITI, NORTEREN, STATS};
        for (int i = 0; i < 3; i++) {
            JSONArray hits = hits(hosts[i]);
            queries[i] = hits.length() == 0 ? null : hits.getJSONObject(hits.length() - 1).getJSONObject("query");
        }
        return queries;
    }

    @Test
    public void offerDetailIsSentToEachTrackerWithItsOfferId() throws Exception {
        ReportingTracker.trackWithParams("detail", new TrackingParams().put("idAnnonce", "101"));
        JSONObject[] hit = awaitHits(1, 1);

        // The XITI page name joins "emploi", the tag and the offer id with "::".
        assertEquals("emploi::detail::101", hit[0].getString("p"));
        assertEquals("XITI_SITE_ID", hit[0].getString("s"));
        assertEquals("2", hit[0].getString("s2"));
        // Norteren pages never carry the offer id
        assertEquals("/emploi/detail/", hit[1].getString("page"));
        assertEquals("NORTEREN_APP_ID", hit[1].getString("service"));
        assertEquals("detail", hit[2].getString("stat"));
        assertEquals("101", hit[2].getString("id"));
        assertEquals("sample-jobs", hit[2].getString("site"));
    }

    @Test
    public void searchPlaceholdersAndStatsParametersAreFilledForAMember() throws Exception {
        // The reset after login drops whatever was recorded while logging in, so the tag's hits
        // are counted from zero.
        Host.member();
        StubServer.reset();

        ReportingTracker.trackWithParams("liste", new TrackingParams().put("keyword", "java")
                .put("where", "Rennes (35000)").put("results", "3").put("contract", "CDI").put("school", "5"));
        JSONObject[] hit = awaitHits(1, 1);
        assertEquals("emploi::liste::java", hit[0].getString("p"));
        assertEquals("/emploi/liste/java/Rennes (35000)", hit[1].getString("page"));
        assertEquals("recherche", hit[2].getString("stat"));
        assertEquals("3", hit[2].getString("nb"));
        assertEquals("42", hit[2].getString("user_id"));
        // The stats `p` parameter is a query string built from the place, the keyword, the
        // contract flag and the school level.
        assertEquals("lieu=Rennes (35000)&q=java&CDI=1&niveauEtude=5", hit[2].getString("p"));

        // without criteria: Norteren gets "null" in their place, Xiti an empty keyword
        ReportingTracker.track("liste");
        hit = awaitHits(2, 2);
        assertEquals("emploi::liste::", hit[0].getString("p"));
        assertEquals("/emploi/liste/null/null", hit[1].getString("page"));
        assertFalse(hit[2].has("p"));
    }

    @Test
    public void tagsOutsideThePlanSendNothing() throws Exception {
        // Two tags are sent, yet the wait expects one hit on XITI and NORTEREN and none on the
        // stats host. The tag outside the plan sends nothing, and "plus" reaches only the first
        // two trackers.
        ReportingTracker.track("inconnu");
        ReportingTracker.track("plus");
        JSONObject[] hit = awaitHits(1, 0);

        assertEquals("emploi::plus", hit[0].getString("p"));
        assertEquals("/emploi/plus", hit[1].getString("page"));
    }
}
