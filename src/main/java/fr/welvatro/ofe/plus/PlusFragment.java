/*
 * Builds the "Plus" menu shown by ActivityPlus. It inflates fragment_plus and gives each of its
 * five buttons its own listener. Each listener holds this fragment so it can reach the host
 * activity and resources when clicked. A "plus" tracking event is sent every time the fragment
 * resumes.
 */
package fr.welvatro.ofe.plus;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ouestfrance.emploi.android.R;

import fr.welvatro.ofe.reporting.ReportingTracker;

public final class PlusFragment extends Fragment {
   
   @Override
   public final void onCreate(Bundle savedInstanceState) {
       super.onCreate(savedInstanceState);
   }

   @Override
   public final View onCreateView(LayoutInflater inflater, ViewGroup container,
           Bundle savedInstanceState) {

       // Inflate the layout for this fragment
       View view = inflater.inflate(R.layout.fragment_plus, null);
       
       // Each id must exist in fragment_plus, or findViewById returns null and the call throws
       // while the view is being created.
       view.findViewById(R.id.plus_button_cgu).setOnClickListener(new CguClickListener(this));
       view.findViewById(R.id.plus_button_rate).setOnClickListener(new RateClickListener(this));
       view.findViewById(R.id.plus_button_issue).setOnClickListener(new IssueClickListener(this));
       view.findViewById(R.id.plus_button_recommend).setOnClickListener(new RecommendClickListener(this));
       view.findViewById(R.id.plus_button_otherapps).setOnClickListener(new OtherAppsClickListener(this));

       return view;
   }

   @Override
   public final void onResume() {
       // Tracking in onResume, not onCreateView, counts each return from a screen launched by
       // these buttons as a new view.
       super.onResume();

       // tracking
       ReportingTracker.track("plus");
   }
   
}
