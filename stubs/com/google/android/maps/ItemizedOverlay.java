package com.google.android.maps;

import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Maps v1 (com.google.android.maps): an overlay of items that the subclass creates;
 * populate() reads them, getItem() returns them, a tap on item i reaches onTap(i).
 */
public abstract class ItemizedOverlay<Item extends OverlayItem> extends Overlay {

    private final Drawable defaultMarker;

    private final List<Item> items = new ArrayList<Item>();

    private Item focus;

    public ItemizedOverlay(Drawable defaultMarker) {
        this.defaultMarker = defaultMarker;
    }

    protected abstract Item createItem(int i);

    public abstract int size();

    protected final void populate() {
        items.clear();
        for (int i = 0; i < size(); i++) {
            items.add(createItem(i));
        }
    }

    public final Item getItem(int position) {
        return items.get(position);
    }

    public void setFocus(Item item) {
        focus = item;
    }

    /**
     * Nothing in this stub calls onTap; in Maps v1, a tap on an item's marker reaches it.
     */
    protected boolean onTap(int index) {
        return false;
    }
}
