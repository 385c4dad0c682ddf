/*
 * Checks that a CoverFlow built from attributes lays out its covers at the item size plus the
 * reflection and draws that reflection into each shown bitmap. It also checks that a missing
 * bitmap gives an empty image and that a plain ArrayAdapter is refused with
 * IllegalArgumentException. The nested Covers adapter supplies three fixed bitmaps with a null in
 * the middle. The case sets that adapter, attaches the flow to an activity and drains the main
 * looper, so layout has run before any child is read.
 */
package com.welvatro.android.commons.coverflow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.ouestfrance.emploi.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CoverFlowTest {

    /**
     * Adapter over two 50 by 40 bitmaps with a null at position 1, so that the empty-cover case
     * can be reached through getView.
     */
    static class Covers extends BitmapAdapter {
        final Bitmap[] bitmaps = {
                Bitmap.createBitmap(50, 40, Bitmap.Config.ARGB_8888), null,
                Bitmap.createBitmap(50, 40, Bitmap.Config.ARGB_8888)};

        public int getCount() {
            return bitmaps.length;
        }

        public Object getItem(int position) {
            return bitmaps[position];
        }

        protected Bitmap getBitmap(int position) {
            return bitmaps[position];
        }

        /**
         * Wraps whatever bitmap it is handed in a new ImageView on every call, and never reuses
         * convertView.
         */
        protected View createView(Bitmap bitmap, int position, View convertView, ViewGroup parent) {
            ImageView view = new ImageView(parent.getContext());
            view.setImageBitmap(bitmap);
            return view;
        }
    }

    @Test
    public void coversShowTheirBitmapsWithReflectionsAtTheItemSize() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CoverFlow flow = new CoverFlow(activity, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.itemWidth, "100px")
                .addAttribute(R.attr.itemHeight, "80px")
                .addAttribute(R.attr.reflectionEnabled, "true")
                .addAttribute(R.attr.reflectionRatio, "0.5")
                .build());
        flow.setAdapter(new Covers());
        activity.setContentView(flow);
        // Runs the layout pass queued by setContentView, so that getChildAt(0) returns a measured
        // cover rather than nothing.
        shadowOf(Looper.getMainLooper()).idle();

        ImageView first = (ImageView) flow.getChildAt(0);
        assertEquals(100, first.getWidth());
        assertEquals(120, first.getHeight()); // 80 and half of it for the reflection
        // The drawable's bitmap is the image the cover actually displays, not the 50 by 40 source,
        // which is why its height differs.
        Bitmap shown = ((BitmapDrawable) first.getDrawable()).getBitmap();
        assertEquals(64, shown.getHeight()); // 40, the default 4 px gap and a 20 px reflection
        // a missing bitmap gives an empty cover
        ImageView empty = (ImageView) flow.getAdapter().getView(1, null, flow);
        assertNull(((BitmapDrawable) empty.getDrawable()).getBitmap());

        // Any other adapter type must be rejected when it is set; fail() marks the case failed if
        // setAdapter returns normally.
        try {
            flow.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1));
            fail();
        } catch (IllegalArgumentException expected) {
        }
    }
}
