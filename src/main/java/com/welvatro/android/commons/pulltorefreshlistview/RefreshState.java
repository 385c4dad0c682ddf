/*
 * Three refresh states, declared in the order pull, release, refreshing.
 */
package com.welvatro.android.commons.pulltorefreshlistview;

enum RefreshState {
	PULL_TO_REFRESH,
	RELEASE_TO_REFRESH,
	REFRESHING
}
