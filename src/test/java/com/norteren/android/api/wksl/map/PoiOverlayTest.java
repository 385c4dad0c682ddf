/*
 * Puts point-of-interest marker overlays on a map view and checks the balloons they add as map
 * children. A tap shows the tapped marker's title and snippet and hides balloons of other overlays
 * on the same map. The balloon's bottom padding comes from the marker icon height, or from an
 * offset set before the tap. The close button hides the balloon. Marker icons come from the static
 * markerIcons map, keyed by the poi's first category id: the first test seeds id 7, and the second
 * uses id 9, which gets no entry.
 */
package com.norteren.android.api.wksl.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.TextView;

import com.google.android.maps.GeoPoint;
import com.norteren.android.api.ViewIds;
import com.norteren.android.api.wksl.model.Category;
import com.norteren.android.api.wksl.model.Poi;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PoiOverlayTest {

    /**
     * Wraps one marker in a raw list, the form in which the overlay constructor receives its
     * markers here.
     */
    private static ArrayList markers(PoiMarker marker) {
        ArrayList items = new ArrayList();
        items.add(marker);
        return items;
    }

    @Test
    public void tappingAMarkerShowsItsBalloonAndHidesTheOtherOverlaysBalloons() {
        Application app = RuntimeEnvironment.getApplication();
        PoiMapView map = new PoiMapView(app, null);
        // markers come from markerIcons by the poi's first category id
        GradientDrawable icon = new GradientDrawable();
        icon.setSize(10, 24);
        // markerIcons is static, so this entry outlives the test object that put it there.
        PoiMarkerOverlay.markerIcons.put(7, icon);
        Category category = new Category();
        ReflectionHelpers.setField(category, "id", 7);
        Poi poi = new Poi();
        poi.getCategories().add(category);
        // An overlay with no markers, passed to each PoiMarker as its last argument.
        PoiMarkerOverlay icons = new PoiMarkerOverlay(null, map, new ArrayList(), false, null);
        // A Selectable that always answers true, shared by both tapped overlays.
        Selectable selected = () -> true;
        PoiMarkerOverlay agencies = new PoiMarkerOverlay(null, map, markers(new PoiMarker(new GeoPoint(47218000, -1553000), "Agence", "Rue A", poi, icons)), true, selected);
        PoiMarkerOverlay offices = new PoiMarkerOverlay(null, map, markers(new PoiMarker(new GeoPoint(47220000, -1550000), "Mairie", null, poi, icons)), true, selected);
        map.getOverlays().add(agencies);
        map.getOverlays().add(offices);

        // The first tap adds a balloon as the map's child 0; the tap on the second overlay adds
        // another as child 1.
        agencies.onTap(0);
        PoiBalloonView first = (PoiBalloonView) map.getChildAt(0);
        assertEquals(View.VISIBLE, first.getVisibility());
        assertEquals("Agence", ((TextView) first.findViewById(ViewIds.balloonTitle)).getText().toString());
        assertEquals("Rue A", ((TextView) first.findViewById(ViewIds.balloonSnippet)).getText().toString());
        // The bottom padding equals the 24 px height given to the icon for category 7.
        assertEquals(24, first.getPaddingBottom());
        // performClick returns true only when a click listener is set, so the balloon content is
        // clickable.
        assertTrue(first.findViewById(ViewIds.balloonContent).performClick());

        offices.onTap(0);
        PoiBalloonView second = (PoiBalloonView) map.getChildAt(1);
        // Showing a balloon from one overlay sets the other overlay's balloon to GONE.
        assertEquals(View.GONE, first.getVisibility());
        assertEquals(View.VISIBLE, second.getVisibility());
        // A null snippet hides the snippet line rather than showing empty text.
        assertEquals(View.GONE, second.findViewById(ViewIds.balloonSnippet).getVisibility());

        second.findViewById(ViewIds.balloonClose).performClick();
        // The close button sets the balloon GONE.
        assertEquals(View.GONE, second.getVisibility());
    }

    @Test
    public void aPoiWithoutAnIconShowsItsBalloonAtTheOffsetSetBeforeAnyTap() {
        PoiMapView map = new PoiMapView(RuntimeEnvironment.getApplication(), null);
        Category category = new Category();
        ReflectionHelpers.setField(category, "id", 9);
        Poi poi = new Poi();
        poi.getCategories().add(category);
        PoiMarkerOverlay icons = new PoiMarkerOverlay(null, map, new ArrayList(), false, null);
        PoiMarkerOverlay shops = new PoiMarkerOverlay(null, map, markers(new PoiMarker(new GeoPoint(47218000, -1553000), "Boutique", null, poi, icons)), true, null);
        map.getOverlays().add(shops);

        // Category 9 has no icon, so the 12 set here before the first tap becomes the balloon's
        // bottom padding.
        shops.setBalloonOffset(12);
        shops.onTap(0);
        PoiBalloonView balloon = (PoiBalloonView) map.getChildAt(0);
        assertEquals(View.VISIBLE, balloon.getVisibility());
        assertEquals(12, balloon.getPaddingBottom());
    }
}
