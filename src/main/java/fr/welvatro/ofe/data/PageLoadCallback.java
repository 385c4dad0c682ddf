/*
 * Receives one page of search results for JobSearchManager. It appends the page to the manager's
 * jobs, updates the total and page counts, and notifies the manager's observers. A failure only
 * steps the page count back before notifying, undoing the increment made by loadNextPage.
 */
package fr.welvatro.ofe.data;

import android.util.Log;

import java.util.List;

import fr.welvatro.ofe.api.SearchResultCallback;

final class PageLoadCallback
    implements SearchResultCallback {

    final JobSearchManager manager;
    private final PagedResultListener listener;

    PageLoadCallback(JobSearchManager newManager, PagedResultListener listener) {
        this.manager = newManager;
        this.listener = listener;
    }

    @Override
    public final void onLoaded(Integer resultCount, Integer page, List pageResult) {
        Log.w(JobSearchManager.TAG, "onNextPageRequested finished");

        // the current search is no longer fresh
        manager.fresh = false;

        // adapt our local resultCount
        if (resultCount!=null) {
            // A null count leaves the previous total in place.
            manager.resultCount = resultCount;
        }

        // report the page to our listener, when the answer gives both numbers it takes
        if (null != listener && resultCount != null && page != null) {
           // The listener is skipped when the answer lacks either the total or the page number,
           // though the page is still appended below.
           listener.onPageLoaded(pageResult, resultCount, page);
            
        }

        // add all items returned on the request page to the jobs array
        manager.jobs.addAll(pageResult);
        // Rounds up the number of jobs divided by ten, so a refresh that loaded 23 offers counts
        // as 3 pages.
        manager.loadedPages = (manager.jobs.size() + 10 - 1) / 10;
        
        // inform the observers
        manager.setChanged();
        manager.notifyObservers();
        
    }

    @Override
    public final void onFailure(){
        Log.w(JobSearchManager.TAG, "onNextPageRequested FAILED");

        // step back the loaded page count
        manager.loadedPages--;
        // inform the observers
        manager.setChanged();
        manager.notifyObservers();
        
    }

}
