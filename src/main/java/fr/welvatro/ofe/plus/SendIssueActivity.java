/*
 * Form screen for reporting a problem. It prefills the e-mail from the saved login, validates the
 * e-mail and message, then posts a web-to-case form. The form holds the user's input, the chosen
 * category, a device description line and fixed case fields. The layout's send button calls
 * onSendButtonClicked, and the post runs asynchronously. IssueSendCallback then hides the
 * package-private waitView and either closes the screen or leaves it open. onCreate must have run
 * before a send, since the handler uses the views it binds.
 */
package fr.welvatro.ofe.plus;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.ouestfrance.emploi.android.R;
import com.welvatro.android.commons.appinfo.AppVersion;

import fr.welvatro.ofe.generic.dialog.DialogBuilder;
import fr.welvatro.ofe.navigation.EmailValidator;
import fr.welvatro.ofe.preferences.UserPreferences;
import org.apache.commons.lang3.StringUtils;

public class SendIssueActivity extends Activity {

	private RadioButton bugButton;
	private EditText messageEdit;
	private EditText emailEdit;

	/**
	 * Package-private so IssueSendCallback can hide it when the request ends.
	 */
	View waitView;


	public static void launch(Context context) {
		Intent intent = new Intent(context, SendIssueActivity.class);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_send_issue);

		emailEdit = (EditText) findViewById(R.id.email_edit);
		// UserPreferences returns an empty string when no login was saved, so the field then
		// starts blank.
		emailEdit.setText(UserPreferences.getLogin());
		
		messageEdit = (EditText) findViewById(R.id.email_message);
		
		bugButton = (RadioButton) findViewById(R.id.button_bug);
		
		waitView = findViewById(R.id.wait_anim);

	}
	
	/**
	 * Checks stop at the first failure. An invalid e-mail is reported before an empty message, so
	 * a form with both problems shows only the e-mail dialog.
	 */
	public void onSendButtonClicked(View clickedItem) {
		
		if (!EmailValidator.isValidEmail(emailEdit.getText())) {
			showErrorDialog(R.string.dialog_incorrect_email);
		} else if (StringUtils.isEmpty(messageEdit.getText().toString())) {
			// isEmpty rejects only a zero-length message; a message of spaces passes.
			showErrorDialog(R.string.dialog_incorrect_message);
		} else {
			// everything ok, sending data to Salesforce
			AsyncHttpClient client = new AsyncHttpClient();
			String apiUrl = "https://www.salesforce.com/servlet/servlet.WebToCase?encoding=UTF-8";
			RequestParams params = new RequestParams();
			params.put("00N20000002Shuw", emailEdit.getText().toString());
			// An unchecked bug button sends the remark category; a checked one sends the
			// missing-or-incorrect-data category.
			params.put("00N20000001ZxZW", 
					bugButton.isChecked() ? "(PA) - donnée absente ou incorrecte (photo/texte/donnée...)" 
							: "(PA) - Remarque");
			params.put("description", messageEdit.getText().toString());

			StringBuilder userconfig = new StringBuilder();
	        // One semicolon-separated line: for release 8.0 and version name 2.1 it reads
	        // brand;model;Android;8.0;appversion;2.1.
	        userconfig.append(Build.BRAND).append(";")
	                .append(Build.MODEL).append(";")
	                .append("Android").append(";")
	                .append(Build.VERSION.RELEASE).append(";")
	                .append("appversion").append(";")
	                .append(AppVersion.getVersionName(this));
	        Log.e("SendIssueActivity", "User config : " + userconfig.toString());
			
			// These keys carry fixed values sent with every report. Only the e-mail, category,
			// description and device line change between reports.
			params.put("00N20000002T0AD", "COMPTE PARTICULIERS");
			params.put("00N20000002T07O", "Demandeur Emploi");
			params.put("00ND0000003mrzg", userconfig.toString());
			params.put("00N20000000vdw1", "Marché emploi");
			params.put("00N20000001GcoR", "Acme Carrieres");
			params.put("00N20000001Znsh", "Front office (Acme Carrieres)");
			params.put("00N20000000v5nP", "(PA) - Consultation annonces (recherche/détails)");
			params.put("subject", "Assistance Emploi smartphone");
			params.put("00N20000001ZxbR", "Incident Assistance Probleme");
			params.put("00N20000001ajW1", "Niveau 1");
			params.put("00N20000001F4vC", "Niveau 1");
			params.put("origin", "Smartphone");
			params.put("00N20000001ZnvL", "P3 - 2 jours");
			params.put("status", "Nouveau");
			params.put("priority", "Moyenne");
			
			params.put("orgid", "YOUR_ORG_ID");
			params.put("retURL", "http://??/faq_contact_merci.php");
			params.put("external", "1");
			
			// Made visible just before posting; IssueSendCallback hides it again on both success
			// and failure.
			waitView.setVisibility(View.VISIBLE);
			
			// post returns at once, and the result arrives later in IssueSendCallback.
			client.post(apiUrl, params,
					new IssueSendCallback(this));
		}
	}
	
	/**
	 * Shows a dialog with a fixed attention title, the given message and a single OK button with
	 * no click action.
	 */
	private void showErrorDialog(int stringId) {
		new DialogBuilder(this).setTitle(R.string.dialog_title_attention)
				.setMessage(stringId)
				.setYesButton(android.R.string.ok, null)
				.show();
	}
	
}
