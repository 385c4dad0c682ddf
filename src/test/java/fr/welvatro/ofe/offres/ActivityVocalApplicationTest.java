/*
 * Tests the voice application from recording to sending. The setup loads offer 101 through
 * ApiClient, as the detail page would have it, and builds the recording screen with that offer in
 * its intent. The microphone's output is faked by writing bytes into the file the screen records
 * to. The playback length comes from ShadowMediaPlayer's info provider. The sum-up screen is built
 * from the intent the recording screen started for a result. DeviceRecorder replaces the recorder
 * shadow for the single test that needs stop to fail.
 */
package fr.welvatro.ofe.offres;

import static fr.welvatro.ofe.Host.idle;
import static fr.welvatro.ofe.offres.ContentRun.await;
import static fr.welvatro.ofe.offres.ContentRun.form;
import static fr.welvatro.ofe.offres.ContentRun.request;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaRecorder;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.ouestfrance.emploi.android.R;

import fr.welvatro.ofe.api.AnnonceDetailCallback;
import fr.welvatro.ofe.api.ApiClient;
import fr.welvatro.ofe.api.model.DetailedOffer;
import fr.welvatro.ofe.data.ConnectionState;
import fr.welvatro.ofe.data.JobApplicationManager;
import fr.welvatro.ofe.data.SessionManager;
import fr.welvatro.ofe.navigation.StorageUtils;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ActivityVocalApplicationTest {
    private ActivityVocalApplication vocal;

    @BeforeClass
    public static void startStandIns() {
        StubServer.start();
    }

    /** The recording screen of a voice-application offer, opened as its detail page opens it. */
    @Before
    public void memberOnTheRecordingScreen() throws Exception {
        StubServer.reset();
        ContentRun.device();
        ContentRun.member();
        // A one-slot array lets the anonymous callback hand the offer back, because a captured
        // local must be effectively final.
        final DetailedOffer[] offer = new DetailedOffer[1];
        ApiClient.getInstance().getOfferDetails(101, new AnnonceDetailCallback() {
            public void onLoaded(DetailedOffer loaded) {
                offer[0] = loaded;
            }

            // A failure is ignored, which makes the following await time out.
            public void onFailure() {
            }
        });
        await(() -> offer[0] != null);
        vocal = Robolectric.buildActivity(ActivityVocalApplication.class,
                new Intent().putExtra("offer", offer[0])).setup().get();
        // The recording screen shows its wait animation until it has loaded what it needs, such as
        // the CV list.
        await(() -> vocal.findViewById(R.id.wait_anim).getVisibility() == View.GONE);
    }

    private static View last(Activity activity) {
        // Both screens are advanced by clicking the last child of their layout root, which this
        // returns.
        final ViewGroup root = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        return root.getChildAt(root.getChildCount() - 1);
    }

    @Test
    public void aRecordedMessageIsPlayedThenSentWithTheChosenCv() throws Exception {
        final Spinner cvs = (Spinner) vocal.findViewById(R.id.cv_spinner);
        assertEquals(2, cvs.getCount());
        // Position 1 picks the CV later shown as "CV chef de projet" and posted as id 8.
        cvs.setSelection(1);
        idle();

        // The first click starts recording and turns the label into the stop label.
        vocal.findViewById(R.id.button_record_stop).performClick();
        assertEquals("Arrêter", ((TextView) vocal.findViewById(R.id.button_record_stop_text)).getText().toString());
        // what the microphone wrote
        try (FileOutputStream take = new FileOutputStream(StorageUtils.getRecordFilePath(vocal))) {
            // The 2048 bytes written here are the size the upload later reports for message_vocal.
            take.write(new byte[2048]);
        }
        // The second click stops recording, which enables playback.
        vocal.findViewById(R.id.button_record_stop).performClick();
        assertTrue(vocal.findViewById(R.id.button_play_stop).isEnabled());

        // A 65000 ms duration, i.e. 65 s, which the sum-up shows as "1 min 5 s".
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(65000, 0));
        vocal.findViewById(R.id.button_play_stop).performClick();
        assertEquals("Arrêter", ((TextView) vocal.findViewById(R.id.button_play_stop_text)).getText().toString());
        // Advancing 66 s, one past the end, lets playback complete and restores the listen label.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(66));
        assertEquals("Écouter", ((TextView) vocal.findViewById(R.id.button_play_stop_text)).getText().toString());

        last(vocal).performClick();
        // Started for a result, so the recording screen learns whether the application went
        // through.
        final Intent next = shadowOf(vocal).getNextStartedActivityForResult().intent;
        final ActivityVocalApplicationSumUp sumUp = Robolectric.buildActivity(ActivityVocalApplicationSumUp.class, next).setup().get();
        assertEquals("Jean Dupont", ((TextView) sumUp.findViewById(R.id.apply_sum_up_name)).getText().toString());
        assertEquals("jean.dupont@example.com", ((TextView) sumUp.findViewById(R.id.apply_sum_up_mail)).getText().toString());
        assertEquals("CV chef de projet", ((TextView) sumUp.findViewById(R.id.apply_sum_up_cv)).getText().toString());
        assertTrue(((TextView) sumUp.findViewById(R.id.apply_sum_up_message)).getText().toString().endsWith("1 min 5 s"));

        last(sumUp).performClick();
        // The sum-up finishes once the server accepted the application.
        await(sumUp::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(sumUp).getResultCode());
        assertEquals("Candidature envoyée", ShadowToast.getTextOfLatestToast());
        final JSONObject sent = request("POST", "/mes_candidatures");
        assertEquals("1", form("POST", "/mes_candidatures", "type_candidature"));
        assertEquals("8", form("POST", "/mes_candidatures", "id_cv"));
        assertEquals(2048, sent.getJSONObject("files").getJSONObject("message_vocal").getInt("size"));
        // A voice application is stored as applied status 1, the type it was posted with.
        assertEquals(1, JobApplicationManager.getInstance().getAppliedStatus(101));

        // Feeds the sum-up's OK result back by hand, which makes the recording screen finish too.
        vocal.onActivityResult(1, Activity.RESULT_OK, null);
        assertTrue(vocal.isFinishing());
    }

    @Test
    public void anApplicationTheServerRefusesLeavesTheSumUpOpenForAnotherTry() throws Exception {
        // Start and stop with nothing written; the default recorder shadow lets this stop succeed.
        vocal.findViewById(R.id.button_record_stop).performClick();
        vocal.findViewById(R.id.button_record_stop).performClick();
        last(vocal).performClick();
        final ActivityVocalApplicationSumUp sumUp = Robolectric.buildActivity(ActivityVocalApplicationSumUp.class,
                shadowOf(vocal).getNextStartedActivityForResult().intent).setup().get();
        // the member session is gone: the server takes the application from no one
        SessionManager.getInstance().disconnect();
        // As ContentRun.member notes, disconnect opens a fresh mobile session, so the send goes
        // out without the member.
        await(() -> SessionManager.getInstance().getState() == ConnectionState.CONNECTED_MOBILE);

        last(sumUp).performClick();
        // A dialog shows while sending, is dismissed once the failure toast comes, and the sum-up
        // stays open.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        await(() -> "La candidature n'a pas pu être envoyée".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(sumUp.isFinishing());
    }

    /** The device's recorder, whose stop throws when it captured nothing. */
    @Implements(MediaRecorder.class)
    public static class DeviceRecorder extends ShadowMediaRecorder {
        @Implementation
        @Override
        protected void stop() {
            // A take that was never written, or was deleted, has length 0 and makes stop throw.
            if (new File(getOutputPath()).length() == 0) {
                throw new RuntimeException("stop failed.");
            }
            super.stop();
        }
    }

    @Test
    @Config(shadows = DeviceRecorder.class)
    public void aStopBeforeAnySoundOrARecorderErrorLeavesNoTake() throws Exception {
        final File take = new File(StorageUtils.getRecordFilePath(vocal));
        // Removes any take left by the setup, so the first stop sees an empty file.
        take.delete();
        vocal.findViewById(R.id.button_record_stop).performClick();
        vocal.findViewById(R.id.button_record_stop).performClick();
        // After a failed stop the record button is usable again and there is nothing to play.
        assertTrue(vocal.findViewById(R.id.button_record_stop).isEnabled());
        assertFalse(vocal.findViewById(R.id.button_play_stop).isEnabled());

        // The third click starts a new recording, which then gets sound before an error ends it.
        vocal.findViewById(R.id.button_record_stop).performClick();
        try (FileOutputStream sound = new FileOutputStream(take)) {
            sound.write(new byte[2048]);
        }
        // The recorder is read from the screen's private field to reach the error listener its
        // shadow holds.
        final MediaRecorder recorder = ReflectionHelpers.getField(vocal, "recorder");
        shadowOf(recorder).getErrorListener().onError(recorder, MediaRecorder.MEDIA_RECORDER_ERROR_UNKNOWN, 0);
        assertEquals("Erreur d'enregistrement", ShadowToast.getTextOfLatestToast());
        assertFalse(vocal.findViewById(R.id.button_play_stop).isEnabled());
        // An error drops the take even though sound had been written into it.
        assertFalse(take.exists());
    }
}
