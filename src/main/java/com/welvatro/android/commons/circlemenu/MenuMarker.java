package com.welvatro.android.commons.circlemenu;

/***
 * An empty marker type for menu items.
 *
 */
public interface MenuMarker {

}
