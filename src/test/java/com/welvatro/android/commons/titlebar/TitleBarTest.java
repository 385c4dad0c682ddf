/*
 * Builds a TitleBar on a host activity and checks its title text and which of its two buttons are
 * shown. It also checks both routes a button click can take: to a host method named by the
 * onButtonClick attribute, and to a listener set in code. The left button reports id 1 and the
 * right button id 2.
 */
package com.welvatro.android.commons.titlebar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.app.Application;
import android.view.View;
import android.widget.TextView;

import com.ouestfrance.emploi.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TitleBarTest {

    /**
     * Public and static so that Robolectric can create it; onTitleButton matches the method name
     * given in the onButtonClick attribute.
     */
    public static class Host extends Activity {
        int clicked;

        public void onTitleButton(int buttonId) {
            clicked = buttonId;
        }
    }

    @Test
    public void barShowsItsTitleAndReportsButtonClicks() {
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        // Only a left button image is supplied, so the right button starts out gone.
        TitleBar bar = new TitleBar(host, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.title, "Recherche")
                .addAttribute(R.attr.leftButtonSrc, "@drawable/commons_pull_arrow")
                .addAttribute(R.attr.onButtonClick, "onTitleButton")
                .build());

        TextView title = (TextView) bar.findViewById(R.id.commons_title_text);
        assertEquals("Recherche", title.getText().toString());
        assertEquals(View.VISIBLE, bar.leftButton.getVisibility());
        assertEquals(View.GONE, bar.rightButton.getVisibility());

        bar.leftButton.performClick();
        // The left click reaches the host method named in the attribute, carrying id 1.
        assertEquals(1, host.clicked);

        bar.setTitle("Favoris");
        assertEquals("Favoris", title.getText().toString());

        // showTrashButton makes the right button visible and gives it a drawable of its own.
        bar.showTrashButton();
        assertEquals(View.VISIBLE, bar.rightButton.getVisibility());
        assertNotNull(bar.rightButton.getDrawable());
        final int[] clicked = new int[1];
        // Set in code after the attribute route; the right click reaches this listener with id 2.
        bar.setOnTitleButtonClickListener(new TitleBar.onTitleButtonClickListener() {
            public void onButtonClicked(int buttonId) {
                clicked[0] = buttonId;
            }
        });
        bar.rightButton.performClick();
        assertEquals(2, clicked[0]);
    }
}
