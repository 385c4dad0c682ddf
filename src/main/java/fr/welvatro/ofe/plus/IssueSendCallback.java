/*
 * Receives the HTTP result of the issue form posted by SendIssueActivity and updates that
 * activity's screen. Both outcomes hide the shared waitView and show a short toast. Only success
 * closes the screen, so after a failure the typed e-mail and message stay for another try.
 */
package fr.welvatro.ofe.plus;

import android.view.View;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.ouestfrance.emploi.android.R;

final class IssueSendCallback extends AsyncHttpResponseHandler {

	final SendIssueActivity activity;
	
	IssueSendCallback(SendIssueActivity activity) {
		super();
		this.activity = activity;
	}
	
	@Override
	public final void onSuccess(int statusCode, String responseBody) {
		this.activity.waitView.setVisibility(View.INVISIBLE);
		Toast.makeText(this.activity, R.string.toast_send_success, 
		                Toast.LENGTH_SHORT).show();
		this.activity.finish();
	}
	
	@Override
	public final void onFailure(Throwable error, String responseBody) {
		// Unlike success, the activity is not finished here.
		this.activity.waitView.setVisibility(View.INVISIBLE);
		Toast.makeText(this.activity, R.string.toast_send_failed, 
		                Toast.LENGTH_SHORT).show();
	}
}
