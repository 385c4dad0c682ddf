/*
 * Checks that ShareBuilder joins appended text pieces and turns them into styled text for an HTML
 * mime type. It also checks that send starts a chooser whose wrapped SEND intent carries the
 * subject, type and text.
 */
package com.welvatro.android.commons.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.text.Spanned;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ShareBuilderTest {

    @Test
    public void sendOpensTheChooserWithSubjectAndHtmlText() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ShareBuilder share = new ShareBuilder(activity);
        share.setSubject("Une offre");
        share.appendText("<b>Vendeur</b>");
        share.appendText(" à Rennes");
        share.setMimeType("text/html");
        // The chooser is started through the builder's activity, which is why that activity's
        // shadow holds the intent.
        share.send();

        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("Partager", chooser.getCharSequenceExtra(Intent.EXTRA_TITLE).toString());
        // The real SEND intent travels inside the chooser as its EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/html", send.getType());
        assertEquals("Une offre", send.getStringExtra(Intent.EXTRA_SUBJECT));
        CharSequence text = send.getCharSequenceExtra(Intent.EXTRA_TEXT);
        // The markup was parsed into spans, so the plain string drops the b tags while the two
        // appended pieces run together with no separator.
        assertTrue(text instanceof Spanned);
        assertEquals("Vendeur à Rennes", text.toString());
    }
}
