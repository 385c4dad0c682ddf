/*
 * Checks that a FontableTextView whose font attribute names an absent asset still builds and turns
 * on subpixel text. It also checks that loadFont reports failure both for a missing path and for
 * null, and that the typeface stays the one the view had before those calls.
 */
package com.welvatro.android.commons.fontabletext;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Paint;
import android.graphics.Typeface;

import com.ouestfrance.emploi.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FontableTextViewTest {

    @Test
    public void missingFontAssetKeepsTheTypeface() {
        Application context = RuntimeEnvironment.getApplication();
        FontableTextView view = new FontableTextView(context, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.font, "fonts/missing.ttf")
                .build());
        // Taken after construction, so the identity check below covers both failed loadFont calls
        // and not only the attribute.
        Typeface before = view.getTypeface();

        assertTrue((view.getPaintFlags() & Paint.SUBPIXEL_TEXT_FLAG) != 0);
        assertFalse(view.loadFont(context, "fonts/missing.ttf"));
        assertFalse(view.loadFont(context, null));
        assertSame(before, view.getTypeface());
    }
}
