/*
 * Callback that receives a single list result, with no failure path.
 */
package fr.welvatro.ofe.api;

import java.util.List;

public interface ListResultCallback {

    void onResult(List list);
}
