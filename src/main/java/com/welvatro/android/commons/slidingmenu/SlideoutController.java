/*
 * Shows a prepared bitmap over a menu layout and slides the image aside to reveal the menu.
 * prepare has to supply the bitmap and width before setupLayout, which builds a pair of 300 ms
 * translations. openMenu and closeMenu start those only from the closed or open state. The
 * animation listeners advance the state and, after closing, finish the activity.
 */
package com.welvatro.android.commons.slidingmenu;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;

import com.welvatro.android.commons.Ids;
import com.welvatro.android.commons.Layouts;

public final class SlideoutController {
    
    /**
     * Static, so prepare can run before any controller exists.
     */
    private static Bitmap backgroundBitmap = null;
    /**
     * Started after the activity finishes. closeMenu clears it when closing begins, so only a
     * value set during the close animation is used.
     */
    Intent pendingIntent;
    private static int menuWidth = -1;
    private Animation openAnimation;
    private Animation closeAnimation;
    private boolean mirrored;
    ImageView closeButton;
    Activity activity;
    // 0 closed, 1 closing, 2 opening, 3 open
    int state;

    public SlideoutController(Activity activity) {
        this(activity, false);
    }
    
    private SlideoutController(Activity activity, boolean mirrored) {
        this.activity = activity;
        this.mirrored = false;
        state = 0;
    }
    
    /**
     * Sets the image that slides aside and the width of it that stays in view, before the
     * activity starts.
     */
    public static void prepare(Bitmap image, int width) {
        backgroundBitmap = image;
        menuWidth = width;
    }

    public final void setupLayout() {
        activity.setContentView(Layouts.slideout);
        
        closeButton = (ImageView) activity.findViewById(Ids.slidedImage);
        closeButton.setImageBitmap(backgroundBitmap);
        closeButton.setOnClickListener(new CloseOnClickListener(this));

        // A mirrored layout starts the menu 1.2 menu widths to the right; otherwise the menu
        // starts at x 0.
        int offsetOnX = (int) (menuWidth * 1.2F);
        if (mirrored) {
            AbsoluteLayout.LayoutParams menuLayoutParams = new AbsoluteLayout.LayoutParams(AbsoluteLayout.LayoutParams.FILL_PARENT, AbsoluteLayout.LayoutParams.FILL_PARENT, offsetOnX, 0);
            activity.findViewById(Ids.slideMenuLayout).setLayoutParams(menuLayoutParams);
        } else {
            AbsoluteLayout.LayoutParams menuLayoutParams = new AbsoluteLayout.LayoutParams(AbsoluteLayout.LayoutParams.FILL_PARENT, AbsoluteLayout.LayoutParams.FILL_PARENT, 0, 0);
            activity.findViewById(Ids.slideMenuLayout).setLayoutParams(menuLayoutParams);
        }
        
        int screenWidth = ((WindowManager) activity.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth();
        // The image travels screenWidth − menuWidth, so menuWidth of it stays visible. Example: a
        // screen of 480 and a width of 80 give −400, and opening moves the image 400 px right.
        int intermediateSize = menuWidth - screenWidth;
        if (mirrored) {
            intermediateSize = -intermediateSize;
        }
        
        openAnimation = new TranslateAnimation(Animation.ABSOLUTE, 0.0F, Animation.ABSOLUTE, -intermediateSize, Animation.ABSOLUTE, 0.0F, Animation.ABSOLUTE, 0.0F);
        closeAnimation = new TranslateAnimation(Animation.ABSOLUTE, 0.0F, Animation.ABSOLUTE, intermediateSize, Animation.ABSOLUTE, 0.0F, Animation.ABSOLUTE, 0.0F);
        
        openAnimation.setDuration(300L);
        // Fill-after holds the end position until the listener replaces it with layout params.
        openAnimation.setFillAfter(true);
        openAnimation.setAnimationListener(new SlideOffsetAnimationListener(this, intermediateSize));
        
        closeAnimation.setDuration(300L);
        closeAnimation.setFillAfter(true);
        // Moves the image back by the same distance before the activity ends.
        closeAnimation.setAnimationListener(new ActivityFinishAnimationListener(this));
    }
    
    public final void openMenu() {
        // Ignored unless closed, so repeated calls do not restart the animation.
        if (state == 0) {
            closeButton.startAnimation(openAnimation);
        }
    }
    
    public final void closeMenu() {
        // Only an open menu closes; calls made during either animation are ignored.
        if (3 == state) {
            closeButton.startAnimation(closeAnimation);
            pendingIntent = null;
        }
    }
   
}
