/*
 * Click handler for the issue button: it tracks the tap under "probleme", then opens
 * SendIssueActivity from the fragment's host activity.
 */
package fr.welvatro.ofe.plus;

import android.view.View;

import fr.welvatro.ofe.reporting.ReportingTracker;

final class IssueClickListener implements View.OnClickListener {
    
    final PlusFragment fragment;
   
    IssueClickListener(PlusFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        // tracking
        ReportingTracker.track("probleme");
        SendIssueActivity.launch(this.fragment.getActivity());
    }
}
