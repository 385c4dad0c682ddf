/*
 * Records a spoken application message for one job offer, lets the user replay or delete it, and
 * loads the user's résumés into a spinner before handing the offer, the résumé and the recording
 * to the sum-up screen. A RecordState field drives everything. Click handlers and the player and
 * recorder listeners change it through startRecording, startPlayback and stopCurrentAction, and
 * updateButtons redraws the three buttons after each change. The recorder and player exist only
 * while recording or playing, and they are released on stop and in onDestroy. When the sum-up
 * screen returns RESULT_OK for request code 1, this screen finishes too.
 */
package fr.welvatro.ofe.offres;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.ouestfrance.emploi.android.R;

import fr.welvatro.ofe.api.ApiClient;
import fr.welvatro.ofe.api.model.CvSummary;
import fr.welvatro.ofe.api.model.DetailedOffer;
import fr.welvatro.ofe.api.model.Offer;
import fr.welvatro.ofe.generic.activities.OfeActivity;
import fr.welvatro.ofe.navigation.StorageUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * Vocal application implementation.
 *
 * @see RecordState
 */
public class ActivityVocalApplication extends OfeActivity implements AdapterView.OnItemSelectedListener {
	// state
	private RecordState state = RecordState.IDLE;

	// offer details (intent)
	private DetailedOffer offer;

	// widgets
	private View recordStopButton;
	private TextView recordStopText;
	private ImageView recordStopIcon;

	private View playStopButton;
	private TextView playStopText;
	private ImageView playStopIcon;

	private View deleteButton;
	Spinner cvSpinner;
	View waitAnim;

	// for sum up
	private CvSummary selectedResume;

	// record
	private MediaRecorder recorder = null;
	/**
	 * Listener objects are built once and attached to each new recorder or player, because both
	 * media objects are recreated for every take and every replay.
	 */
	private final MediaRecorder.OnErrorListener recorderErrorListener = new RecorderErrorListener(this);

	// playback
	private MediaPlayer player = null;
	private final MediaPlayer.OnErrorListener playerErrorListener = new PlayerErrorListener(this);
	private final MediaPlayer.OnCompletionListener playerCompletionListener = new PlayerCompletionListener(this);

	// record file
	private String filePath = null;

	/**
	 * onCreate casts the extra back to DetailedOffer, so the offer passed here must be one, or the
	 * cast fails when the screen opens.
	 */
	public static void launch(Context context, Offer offer) {
		Intent intent = new Intent(context, ActivityVocalApplication.class);
		intent.putExtra("offer", offer);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ApiClient.getInstance().setContext(this);
		setContentView(R.layout.activity_vocal_application);
		offer = (DetailedOffer) getIntent().getSerializableExtra("offer");

		// widgets
		recordStopButton = findViewById(R.id.button_record_stop);
		recordStopText = (TextView) findViewById(R.id.button_record_stop_text);
		recordStopIcon = (ImageView) findViewById(R.id.button_record_stop_icon);
		playStopButton = findViewById(R.id.button_play_stop);
		playStopText = (TextView) findViewById(R.id.button_play_stop_text);
		playStopIcon = (ImageView) findViewById(R.id.button_play_stop_icon);
		deleteButton = findViewById(R.id.button_delete);
		waitAnim = findViewById(R.id.wait_anim);
		cvSpinner = (Spinner) findViewById(R.id.cv_spinner);
		cvSpinner.setOnItemSelectedListener(this);

		// One path serves for recording, playback and deletion; the sum-up screen gets its file
		// from the same StorageUtils call.
		filePath = StorageUtils.getRecordFilePath(this);
		updateButtons();

		// The wait animation stays until ResumesCallback hides it after the list loads; on failure
		// it stays up behind the error dialog.
		waitAnim.setVisibility(View.VISIBLE);
		ApiClient.getInstance().getCvs(new ResumesCallback(this));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		releaseRecorder();
		releasePlayer();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 1 is the one ActivityVocalApplicationSumUp.launch uses, and that screen
		// sets RESULT_OK only after the application was sent, so a successful send closes this
		// screen too; a cancel leaves the take in place for another try.
		if (1 == requestCode && RESULT_OK == resultCode) {
			finish();
		}
	}

	// ##################################################
	// Click listeners
	// ##################################################

	public void onRecordStopClicked(View view) {
		// The button is enabled only in IDLE and RECORDING (see updateButtons), so the else branch
		// stops a running take. The state becomes RECORDING only after prepare succeeded and start
		// returned.
		if (RecordState.IDLE == state) {
			if (startRecording()) {
				recorder.start();
				state = RecordState.RECORDING;
				updateButtons();
			}

		} else {
			stopCurrentAction();
		}
	}

	public void onPlayStopClicked(View view) {
		// Enabled only in RECORDED and PLAYING; playback starts from a freshly built player, and a
		// failed prepare leaves the state RECORDED.
		if (RecordState.RECORDED == state) {
			if (startPlayback()) {
				player.start();
				state = RecordState.PLAYING;
				updateButtons();
			}

		} else {
			stopCurrentAction();
		}
	}

	public void onDeleteClicked(View view) {
		// Deletion is allowed only for a finished take that is not playing; RecorderErrorListener
		// also calls this with a null view.
		if (RecordState.RECORDED == state) {
			new File(filePath).delete();
			state = RecordState.IDLE;
			updateButtons();
		}
	}

	public void onContinueClicked(View view) {
		// The spinner is disabled only by ResumesCallback when no résumé came back, so continuing
		// needs at least one.
		if (!cvSpinner.isEnabled()) {
			Toast.makeText(this, R.string.apply_need_resume_to_apply, Toast.LENGTH_LONG).show();
		} else {

			// a recording is required to continue
			switch (state) {
				case RECORDED: break;
				// A replay in progress is stopped first, which turns PLAYING into RECORDED before
				// the launch; RECORDING falls to the default and warns without stopping the take.
				case PLAYING: stopCurrentAction(); break;
				default:
					Toast.makeText(this, R.string.apply_record_warning, Toast.LENGTH_SHORT).show();
					return;
			}

			ActivityVocalApplicationSumUp.launch(this, offer, selectedResume);
		}
	}

	// ##################################################
	// Resumes AdapterView.OnItemSelectedListener implementation
	// ##################################################

	@Override
	public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
		// Also holds the placeholder entry when the list is empty, but onContinueClicked refuses
		// to go on in that case because the spinner is disabled.
		selectedResume = (CvSummary) adapterView.getItemAtPosition(i);
	}

	@Override
	public void onNothingSelected(AdapterView<?> adapterView) {}

	// ##################################################
	// Helpers
	// ##################################################

	final void stopCurrentAction() {
		// Stops whatever is running, frees its media object and moves to RECORDED, or to IDLE when
		// the recorder captured nothing; IDLE and RECORDED are left as they are. The recorder and
		// player listeners also call this.
		switch (state) {
			case RECORDING:
				try {
					recorder.stop();
					state = RecordState.RECORDED;
				} catch (RuntimeException ex) {
					// stop() throws when no data was captured, as when stop follows start at once:
					// the file holds no take
					new File(filePath).delete();
					state = RecordState.IDLE;
				}
				// Runs in both outcomes, so after a stop the recorder field is null again.
				releaseRecorder();
				break;

			case PLAYING:
				player.stop();
				releasePlayer();
				state = RecordState.RECORDED;
				break;

			default: break;
		}

		updateButtons();
	}

	/**
	 * Builds and prepares a new recorder on filePath but leaves start to the caller; on failure it
	 * shows a message, frees the recorder and returns false, so the state stays IDLE.
	 */
	private boolean startRecording() {
		try {
			releaseRecorder();
			recorder = new MediaRecorder();
			recorder.setOnErrorListener(recorderErrorListener);

			// settings
			recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			// MediaRecorder needs the audio source before the output format, and the format before
			// the encoder and output file. Devices below GINGERBREAD_MR1 get 3GPP with AMR
			// narrowband, later ones MPEG-4 with AAC; the same test picks format and encoder, so
			// they match.
			recorder.setOutputFormat(
				Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD_MR1
					? MediaRecorder.OutputFormat.THREE_GPP
					: MediaRecorder.OutputFormat.MPEG_4);

			recorder.setAudioEncoder(
				Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD_MR1
					? MediaRecorder.AudioEncoder.AMR_NB
					: MediaRecorder.AudioEncoder.AAC);
			recorder.setAudioEncodingBitRate(32);
			recorder.setAudioSamplingRate(11025);
			recorder.setOutputFile(filePath);

			recorder.prepare();
			return true;

		} catch (IllegalStateException | IOException ex) {
			Toast.makeText(this, R.string.apply_record_error, Toast.LENGTH_SHORT).show();
			releaseRecorder();
			return false;
		}
	}

	/**
	 * Each replay gets a new player fed from a file descriptor. The stream can be closed right
	 * after setDataSource because the player no longer needs the descriptor once that call
	 * returns. A missing or unreadable file ends in the catch, with a message and false.
	 */
	private boolean startPlayback() {
		try {
			releasePlayer();
			player = new MediaPlayer();
			player.setOnCompletionListener(playerCompletionListener);
			player.setOnErrorListener(playerErrorListener);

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
			releasePlayer();
			return false;
		}
	}

	/**
	 * Does nothing when no recorder exists, so start, stop and onDestroy can call it without
	 * checking.
	 */
	private void releaseRecorder() {
		if (null != recorder) {
			recorder.reset();
			recorder.release();
			recorder = null;
		}
	}

	private void releasePlayer() {
		if (null != player) {
			player.reset();
			player.release();
			player = null;
		}
	}

	/**
	 * Each state enables only the buttons its handlers act on: record/stop in IDLE and RECORDING,
	 * play/stop and delete in RECORDED, and play/stop alone in PLAYING.
	 */
	private void updateButtons() {
		switch (state) {
			case RECORDING:
				recordStopButton.setEnabled(true);
				recordStopIcon.setImageResource(R.drawable.button_vocal_stop);
				recordStopText.setText(R.string.apply_stop);

				playStopButton.setEnabled(false);
				deleteButton.setEnabled(false);
				break;

			case RECORDED:
				recordStopButton.setEnabled(false);
				recordStopIcon.setImageResource(R.drawable.button_vocal_record);
				recordStopText.setText(R.string.apply_record);

				playStopButton.setEnabled(true);
				playStopIcon.setImageResource(R.drawable.button_vocal_play);
				playStopText.setText(R.string.apply_listen);

				deleteButton.setEnabled(true);
				break;

			case PLAYING:
				// The record button keeps the Record icon and label set in RECORDED, since PLAYING
				// is reached only from RECORDED.
				recordStopButton.setEnabled(false);

				playStopButton.setEnabled(true);
				playStopIcon.setImageResource(R.drawable.button_vocal_stop);
				playStopText.setText(R.string.apply_stop);

				deleteButton.setEnabled(false);
				break;

			default:
				recordStopButton.setEnabled(true);
				recordStopIcon.setImageResource(R.drawable.button_vocal_record);
				recordStopText.setText(R.string.apply_record);

				playStopButton.setEnabled(false);
				deleteButton.setEnabled(false);
				break;
		}
	}
}
