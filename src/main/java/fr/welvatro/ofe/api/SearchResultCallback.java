/*
 * Callback that receives a result count, a page number and a list, or a failure.
 */
package fr.welvatro.ofe.api;

import java.util.List;

public interface SearchResultCallback {

    void onFailure();

    void onLoaded(Integer resultCount, Integer page, List list);
}
