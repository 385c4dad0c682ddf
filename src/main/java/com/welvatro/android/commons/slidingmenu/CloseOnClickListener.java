/*
 * Click handler on the slid image that asks the controller to close. The controller only acts when
 * it is fully open.
 */
package com.welvatro.android.commons.slidingmenu;

import android.view.View;

final class CloseOnClickListener implements View.OnClickListener {

    final SlideoutController owner;

    CloseOnClickListener(SlideoutController controller) {
      owner = controller;
    }
    
    @Override
    public final void onClick(View view) {
      owner.closeMenu();
    }

}
