/*
 * Shows the top posts in a RecyclerView that is filled by a FatchTop loader reading urlCon.
 * onCreateView sets up the views. If a network is connected it starts the loader; otherwise it
 * shows the empty layout and hides the shared MainActivity.tabLayout. onLoadFinished passes a
 * non-empty result to TopAdapter.setLv, and a null or empty result clears adapter.lv and shows the
 * empty layout. Pull-to-refresh and the refresh button both restart the same loader id, and the
 * scroll listener allows the pull only when the list is at its top.
 */
package com.melralio.azhar.Telenews;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.melralio.azhar.Telenews.utilities.FatchTop;

import java.util.List;

import static android.view.View.GONE;
import static android.view.View.VISIBLE;

public class TopFragment extends Fragment implements LoaderManager.LoaderCallbacks<List<TopTele>>, TopAdapter.ListItemClickListener, TeleAdapater.ListItemClickListener {
    RecyclerView recyclerView;
    TopAdapter adapter;
    View loadingIndicator;
    Button btn;
    Button button;
    SwipeRefreshLayout swipeRefreshLayout;
    private Toast mToast;
    /* Layout that is displayed when the list is empty */
    private LinearLayout mEmptyStateTextView;

public static final int NUM_LIST_ITEM=100;
    /**
     * Init and both refresh paths use the same id, so a restart replaces this fragment's loader
     * instead of adding a second one.
     */
    private final static int LOADER_ID = 404;
    TextView nullArrayTextView;
    private static String urlCon="https://www.newsportal.example/wp-json/wp/v2/posts";




    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.activity_telenew,container,false);
        mEmptyStateTextView = (LinearLayout) view.findViewById(R.id.empty_layout);
        nullArrayTextView= (TextView) view.findViewById(R.id.empty_text);
        button= (Button) view.findViewById(R.id.refresh);
        btn = (Button) view.findViewById(R.id.section);
        // The section button stays hidden in this fragment; nothing here makes it visible again.
        btn.setVisibility(GONE);


        adapter =new TopAdapter(NUM_LIST_ITEM,getContext(),this);
        recyclerView= (RecyclerView) view.findViewById(R.id.recycler);
        recyclerView.setNestedScrollingEnabled(false);
        LinearLayoutManager lm= new LinearLayoutManager(getContext());
        lm.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(lm);
        // Item changes do not resize the RecyclerView itself, so it can skip a full layout pass
        // when the adapter changes.
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(adapter);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        swipeRefreshLayout= (SwipeRefreshLayout) view.findViewById(R.id.contentView);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // restartLoader drops the previous loader and its cached list, so a fresh FatchTop
                // request always runs.
                getLoaderManager().restartLoader(LOADER_ID,null,TopFragment.this);
                // Disabling the layout stops a second pull while this load runs; the scroll
                // listener turns it back on once the list is at its top.
                swipeRefreshLayout.setEnabled(false);
            }
        });
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Allow pull-to-refresh only when the list is scrolled to the top
                int topRowVerticalPosition =
                        (recyclerView == null || recyclerView.getChildCount() == 0) ? 0 : recyclerView.getChildAt(0).getTop();
                // getTop is the first visible child's offset. A row scrolled 40px off-screen gives
                // -40, which disables the pull, while 0 or an empty list enables it.
                swipeRefreshLayout.setEnabled(topRowVerticalPosition >= 0);

            }
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

            }

        });

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               refresh();
            }
        });


        loadingIndicator = view.findViewById(R.id.loading_indicator);
        ConnectivityManager cnmg = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when there is no active network, so the null check has
        // to come before isConnected.
        NetworkInfo netwkInfo = cnmg.getActiveNetworkInfo();
        if(netwkInfo != null && netwkInfo.isConnected()){
            // initLoader reuses an existing loader with this id and re-delivers its last result
            // when the view is recreated; it only starts a new fetch if none exists.
            getLoaderManager().initLoader(LOADER_ID, null, TopFragment.this);
            recyclerView.setVisibility(VISIBLE);
            MainActivity.tabLayout.setVisibility(VISIBLE);
        }
        else{
            loadingIndicator.setVisibility(GONE);
            MainActivity.tabLayout.setVisibility(GONE);
            mEmptyStateTextView.setVisibility(VISIBLE);
            recyclerView.setVisibility(GONE);
            // Offline, the adapter's items are dropped so that no earlier list remains behind the
            // empty layout.
            adapter.lv.clear();

        }


        return view;


    }


    @Override
    public Loader<List<TopTele>> onCreateLoader(int id, Bundle args) {

    // The id and args are ignored, so every load, first or restarted, requests the same URL.
    return new FatchTop(getActivity(), urlCon);

    }

    @Override
    public void onLoadFinished(Loader<List<TopTele>> loader, List<TopTele> data) {

        // A null result and an empty list are handled alike: both end on the empty layout.
        if(data != null && !data.isEmpty()) {
            loadingIndicator.setVisibility(GONE);
            mEmptyStateTextView.setVisibility(GONE);
            MainActivity.tabLayout.setVisibility(VISIBLE);

            adapter.setLv(data);


        }else {
            adapter.lv.clear();
            loadingIndicator.setVisibility(GONE);
            recyclerView.setVisibility(GONE);
            mEmptyStateTextView.setVisibility(VISIBLE);

        }

    }

    @Override
    public void onLoaderReset(Loader<List<TopTele>> loader) {
    }

    @Override
    public void onListItemClick(int clickItemIndex) {
        // Cancel a currently shown toast so that only 1 will ever be displayed at a time
        if (mToast != null) {
            mToast.cancel();
        }
        // Show a toast with the list item index inside it
        String toastMessage = "Item #" + clickItemIndex + " clicked..";
        mToast = Toast.makeText(getContext(), toastMessage, Toast.LENGTH_SHORT);
        mToast.show();
    }

    /**
     * Shows the spinner first. The connected branch restarts the loader, and onLoadFinished hides
     * the spinner later; the offline branch hides it again at once and falls back to the empty
     * layout.
     */
    public void refresh() {
        mEmptyStateTextView.setVisibility(GONE);


        loadingIndicator.setVisibility(VISIBLE);

        ConnectivityManager cnmg = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netwkInfo = cnmg.getActiveNetworkInfo();
        if(netwkInfo != null && netwkInfo.isConnected()){
            getLoaderManager().restartLoader(LOADER_ID,null,TopFragment.this);
            recyclerView.setVisibility(VISIBLE);


        }else{
            loadingIndicator.setVisibility(GONE);
            MainActivity.tabLayout.setVisibility(GONE);
            mEmptyStateTextView.setVisibility(VISIBLE);
            adapter.lv.clear();

        }

    }
}
