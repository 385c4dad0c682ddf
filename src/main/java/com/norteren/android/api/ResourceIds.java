/*
 * Holds one hard-coded resource id constant, mainLayout.
 */
package com.norteren.android.api;

public final class ResourceIds {
    public static final int mainLayout = 0x7f040000;
}
