/*
 * Shows a summary of the vocal application (offer, company, user, chosen résumé and the
 * recording's date and length), lets the user replay the take and sends the application. A single
 * MediaPlayer is created in onCreate and reused for the screen's whole life. Every use goes
 * through preparePlayer, and every stop or failure resets the player so it can take a data source
 * again. The result starts as RESULT_CANCELED; ApplyCallback switches it to RESULT_OK and finishes
 * the screen once the server accepts the application.
 */
package fr.welvatro.ofe.offres;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ouestfrance.emploi.android.R;

import fr.welvatro.ofe.api.ApiClient;
import fr.welvatro.ofe.api.model.CvSummary;
import fr.welvatro.ofe.api.model.DetailedOffer;
import fr.welvatro.ofe.api.model.Offer;
import fr.welvatro.ofe.data.JobApplicationManager;
import fr.welvatro.ofe.generic.activities.OfeActivity;
import fr.welvatro.ofe.navigation.StorageUtils;
import fr.welvatro.ofe.preferences.UserPreferences;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Vocal application implementation - sum up activity.
 *
 * @see SumUpState
 */
public class ActivityVocalApplicationSumUp extends OfeActivity {
	SumUpState state = SumUpState.IDLE;

	// offer details (intent)
	DetailedOffer offer;

	// resume
	private CvSummary resume;

	// widgets
	private ImageView playStopIcon;

	// playback
	private MediaPlayer player = null;
	private final MediaPlayer.OnErrorListener playerErrorListener = new SumUpPlayerErrorListener(this);
	private final MediaPlayer.OnCompletionListener playerCompletionListener = new SumUpCompletionListener(this);

	// record file
	private String filePath = null;

	/**
	 * startActivityForResult with request code 1 is what lets
	 * ActivityVocalApplication.onActivityResult close the recording screen after a successful
	 * send.
	 */
	public static void launch(Activity activity, Offer offer, CvSummary resume) {
		Intent intent = new Intent(activity, ActivityVocalApplicationSumUp.class);
		intent.putExtra("offer", offer);
		intent.putExtra("myResume", resume);
		activity.startActivityForResult(intent, 1);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ApiClient.getInstance().setContext(this);

		// Set first so that leaving by the back button reports a cancel and the recording screen
		// stays open.
		setResult(RESULT_CANCELED);
		setContentView(R.layout.activity_vocal_application_sum_up);

		// intent data
		Intent intent = getIntent();
		offer = (DetailedOffer) intent.getSerializableExtra("offer");
		resume = (CvSummary) intent.getSerializableExtra("myResume");

		// widgets
		playStopIcon = (ImageView) findViewById(R.id.button_play_stop);

		// playback
		player = new MediaPlayer();
		player.setOnCompletionListener(playerCompletionListener);
		player.setOnErrorListener(playerErrorListener);

		filePath = StorageUtils.getRecordFilePath(this);

		// various fields
		((TextView) findViewById(R.id.apply_sum_up_offer)).setText(offer.title);
		((TextView) findViewById(R.id.apply_sum_up_firm)).setText(offer.company);
		((TextView) findViewById(R.id.apply_sum_up_name)).setText(UserPreferences.getFullName());
		((TextView) findViewById(R.id.apply_sum_up_mail)).setText(UserPreferences.getLogin());
		((TextView) findViewById(R.id.apply_sum_up_cv)).setText(resume.getLabel());

		Date date = new Date(new File(filePath).lastModified());
		final int duration;
		// The player is prepared here only to read the duration, then reset to its idle state so
		// onPlayStopClicked can set the data source again; -1 marks an unknown length.
		if (preparePlayer()) {
			duration = player.getDuration();
			player.reset();
		} else {
			duration = -1;
		}

		TextView messageView = (TextView) findViewById(R.id.apply_sum_up_message);
		StringBuilder message = new StringBuilder();
		// The date is the file's last-modified time, formatted as month/year, then hour:minute.
		message.append(new SimpleDateFormat("MM/yy \u2022 HH:mm", Locale.getDefault()).format(date));
		if (-1 != duration) {
			if (message.length() > 0) {
				message.append(" \u2022 ");
			}

			// Example: a duration of 75000 ms gives 75000 / 60000 = 1 minute and (75000 / 1000) %
			// 60 = 15 seconds; at 45000 ms minutes is 0, so only the seconds label is added.
			final int minutes = duration / 60000;
			final int seconds = (duration / 1000) % 60;
			if (minutes > 0) {
				message.append(getString(R.string.apply_minutes_label, minutes));
			}
			if (message.length() > 0) {
				message.append(" ");
			}
			message.append(getString(R.string.apply_seconds_label, seconds));
		}

		messageView.setText(message.toString());

		updatePlayButton();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// release player
		player.reset();
		player.release();
	}

	// ##################################################
	// Click listeners
	// ##################################################

	public void onPlayStopClicked(View view) {
		// change player state
		if (SumUpState.PLAYING == state) {
			stopPlayback();

		} else if (preparePlayer()) {
			// Reached only when preparePlayer succeeded. It prepares anew on each play, which
			// works because stopPlayback and a failed prepare both reset the player.
			player.start();
			state = SumUpState.PLAYING;
			updatePlayButton();
		}
	}

	public void onContinueClicked(View view) {
		// stop player
		switch (state) {
			case PLAYING:
				stopPlayback();
				break;
			default:
				break;
		}

		// send application to server
		ProgressDialog progressDialog = ProgressDialog.show(this, "", getString(R.string.apply_send_application), true, false);
		// The progress dialog, shown with no cancel option, goes to ApplyCallback, which dismisses
		// it on success and on error alike.
		JobApplicationManager.getInstance().applyToOfferWithDetails(
			offer,
			1,
			resume.getId(),
			filePath,
			new ApplyCallback(this, progressDialog));
	}

	// ##################################################
	// Helpers
	// ##################################################

	final void stopPlayback() {
		// Only PLAYING needs work: stop then reset returns the player to idle so the next
		// preparePlayer can set a data source. The completion and error listeners call this too.
		switch (state) {
			case PLAYING:
				player.stop();
				player.reset();
				state = SumUpState.IDLE;
				break;

			default:
				break;
		}

		updatePlayButton();
	}

	/**
	 * Loads filePath into the shared player and prepares it synchronously; the descriptor may be
	 * closed once setDataSource returns. On failure it shows a message, resets the player so it
	 * stays reusable and returns false.
	 */
	private boolean preparePlayer() {
		try {
			FileInputStream fis = new FileInputStream(new File(filePath));
			try {
				player.setDataSource(fis.getFD());
			} finally {
				fis.close();
			}
			player.prepare();
			return true;

		} catch (IllegalArgumentException | IllegalStateException | IOException e) {
			Toast.makeText(this, R.string.apply_playback_error, Toast.LENGTH_SHORT).show();
			player.reset();
			return false;
		}
	}

	private void updatePlayButton() {
		switch (state) {
			case PLAYING: playStopIcon.setImageResource(R.drawable.button_vocal_stop); break;
			default: playStopIcon.setImageResource(R.drawable.button_vocal_play); break;
		}
	}
}
