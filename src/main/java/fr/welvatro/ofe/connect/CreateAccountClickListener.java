/*
 * Opens the account creation screen from the login screen's create button, without waiting for a
 * result.
 */
package fr.welvatro.ofe.connect;

import android.view.View;

final class CreateAccountClickListener implements View.OnClickListener {

    final ActivityConnect activity;

    CreateAccountClickListener(ActivityConnect activity) {
        this.activity = activity;
    }

    @Override public final void onClick(View v) {
        ActivityCreateAccount.start(this.activity);
    }

}
