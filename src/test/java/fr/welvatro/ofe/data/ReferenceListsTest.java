/*
 * Tests the reference lists. RemoteDataDownloader fetches the function, contract type and study
 * level CSV files into app files and records the time under remote_data_last_update in
 * SharedPreferences. A later run fetches nothing while that time is less than a week old, yet
 * still reports success. download() runs the downloader and waits for either listener callback,
 * returning "succeeded" or "failed". The DAOs then read those lists as a function tree, contract
 * types and school levels.
 */
package fr.welvatro.ofe.data;

import static fr.welvatro.ofe.Host.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import fr.welvatro.ofe.Host;
import fr.welvatro.ofe.api.model.ContractType;
import fr.welvatro.ofe.api.model.JobFunction;

import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.io.IOUtils;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

/** The weekly download of the reference lists, and the lists read from file or asset. */
@RunWith(RobolectricTestRunner.class)
public class ReferenceListsTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void startStandIns() {
        StubServer.start();
    }

    private String download() {
        // A one-element array lets the anonymous listener set the value that the method returns.
        String[] outcome = new String[1];
        new RemoteDataDownloader(context, new DownloadListener() {
            public void onDownloadSucceeded() {
                outcome[0] = "succeeded";
            }

            public void onDownloadFailed() {
                outcome[0] = "failed";
            }
        }).execute();
        await(() -> outcome[0] != null);
        return outcome[0];
    }

    @Test
    public void listsAreDownloadedAtMostOnceAWeek() throws Exception {
        StubServer.reset();

        assertEquals("succeeded", download());
        for (String name : new String[] {"liste_fonctions.csv", "liste_types_contrat.csv", "liste_niveaux_etude.csv"}) {
            // Each downloaded file must equal, as UTF-8 text, the asset of the same name.
            try (InputStream file = context.openFileInput(name); InputStream asset = context.getAssets().open(name)) {
                assertEquals(IOUtils.toString(asset, "UTF-8"), IOUtils.toString(file, "UTF-8"));
            }
        }
        // a start six days after the download gets nothing and keeps the download's date
        SharedPreferences prefs = context.getSharedPreferences(RemoteDataDownloader.class.getCanonicalName(), 0);
        // Six days is 6 × 86,400,000 = 518,400,000 ms, under a week, so this run skips the server
        // and leaves the recorded time as it was.
        long sixDaysAgo = System.currentTimeMillis() - 6 * 86400000L;
        prefs.edit().putLong("remote_data_last_update", sixDaysAgo).commit();
        assertEquals("succeeded", download());
        assertEquals(sixDaysAgo, prefs.getLong("remote_data_last_update", -1));
        // Still a single GET for the function list, because the second run did not reach the
        // server.
        assertEquals(1, Host.requests("api.jobboard.example", "GET", "/ref_emploi/liste_fonctions.csv"::equals).length());

        // eight days after it, the lists are downloaded again
        prefs.edit().putLong("remote_data_last_update", System.currentTimeMillis() - 8 * 86400000L).commit();
        // At 8 days, or 691,200,000 ms, a week has passed, so the lists are fetched again and the
        // recorded time is reset to now.
        assertEquals("succeeded", download());
        assertEquals(2, Host.requests("api.jobboard.example", "GET", "/ref_emploi/liste_fonctions.csv"::equals).length());
        // Within a minute of now, which leaves room for the test's own run time.
        assertTrue(System.currentTimeMillis() - prefs.getLong("remote_data_last_update", -1) < 60000);
    }

    @Test
    public void aListTheServerRefusesFailsTheDownloadAndKeepsItDue() throws Exception {
        // With this data file moved aside, its request fails; the finally block moves it back even
        // if an assertion throws, so later tests still find it.
        Path levels = Paths.get("stubs/stubserver/data/liste_niveaux_etude.csv"), aside = Paths.get("target/liste_niveaux_etude.csv");
        Files.move(levels, aside);
        try {
            assertEquals("failed", download());
        } finally {
            Files.move(aside, levels);
        }
        // -1 is the default, so no time was recorded and the next start is still due to download.
        assertEquals(-1, context.getSharedPreferences(RemoteDataDownloader.class.getCanonicalName(), 0)
                .getLong("remote_data_last_update", -1));
    }

    /**
     * Collects each JobFunction's getFunctionId, in list order.
     */
    private static List<Integer> ids(List functions) {
        List<Integer> ids = new ArrayList<Integer>();
        for (Object function : functions) {
            ids.add(((JobFunction) function).getFunctionId());
        }
        return ids;
    }

    @Test
    public void functionTreeContractTypesAndLevelsAreRead() {
        FunctionDao functions = FunctionDao.getInstance(context);

        // null asks for the top level, ids 0 to 3; function 2 has the children 21 and 22.
        assertEquals("[0, 1, 2, 3]", ids(functions.findChildFunctions(null)).toString());
        assertEquals("[21, 22]", ids(functions.findChildFunctions(2)).toString());
        assertTrue(functions.containsFunctionId(3));
        assertFalse(functions.containsFunctionId(31));
        // The path lists the ancestor first and then the function itself: 1, then 12.
        assertEquals("[1, 12]", functions.getFunctionPath(12).toString());
        assertEquals("Soins", functions.findFunction(31).getLabel());
        // Each list opens with an "all" entry. The contract type at index 4, "Autre contrat", has
        // id 71.
        assertEquals("[Tous les contrats, CDD, CDI, Interim, Autre contrat]",
                ContractTypeDao.getInstance(context).getContractTypes().toString());
        assertEquals(Integer.valueOf(71), ((ContractType) ContractTypeDao.getInstance(context).getContractTypes().get(4)).getTypeId());
        assertEquals("[Tous les niveaux, CAP-BEP, Bac, Bac+2, Bac+3/4, Bac+5 et plus]",
                SchoolLevelDao.getInstance(context).getSchoolLevels().toString());
    }
}
