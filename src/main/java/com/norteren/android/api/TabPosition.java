/*
 * Chooses whether WKApplication puts the tab bar above or below content.
 */
package com.norteren.android.api;

public enum TabPosition {
TOP,BOTTOM
}
