/*
 * Share button handler. It wraps the fragment's share step in a ShareRunnable and hands it to
 * requireConnection instead of starting the share intent directly.
 */
package fr.welvatro.ofe.details;

import android.view.View;

/**
 * Listens to the share button click.
 */
final class ShareClickListener implements View.OnClickListener {

  /**
   * The carousel page we are in.
   */
  final JobPageFragment fragment;

  /**
   * Quick initialisation of an EventListener related to a JobPageFragment.
   *
   * @param jobPage
   *            The fragment that hosts the share button this listener is about.
   */
  ShareClickListener(final JobPageFragment jobPage) {
    fragment = jobPage;
  }

  @Override
  public void onClick(final View v) {
    // The one-argument form supplies null as the second runnable.
    fragment.requireConnection(new ShareRunnable(this));
  }

}
