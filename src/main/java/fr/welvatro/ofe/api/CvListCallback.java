/*
 * CvListHandler calls onLoaded with a possibly empty list, or calls onFailure.
 */
package fr.welvatro.ofe.api;

import java.util.List;

/**
 * Reports a loaded list or a failure with no detail.
 */
public interface CvListCallback {

    void onFailure();

    void onLoaded(List list);
}
