/*
 * Hands SlideoutController a screen bitmap and a visible width before starting SlideoutActivity.
 * It then checks that the activity shows that same bitmap, slides it right so that only the given
 * width stays on screen, and finishes when the image is tapped.
 */
package com.welvatro.android.commons.slidingmenu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;

import com.ouestfrance.emploi.android.R;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SlideoutActivityTest {

    @Test
    public void imageSlidesAsideAndATapOnItClosesTheActivity() {
        Bitmap screen = Bitmap.createBitmap(32, 32, Bitmap.Config.ARGB_8888);
        // Called before the activity is built; the same bitmap instance is already shown right
        // after setup.
        SlideoutController.prepare(screen, 100);
        SlideoutActivity activity = Robolectric.buildActivity(SlideoutActivity.class).setup().get();
        ImageView image = (ImageView) activity.findViewById(R.id.commons_slided_image);
        assertSame(screen, ((BitmapDrawable) image.getDrawable()).getBitmap());

        // The image reaches its final offset over time, so its position is read only after a
        // second of looper time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // 100 px of the image stay in view at the right of the 320 px screen
        assertEquals(220, ((AbsoluteLayout.LayoutParams) image.getLayoutParams()).x);

        // The looper is advanced again before the check, so finishing may follow whatever the tap
        // starts.
        image.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(activity.isFinishing());
    }
}
