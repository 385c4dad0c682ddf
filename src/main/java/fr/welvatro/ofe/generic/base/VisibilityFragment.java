package fr.welvatro.ofe.generic.base;

import android.support.v4.app.Fragment;

/**
 * Replacement for {@code Fragment}
 * which dispatches {@code onPause} and {@code onResume} events to {@code onHiddenChanged}.
 */
public class VisibilityFragment extends Fragment {

  @Override
  public void onResume() {
    super.onResume();
    // Resuming counts as becoming visible (false means not hidden), but only if the fragment is
    // not already hidden.
    if (!isHidden()) onHiddenChanged(false);
  }

  @Override
  public void onPause() {
    super.onPause();
    // Pausing counts as becoming hidden. An already hidden fragment gets no second call.
    if (!isHidden()) onHiddenChanged(true);
  }
}
