/*
 * Toggles the fragment's favorite checkbox once more. JobPageFragment.onClick passes it to
 * requireConnection as the second runnable, alongside the runnable that changes the stored
 * favorite state.
 */
package fr.welvatro.ofe.details;

/**
 * Check the favorite view when connected.
 *
 */
final class FavoriteCheckRunnable implements Runnable {

  /**
   * The associated fragment.
   */
  final JobPageFragment fragment;

  /**
   * Constructor initializing the inner variables.
   *
   * @param jobPage
   *            The fragment we refer to.
   */
  FavoriteCheckRunnable(final JobPageFragment jobPage) {
    fragment = jobPage;
  }

  @Override
  public void run() {
    // Writes the package-private checkbox field directly, so onCreateView must already have looked
    // it up.
    fragment.favoriteCheckBox.toggle();
  }
}
