/*
 * Recommends the app by e-mail. It tracks the tap, then uses ShareBuilder to compose an HTML
 * message with a subject and two store links and sends it. If no app can take it, a long toast
 * appears.
 */
package fr.welvatro.ofe.plus;

import android.content.ActivityNotFoundException;
import android.view.View;
import android.widget.Toast;

import com.ouestfrance.emploi.android.R;
import com.welvatro.android.commons.share.ShareBuilder;

import fr.welvatro.ofe.reporting.ReportingTracker;

final class RecommendClickListener implements View.OnClickListener {
   
   final PlusFragment fragment;
   
   RecommendClickListener(PlusFragment fragment)
   {
       this.fragment = fragment;
   }

   @Override
    public final void onClick(View v) {
       // tracking
       ReportingTracker.track("recommander-appli");
       
       // recommendation email
       String googlePlayUrl = "http://market.android.com/details?id="
               + this.fragment.getActivity().getPackageName();
       String appStoreUrl = "https://itunes.apple.com/fr/app/job-offers/id0000000000";
       ShareBuilder emailBuilder = new ShareBuilder(this.fragment.getActivity());
       emailBuilder.setSubject(this.fragment.getString(R.string.plus_recommendation_mail_subject));
       // The format string receives four arguments in the order iOS URL, Android URL, iOS URL,
       // Android URL, so its positional placeholders must match that order.
       emailBuilder.appendText(this.fragment.getString(R.string.plus_recommendation_mail_text,
               appStoreUrl,
               googlePlayUrl,
               appStoreUrl,
               googlePlayUrl));
       emailBuilder.setMimeType("text/html");
        try {
            // Only ActivityNotFoundException is caught; it becomes a toast rather than a crash.
            emailBuilder.send();
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this.fragment.getActivity(), R.string.error_no_mail_client, 
                           Toast.LENGTH_LONG).show();
        }
   }
}
