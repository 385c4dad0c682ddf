/*
 * Walks the function picker two levels deep, starting from the extended search form of the main
 * screen. Each picker level is an activity started for a result. Because the shadow cannot route
 * these results, the test hands each level's result intent to its parent by calling
 * `onActivityResult` by hand, from the deepest level up to the main screen. The test then checks
 * that the chosen function shows on the form's button and is stored in the draft criteria.
 */
package fr.welvatro.ofe.recherche;

import static fr.welvatro.ofe.Host.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.Button;
import android.widget.ListView;

import com.ouestfrance.emploi.android.R;

import fr.welvatro.ofe.ActivityOuestFranceEmploi;
import fr.welvatro.ofe.api.model.JobFunction;
import fr.welvatro.ofe.data.JobSearchManager;
import fr.welvatro.ofe.offres.ContentRun;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ActivityFunctionSelectionTest {

    @BeforeClass
    public static void startStandIns() {
        StubServer.start();
    }

    /** Taps the row of the label; returns the level it opens, if any. */
    private static ShadowActivity.IntentForResult tap(Activity level, String label) {
        // Clicks every row whose label matches, then returns the next activity started for a
        // result. That is null when the tap picks a leaf, which finishes the level instead of
        // opening another.
        final ListView list = (ListView) level.findViewById(android.R.id.list);
        for (int i = 0; i < list.getCount(); i++) {
            if (label.equals(((JobFunction) list.getItemAtPosition(i)).getLabel())) {
                shadowOf(list).performItemClick(i);
            }
        }
        return shadowOf(level).getNextStartedActivityForResult();
    }

    @Test
    public void aFunctionPickedTwoLevelsDownFillsTheExtendedForm() {
        ContentRun.device();
        final ActivityController<ActivityOuestFranceEmploi> controller =
                Robolectric.buildActivity(ActivityOuestFranceEmploi.class).setup();
        final ActivityOuestFranceEmploi main = controller.get();
        // Lets the main screen's posted work run, so that its tabs exist before the extended
        // search button is clicked.
        idle();
        main.findViewById(R.id.extended_search_button).performClick();
        idle();
        final Button functionButton = (Button) main.findViewById(R.id.function_btn);
        functionButton.performClick();
        // The main screen is paused as it would be while the picker covers it, and it is resumed
        // only after its result is delivered.
        controller.pause();
        final ShadowActivity.IntentForResult picker = shadowOf(main).getNextStartedActivityForResult();

        final ActivityFunctionSelection top = Robolectric.buildActivity(ActivityFunctionSelection.class, picker.intent).setup().get();
        final ShadowActivity.IntentForResult next = tap(top, "Informatique");
        // "Informatique" is not a leaf: it opens a second level, keyed by parent id 1.
        assertEquals(Integer.valueOf(1), next.intent.getSerializableExtra("parentId"));
        final Activity second = Robolectric.buildActivity(ActivityFunctionSelection.class, next.intent).setup().get();
        // That second level lists exactly two functions.
        assertEquals(2, ((ListView) second.findViewById(android.R.id.list)).getCount());
        tap(second, "Developpement");
        // Picking "Developpement" finishes the second level with a result.
        assertTrue(second.isFinishing());

        // Results are handed as the framework hands them (Robolectric's receiveResult can't tell
        // the two levels' alike intents apart, nor reach a support-library fragment).
        top.onActivityResult(next.requestCode, Activity.RESULT_OK, shadowOf(second).getResultIntent());
        assertTrue(top.isFinishing());
        main.onActivityResult(picker.requestCode, Activity.RESULT_OK, shadowOf(top).getResultIntent());
        controller.resume();

        // The button and the draft are updated by work posted after the screen resumes.
        idle();

        assertEquals("Developpement", functionButton.getText().toString());
        // The picked leaf is stored in the draft criteria with function id 11.
        assertEquals(Integer.valueOf(11), JobSearchManager.getInstance().getDraftCriteria().getFunction().getFunctionId());
    }
}
