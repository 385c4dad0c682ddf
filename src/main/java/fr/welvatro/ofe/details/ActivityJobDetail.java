/*
 * Opens a pager of offer detail pages from a list passed through the intent, starting at a given
 * position. It asks the adapter to open the detail of each page the user lands on.
 */
package fr.welvatro.ofe.details;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;

import com.ouestfrance.emploi.android.R;

import fr.welvatro.ofe.api.ApiClient;
import fr.welvatro.ofe.generic.activities.OfeFragmentActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Swipeable detail pages over a list of offers, opened at one of them.
 */
public class ActivityJobDetail extends OfeFragmentActivity {

    private AnnonceDetailsPagerAdapter adapter;

    /**
     * The list travels as a serializable copy under "jobs", the first page under "index".
     */
    public static void start(Context context, List jobs, int index) {
        final Intent intent = new Intent(context, ActivityJobDetail.class);
        // Intent extras need a Serializable value, so the list is copied into an ArrayList; its
        // elements must be Serializable too.
        intent.putExtra("jobs", new ArrayList(jobs));
        intent.putExtra("index", index);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // ApiClient gets this activity as its context before any page is built.
        ApiClient.getInstance().setContext(this);
        setContentView(R.layout.activity_job_detail);

        // Without an index extra, the pager starts at the first page.
        final int index = getIntent().getIntExtra("index", 0);
        adapter = new AnnonceDetailsPagerAdapter(getSupportFragmentManager());
        // The extra comes back as the ArrayList that start put in.
        adapter.setItems((List) getIntent().getSerializableExtra("jobs"));

        final ViewPager pager = (ViewPager) findViewById(R.id.pager);
        pager.setAdapter(adapter);
        pager.setCurrentItem(index);
        adapter.openDetail(index);
        // Set after the first page, so that page is not recorded twice.
        pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                adapter.openDetail(position);
            }
        });
    }
}
