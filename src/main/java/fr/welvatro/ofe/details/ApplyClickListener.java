/*
 * Forwards a click on the apply button to the hosting JobPageFragment. It wraps the fragment's
 * apply step in an ApplyRunnable and hands that to requireConnection instead of calling apply
 * directly.
 */
package fr.welvatro.ofe.details;

import android.view.View;

/**
 * Listens to the apply button click.
 */
final class ApplyClickListener implements View.OnClickListener {

  /**
   * The carousel page we are in.
   */
  final JobPageFragment fragment;

  /**
   * Quick initialisation of an EventListener related to a JobPageFragment.
   *
   * @param jobPage
   *            The fragment that hosts the apply button this listener is about.
   */
  ApplyClickListener(final JobPageFragment jobPage) {
    fragment = jobPage;
  }

  @Override
  public void onClick(View v) {

    // Only the action runnable is passed, so the one-argument form supplies null as the second
    // runnable.
    fragment.requireConnection(new ApplyRunnable(this));

  }
}
