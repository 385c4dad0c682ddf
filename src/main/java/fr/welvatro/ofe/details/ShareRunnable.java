/*
 * Deferred share action: run() reaches the fragment through the listener's package-private field
 * and calls its share().
 */
package fr.welvatro.ofe.details;

/**
 * Shares the currently displayed offer.
 *
 */
final class ShareRunnable implements Runnable {

  private final ShareClickListener listener;

  ShareRunnable(final ShareClickListener listener) {
    this.listener = listener;
  }

  @Override
  public void run() {
    listener.fragment.share();
  }
}
