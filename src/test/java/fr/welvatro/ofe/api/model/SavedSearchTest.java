/*
 * Checks how SavedSearch.getTitle builds a title for parsed searches that carry no label.
 * parseList turns a JSON array of four searches into SavedSearch objects, and each assertion reads
 * one title. A search with criteria joins one entry per criterion in this order: keyword, place,
 * function, contract type and study level. A search with empty criteria and a newly built
 * SavedSearch each fall back to their own string resource, and an explicit label takes precedence
 * over any criteria.
 */
package fr.welvatro.ofe.api.model;

import static org.junit.Assert.assertEquals;

import java.util.List;

import org.json.JSONArray;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

/** Titles of saved searches that come without one. */
@RunWith(RobolectricTestRunner.class)
public class SavedSearchTest {

    @BeforeClass
    public static void startStandIns() {
        StubServer.start();
    }

    @Test
    public void titleJoinsTheCriteriaFirstEntriesOrFallsBackToTheStringResources() throws Exception {
        List<SavedSearch> searches = SavedSearch.parseList(new JSONArray("["
                + "{\"id_recherche\":1,\"mot_cle\":\"java\",\"lieu\":{\"id_lieu\":35238,\"libelle\":\"Rennes\"},"
                + "\"fonction\":{\"id_fonction\":11,\"libelle\":\"Developpement\"},"
                + "\"type_contrat\":[{\"id_type_contrat\":3,\"libelle\":\"CDI\"},{\"id_type_contrat\":1,\"libelle\":\"CDD\"}],"
                + "\"niveau_etudes\":[{\"id_niveau_etudes\":5,\"libelle\":\"Bac+5 et plus\"}]},"
                + "{\"id_recherche\":2,\"type_contrat\":[{\"id_type_contrat\":1,\"libelle\":\"CDD\"}]},"
                + "{\"id_recherche\":3,\"mot_cle\":\"\",\"type_contrat\":[]},"
                + "{\"id_recherche\":4,\"libelle\":\"Mes offres\",\"mot_cle\":\"java\"}]"));

        // Only CDI appears, though CDD follows it in the array, so the join takes just the first
        // entry of each criterion list.
        assertEquals("java, Rennes, Developpement, CDI, Bac+5 et plus", searches.get(0).getTitle());
        assertEquals("CDD", searches.get(1).getTitle());
        // An empty keyword and an empty contract list count as no criteria, so the title is the
        // string resource rather than an empty string.
        assertEquals("Toutes les offres", searches.get(2).getTitle());
        // The libelle field takes precedence over the java keyword that the same search also
        // carries.
        assertEquals("Mes offres", searches.get(3).getTitle());
        // A SavedSearch built with no arguments gets a different fallback from a parsed search
        // whose criteria are empty.
        assertEquals("Dernières offres", new SavedSearch().getTitle());
    }
}
