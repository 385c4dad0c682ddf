package fr.welvatro.ofe.plus;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

final class RateClickListener implements View.OnClickListener {
   
   final PlusFragment fragment;
   
   RateClickListener(PlusFragment fragment)
   {
       this.fragment = fragment;
   }

   @Override
    public final void onClick(View v) {
       // Uses this app's own package name, so the store page always matches the installed package.
       Intent rateIntent = new Intent(Intent.ACTION_VIEW,
           Uri.parse("market://details?id=" + this.fragment.getActivity().getPackageName()));
       try {
           this.fragment.getActivity().startActivity(rateIntent);
       } catch (ActivityNotFoundException e) {
           // no store on the device: the tap does nothing
       }
   }
}
