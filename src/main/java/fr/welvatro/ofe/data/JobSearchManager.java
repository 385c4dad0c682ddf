/*
 * Holds the state of one paged job search: the criteria, a separate draft of criteria, the offers
 * loaded so far, the server's total result count and how many pages of ten are loaded.
 * loadFirstPage and loadNextPage send requests through ApiClient with a PageLoadCallback. That
 * callback appends the page, updates the counters and notifies the observers. setCriteria is the
 * one place that resets the results, so a change of criteria always starts from an empty list.
 */
package fr.welvatro.ofe.data;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;

import fr.welvatro.ofe.api.ApiClient;
import fr.welvatro.ofe.api.model.SavedSearch;

/**
 * This is the central manager for all previous and future job searches. Its only job is to keep track of the current
 * job search state and notify all observers of any change to this state.
 */
public class JobSearchManager extends Observable {

    static final String TAG = JobSearchManager.class.getSimpleName();

    // -----------------------------------------------------------------------

    /**
     * Default constructor. This is private because only one instance of this class is required for the lifetime of the
     * Application.
     */
    private JobSearchManager() {

    }

    // -----------------------------------------------------------------------

    private static JobSearchManager instance;

    public static JobSearchManager getInstance() {
        if (instance == null) {

            instance = new JobSearchManager();
        }

        return instance;
    }

    // -----------------------------------------------------------------------

    /**
     * Whether no page of the current search has been loaded yet
     */
    boolean fresh = true;

    /**
     * Number of result pages loaded for the current search
     */
    int loadedPages = 0;

    /**
     * Holds the number of offers that currentSearch finds (the answer's nb_resultats), whatever the pages
     */
    int resultCount = 0;

    // -----------------------------------------------------------------------
    
    /**
     * This variable keeps track of the current job search criteria applied to our search.
     */
    private SavedSearch currentSearch = new SavedSearch();

    
    // -----------------------------------------------------------------------   

    /**
     * The draft search criteria, kept apart from the current search.
     */
    private SavedSearch draftSearch = new SavedSearch();

    
    // -----------------------------------------------------------------------

    /**
     * Whether the current search has an id
     */
    private boolean filtered;

    
    // -----------------------------------------------------------------------

    public void setCriteria(SavedSearch currentSearch) {
        // Replacing the criteria clears the jobs and all counters, even when the same object is
        // passed back in.
        this.currentSearch = currentSearch;
        
        jobs.clear();
        loadedPages = 0;
        resultCount = 0;
        fresh = true;
        filtered = currentSearch.getId() != null;
    }

    
    // -----------------------------------------------------------------------

    public SavedSearch getCriteria() {
        return this.currentSearch;
    }

    
    // -----------------------------------------------------------------------

    public SavedSearch getDraftCriteria() {
        return this.draftSearch;
    }

    
    // -----------------------------------------------------------------------

    public void setDraftCriteria(SavedSearch draftSearch) {
        // Unlike setCriteria, this leaves the loaded results and counters untouched.
        this.draftSearch = draftSearch;
 
    }
    
    // -----------------------------------------------------------------------

    public int getResultCount() {
        return resultCount;
    }

    
    // -----------------------------------------------------------------------

    public boolean isFresh() {
        return fresh;
    }

    
    // -----------------------------------------------------------------------

    public void markNotFresh() {
        // PageLoadCallback also clears this flag whenever a page arrives.
        this.fresh= false;
    }

    
    // -----------------------------------------------------------------------

    public boolean isFiltered() {
        return this.filtered;
    }

    
    // -----------------------------------------------------------------------   

    public void loadFirstPage(final PagedResultListener listener) {
        // remember how many pages were loaded before the reset
        final int previouslyLoadedPages = loadedPages;

        // reset the old search and set the new criteria as the current search
        final SavedSearch newSearch = getCriteria();
        
        // Passing the current criteria back in only resets the results; the criteria stay the
        // same. The page count is read before this because the reset zeroes it. Page 1 is then
        // asked for with ten offers per page loaded before, and never fewer than 10, so after 3
        // pages the refresh fetches 30 offers at once.
        setCriteria(getCriteria());

        // and finally send the job search request to the server
        loadPage(newSearch, 1, 10 * Math.max(1, previouslyLoadedPages), listener);

    }

    
    // -----------------------------------------------------------------------

    public void loadNextPage(final PagedResultListener listener) {
        // Incremented before the request so that the next page is asked for: with 3 pages loaded,
        // page 4 of size 10 is requested. PageLoadCallback recomputes the count from the jobs it
        // receives, and its failure path steps the count back.
        ++loadedPages;
        loadPage(getCriteria(), loadedPages, 10, listener);
    }

    // -----------------------------------------------------------------------

    private void loadPage(final SavedSearch search, final int page, final int pageSize, final PagedResultListener listener) {
        // Each criterion is read null-safely: a missing search, or a missing part of it, sends
        // null for that field.
        Integer searchId = search != null ? search.getId() : null;
        String keywords = search != null ? search.getKeywords() : null;
        Integer location = search != null ? (search.getLocation() != null ? search.getLocation().getPlaceId() : null) : null;
        Integer functionId = search != null ? (search.getFunction() != null ? search.getFunction().getFunctionId() : null) : null;
        // Only the first contract type and the first education level are sent; an empty or null
        // list sends null.
        Integer contractTypeId = search != null ?  (search.getContractTypes() != null ? (search.getContractTypes().size() > 0 ? search.getContractTypes().get(0).getTypeId() : null ) : null ) : null; 
        Integer educationLevelId = search != null ? (search.getEducationLevels() != null ? (search.getEducationLevels().size() > 0 ? search.getEducationLevels().get(0).getId() : null) : null) : null; 
        Integer functionDomainId = search != null ? search.getDomainId() : null;

        ApiClient.getInstance().searchOffers(
                searchId,
                keywords,
                location,
                functionId,
                functionDomainId, 
                contractTypeId,
                educationLevelId, 
                page, pageSize, 
                new PageLoadCallback(this, listener)
                );
    }

    
    // -----------------------------------------------------------------------
    
    /*
     * Job list management
     */

    public List getJobs() {
        // Returns the live list: PageLoadCallback appends to it and setCriteria clears it.
        return jobs;
    }

    public boolean hasMoreJobs() {
        // True while fewer offers are loaded than the server reported, for example 20 loaded out
        // of 25 found. While resultCount is still 0 it is false.
        return jobs.size() < resultCount;
    }

    
    // -----------------------------------------------------------------------

    // declared here so that the page load callback of this package can call it
    @Override
    protected synchronized void setChanged() {
        // PageLoadCallback calls this right before notifyObservers, since Observable notifies no
        // one without it.
        super.setChanged();
    }

    
    // -----------------------------------------------------------------------
    
    /**
     * The currently loaded offers
     */
    List jobs = new ArrayList();
    
    
    // -----------------------------------------------------------------------
}
