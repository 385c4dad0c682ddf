/*
 * Builds a RadioButtonBar from attributes and records, through a listener, each position the bar
 * reports as an action. The first case checks the buttons and dividers, their texts taken from a
 * platform string array, and a pixel text size that density does not scale. It also checks that
 * clicks, checkButton and clearCheck each report at most once. The second case checks that in the
 * uncheck-after-action mode, repeated presses each report and leave no button checked.
 */
package com.welvatro.android.commons.radiobuttonbar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.app.Application;
import android.widget.RadioButton;

import com.ouestfrance.emploi.android.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The hdpi qualifier gives a density of 1.5, which lets the text-size assertion tell a px size
 * from a scaled one.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, qualifiers = "hdpi")
public class RadioButtonBarTest {

    @Test
    public void buttonsComeFromTheAttributesAndReportEachActionOnce() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // buttonTexts points at a platform array so the case needs no string resources of its own;
        // its third entry labels the third button.
        RadioButtonBar bar = new RadioButtonBar(activity, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.buttonCount, "3")
                .addAttribute(R.attr.buttonTexts, "@android:array/emailAddressTypes")
                .addAttribute(R.attr.textSize, "20px")
                .addAttribute(R.attr.dividerBackground, "@android:color/black")
                .build());
        final List<Integer> actions = actionsOf(bar);

        assertEquals(5, bar.getChildCount()); // three buttons, two dividers
        // Children alternate button, divider, button, so button n sits at child 2n and the third
        // button is child 4.
        RadioButton third = (RadioButton) bar.getChildAt(4);
        assertEquals("Other", third.getText().toString());
        // 20 px stay 20 px at 1.5 density
        assertEquals(20f, third.getTextSize(), 0f);

        third.performClick();
        bar.getChildAt(0).performClick();
        // Positions are reported, not child indices: child 4 reports 2 and child 0 reports 0.
        assertEquals("[2, 0]", actions.toString());
        // checkButton takes a button position; position 1 is child 2, so the checked id must be
        // that child's id.
        bar.checkButton(1);
        assertEquals(bar.getChildAt(2).getId(), bar.getCheckedRadioButtonId());
        // once, and no action for the button it unchecks nor for a cleared selection
        bar.clearCheck();
        assertEquals("[2, 0, 1]", actions.toString());
    }

    @Test
    public void inUncheckAfterActionModeEachPressReportsOnceAndLeavesTheButtonUnchecked() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RadioButtonBar bar = new RadioButtonBar(activity, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.buttonCount, "4")
                .addAttribute(R.attr.uncheckMode, "uncheckAfterAction")
                .build());
        final List<Integer> actions = actionsOf(bar);

        RadioButton first = (RadioButton) bar.getChildAt(0);
        first.performClick();
        first.performClick();
        bar.getChildAt(3).performClick();
        // Both presses on the first button report, and child 3 reports 3, so without dividers the
        // four children map one to one to the buttons.
        assertEquals("[0, 0, 3]", actions.toString());
        assertFalse(first.isChecked());
        assertEquals(-1, bar.getCheckedRadioButtonId());
    }

    /** Collects the positions that the bar reports, in order. */
    private static List<Integer> actionsOf(RadioButtonBar bar) {
        // Filled later by the listener, so callers read it only after driving the bar.
        final List<Integer> actions = new ArrayList<Integer>();
        bar.setOnButtonActionListener(new OnButtonActionListener() {
            public void onButtonAction(int position) {
                actions.add(position);
            }
        });
        return actions;
    }
}
