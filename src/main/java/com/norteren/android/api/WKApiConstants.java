/*
 * Declares an empty final class with no members.
 */
package com.norteren.android.api;

public final class WKApiConstants {
}
