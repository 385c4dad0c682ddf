/*
 * Shows the slide-out as soon as the screen is created and sends Back to the controller's close
 * animation, which finishes the activity.
 */
package com.welvatro.android.commons.slidingmenu;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;

public class SlideoutActivity extends Activity {

    private SlideoutController menu;
  
    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        
        menu = new SlideoutController(this);
        menu.setupLayout();
        menu.openMenu();
    }
    
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean eventWasHandled;
        
        // Back is consumed even when the controller is not open and ignores the close.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
          menu.closeMenu();
          eventWasHandled = true;
        } else {
            eventWasHandled = super.onKeyDown(keyCode, event);
        }
        
        return eventWasHandled;
      }
  
}
