/*
 * Deferred apply action: run() reaches the fragment through the listener's package-private field
 * and calls its apply().
 */
package fr.welvatro.ofe.details;

/**
 * Applies to the currently displayed offer.
 *
 */
final class ApplyRunnable implements Runnable {

  private final ApplyClickListener listener;

  ApplyRunnable(final ApplyClickListener listener) {
    this.listener = listener;
  }

  @Override
  public void run() {
    listener.fragment.apply();
  }

}
