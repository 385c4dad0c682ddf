/*
 * Click handler for PlusFragment's terms button: it records a "CGU" tracking event, then opens a
 * simple web screen on the fixed terms page, titled with the plus_cgu string.
 */
package fr.welvatro.ofe.plus;

import android.view.View;

import com.ouestfrance.emploi.android.R;

import fr.welvatro.ofe.reporting.ReportingTracker;
import fr.welvatro.ofe.webview.ActivitySimpleWeb;

final class CguClickListener implements View.OnClickListener {
   
   final PlusFragment fragment;
   
   CguClickListener(PlusFragment fragment) {
       this.fragment = fragment;
   }

   @Override
    public final void onClick(View v) {
       // tracking
       ReportingTracker.track("CGU");
       // The activity and resources are read from the fragment at click time, so the fragment must
       // still be attached.
       ActivitySimpleWeb.start(fragment.getActivity(), 
               fragment.getResources().getString(R.string.plus_cgu), 
                                   "http://pages.example/events/m/cgu");
   }
}
