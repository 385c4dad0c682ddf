package fr.welvatro.ofe.generic.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import com.ouestfrance.emploi.android.R;

/**
 * Outil pour construire une popup.
 *
 */
public final class DialogBuilder {

  /**
   * The builder and the inflated view are set up once in the constructor and shared by every
   * setter.
   */
  private android.app.AlertDialog.Builder builder = null;
  private View view;
  /**
   * Stays null until show(). The button wrappers read it, so the buttons only work after show().
   */
  AlertDialog dialog = null;

  /**
   * @param activity the host activity.
   */
  public DialogBuilder(final Activity activity) {
    this.builder = new android.app.AlertDialog.Builder(activity);
    // The layout holds its own title, message and button views. A setter makes its part visible,
    // and parts never set keep the layout's default visibility.
    this.view = activity.getLayoutInflater().inflate(R.layout.dialog_generic, null);
    this.builder.setView(this.view);
  }

  /**
   * @param resId the text resource id.
   * @return this instance for chaining.
   */
  public final DialogBuilder setTitle(final int resId) {
    final TextView tv = (TextView) this.view.findViewById(R.id.text_title);
    tv.setText(resId);
    tv.setVisibility(View.VISIBLE);
    return this;
  }

  /**
   * @param resId the text resource id.
   * @return this instance for chaining.
   */
  public final DialogBuilder setMessage(final int resId) {
    final TextView tv = (TextView) this.view.findViewById(R.id.text_message);
    tv.setText(resId);
    tv.setVisibility(View.VISIBLE);
    return this;
  }

  /**
   * @param text the text to display.
   * @return this instance for chaining.
   */
  public final DialogBuilder setMessageText(final CharSequence text) {
    final TextView tv = (TextView) this.view.findViewById(R.id.text_message);
    tv.setText(text);
    tv.setVisibility(View.VISIBLE);
    return this;
  }

  /**
   * @param resId the button label resource id.
   * @param listener the listener to call when button is clicked.
   * @return this instance for chaining.
   */
  public final DialogBuilder setYesButton(final int resId, final DialogInterface.OnClickListener listener) {
    final TextView tv = (TextView) this.view.findViewById(R.id.text_yes);
    tv.setText(resId);
    final View btn = this.view.findViewById(R.id.button_yes);
    // These are views inside the layout, not AlertDialog buttons. So the wrapper must dismiss the
    // dialog itself and pass BUTTON_POSITIVE to the listener.
    btn.setOnClickListener(new YesClickWrapper(this, listener));
    btn.setVisibility(View.VISIBLE);
    return this;
  }

  /**
   * @param text the button label.
   * @param listener the listener to call when button is clicked.
   * @return this instance for chaining.
   */
  public final DialogBuilder setYesButtonText(final String text, final DialogInterface.OnClickListener listener) {
    final TextView tv = (TextView) this.view.findViewById(R.id.text_yes);
    tv.setText(text);
    final View btn = this.view.findViewById(R.id.button_yes);
    // Same as setYesButton but with a plain label. Calling either setter again replaces the
    // earlier listener.
    btn.setOnClickListener(new YesStringClickWrapper(this, listener));
    btn.setVisibility(View.VISIBLE);
    return this;
  }

  /**
   * @param resId the button label resource id.
   * @param listener the listener to call when button is clicked.
   * @return this instance for chaining.
   */
  public final DialogBuilder setNoButton(final int resId, final DialogInterface.OnClickListener listener) {
    final TextView tv = (TextView) this.view.findViewById(R.id.text_no);
    tv.setText(resId);
    final View btn = this.view.findViewById(R.id.button_no);
    // The wrapper reports BUTTON_NEGATIVE, which is the code ConnectClickListener reads as a
    // refusal.
    btn.setOnClickListener(new NoClickWrapper(this, listener));
    btn.setVisibility(View.VISIBLE);
    return this;
  }

  /**
   * @param listener the listener to call when the dialog is cancelled.
   * @return this instance for chaining.
   */
  public final DialogBuilder setCancelListener(final DialogInterface.OnCancelListener listener) {
    // Runs only when the dialog is cancelled by back or an outside touch. The button wrappers call
    // dismiss(), which does not trigger it.
    this.builder.setOnCancelListener(listener);
    return this;
  }

  /**
   * Disables the dialog from being cancelled except with the buttons.
   * @return this instance for chaining.
   */
  public final DialogBuilder setNotCancelable() {
    // Without this, back and an outside touch close the dialog and call the cancel listener.
    this.builder.setCancelable(false);
    return this;
  }

  /**
   * Shows the dialog.
   */
  public final void show() {
    // Each call creates a new dialog and the field keeps only the latest, which is the one the
    // buttons dismiss.
    this.dialog = this.builder.create();
    this.dialog.show();
  }

}
