/*
 * Shows the posts of one category as a list. A loader brings page 1 on creation, on swipe and on
 * the refresh button, and a load-more button appends later pages fetched with a static HTTP
 * client. onLoadFinished installs page 1 and resets page_id, while loadMore parses each JSON post
 * into a Tele, appends it and advances page_id. Its static client and last parsed JSONArray are
 * also used by OthersFragment. Connectivity checks switch between the list and an empty layout,
 * and also drive MainActivity's static tab layout.
 */
package com.melralio.azhar.Telenews;

import android.app.ProgressDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.Spanned;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.melralio.azhar.Telenews.utilities.FatchData;

import cz.msebera.android.httpclient.Header;

import java.net.SocketTimeoutException;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A simple {@link Fragment} subclass.
 */
public class SciTechFragment extends Fragment implements LoaderManager.LoaderCallbacks<List<Tele>>,
        TeleAdapater.ListItemClickListener {

    /**
     * Passed to the adapter's constructor and used as the base of the loader ID: 100 + 1 gives
     * 101, shared by initLoader and both restart paths so each restart replaces the same loader.
     */
    public static final int NUM_LIST_ITEM = 100;
    TeleAdapater adapater;
    Button btn,button;
    /**
     * The page number is appended: onCreateLoader adds "1", while loadMore builds its own URL
     * for later pages.
     */
    public static String urlinfo="https://www.newsportal.example/wp-json/wp/v2/posts?categories=19&page=";
    RecyclerView recyclerView;
    View loadingIndicator;
    TextView nullArrayTextView;
    private LinearLayout mEmptyStateTextView;
    private Toast mToast;
    SwipeRefreshLayout swipeRefreshLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.activity_telenew, container, false);

        // permitAll lifts StrictMode's thread checks on the thread running onCreateView, so from
        // here on it can do disk or network work without StrictMode penalties.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD) {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }

        mEmptyStateTextView = (LinearLayout) view.findViewById(R.id.empty_layout);
        nullArrayTextView = (TextView) view.findViewById(R.id.empty_text);
        button = (Button) view.findViewById(R.id.refresh);
        btn = (Button) view.findViewById(R.id.section);
        // Load more stays hidden until a non-empty page 1 arrives.
        btn.setVisibility(View.GONE);
        // Create the adapter for the list items
        adapater = new TeleAdapater(NUM_LIST_ITEM, getContext(), this);
        recyclerView = (RecyclerView)view.findViewById(R.id.recycler);
        recyclerView.setNestedScrollingEnabled(false);
        LinearLayoutManager lm=new LinearLayoutManager(getContext());
        lm.setOrientation(LinearLayoutManager.VERTICAL);
        lm.setSmoothScrollbarEnabled(true);
        recyclerView.setLayoutManager(lm);
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(adapater);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setIndeterminate(false);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadMore();
            }
        });
        swipeRefreshLayout = (SwipeRefreshLayout)view.findViewById(R.id.contentView);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Restarting loader 101 fetches page 1 again through onCreateLoader. page_id is
                // reset here at once, and again by onLoadFinished.
                getLoaderManager().restartLoader(NUM_LIST_ITEM + 1, null, SciTechFragment.this);
                page_id=2;
                Log.i("Reafresh Sci-tech","" +page_id);
                // Swiping is off while the reload runs; the scroll listener turns it back on when
                // the list is at its top.
                swipeRefreshLayout.setEnabled(false);

            }
        });
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // A first child whose top is 0 or more means the list is at its top, so
                // pull-to-refresh is allowed. A top of -25 px means it is scrolled, so the swipe
                // is disabled. No children counts as 0.
                int i = (recyclerView == null || recyclerView.getChildCount() == 0) ? 0 : recyclerView.getChildAt(0).getTop();
                swipeRefreshLayout.setEnabled(i >= 0);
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

        // Get a reference to the ConnectivityManager to check state of network connectivity
        loadingIndicator = view.findViewById(R.id.loading_indicator);
        // The loader starts only with an active, connected network. Otherwise the empty layout
        // replaces the list, the activity's tab layout is hidden and the adapter's list is
        // emptied.
        ConnectivityManager cnmg = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Get details on the currently active default data network
        NetworkInfo netwkInfo = cnmg.getActiveNetworkInfo();
        // If there is a network connection, fetch data
        if (netwkInfo != null && netwkInfo.isConnected()) {
            // Get a reference to the LoaderManager, in order to interact with loaders.
            LoaderManager loaderManager = getLoaderManager();
            // Initialize the loader. Pass in the int ID constant defined above and pass in null for
            // the bundle. Pass in this fragment for the LoaderCallbacks parameter (which is valid
            // because this fragment implements the LoaderCallbacks interface).
            loaderManager.initLoader(NUM_LIST_ITEM + 1, null, this);
            recyclerView.setVisibility(View.VISIBLE);
            MainActivity.tabLayout.setVisibility(View.VISIBLE);
        } else {
            // Update empty state with no connection error message
            loadingIndicator.setVisibility(View.GONE);
            MainActivity.tabLayout.setVisibility(View.GONE);
            mEmptyStateTextView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
            adapater.lv.clear();
        }
        return view;
    }

    @Override
    public Loader<List<Tele>> onCreateLoader(int id, Bundle args) {
        // Always page 1: id and args are ignored, and later pages come from loadMore.
        String url = urlinfo+"1";
        Log.i("restart:","Sci-tech"+url);
        return new FatchData(getActivity(), url);
    }

    @Override
    public void onLoadFinished(Loader<List<Tele>> loader, List<Tele> data) {
        // The list holds page 1 again, so load more goes on from page 2.
        page_id = 2;
        // The swipe spinner is stopped whatever the result.
        swipeRefreshLayout.setRefreshing(false);
        // Hide loading indicator because the data has been loaded!
        if (data != null && !data.isEmpty()) {
            loadingIndicator.setVisibility(View.GONE);
            mEmptyStateTextView.setVisibility(View.GONE);
            // The tab layout is shown again here because the offline paths hide it.
            MainActivity.tabLayout.setVisibility(View.VISIBLE);
            btn.setVisibility(View.VISIBLE);
            adapater.setLv(data);
            recyclerView.setVisibility(View.VISIBLE);
        } else {
            // On a null or empty result the old posts are dropped and load more is hidden, leaving
            // the refresh button as the way on.
            adapater.lv.clear();
            loadingIndicator.setVisibility(View.GONE);
            recyclerView.setVisibility(View.GONE);
            btn.setVisibility(View.GONE);
            mEmptyStateTextView.setVisibility(View.VISIBLE);
            button.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onLoaderReset(Loader<List<Tele>> loader) {

    }

    @Override
    public void onListItemClick(int clickItemIndex) {
        // Cancelling the previous toast lets a new tap replace the message instead of queueing it.
        if (mToast != null) {
            mToast.cancel();
        }
        String toastMessage = "Item #" + clickItemIndex + " clicked..";

        mToast = Toast.makeText(getContext(), toastMessage, Toast.LENGTH_SHORT);
        mToast.show();

    }

    /**
     * Shows the loading indicator before the check. With a network, loader 101 is restarted and
     * onLoadFinished later hides the indicator; offline, the indicator is hidden again at once.
     */
    public void refresh() {
        mEmptyStateTextView.setVisibility(View.GONE);
        loadingIndicator.setVisibility(View.VISIBLE);

        // network tasks
        ConnectivityManager cnmg = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);

        // Get details on the currently active default data network
        NetworkInfo netwkInfo = cnmg.getActiveNetworkInfo();

        // If there is a network connection, fetch data
        if (netwkInfo != null && netwkInfo.isConnected()) {
            // Get a reference to the LoaderManager, in order to interact with loaders.
            LoaderManager loaderManager = getLoaderManager();
            // Restart the loader so the first page is fetched again.
            loaderManager.restartLoader(NUM_LIST_ITEM + 1, null, this);
            recyclerView.setVisibility(View.VISIBLE);
        } else {
            // Update empty state with no connection error message
            loadingIndicator.setVisibility(View.GONE);
            MainActivity.tabLayout.setVisibility(View.GONE);
            mEmptyStateTextView.setVisibility(View.VISIBLE);
            adapater.lv.clear();
        }


    }
    /**
     * Shared HTTP client, also used by OthersFragment's load more, so both fragments' requests go
     * through this one instance.
     */
    public static AsyncHttpClient client = new AsyncHttpClient();
    /**
     * Last page parsed by either fragment's load more. showErrorView in both classes checks it to
     * decide whether to close the dialog.
     */
    public static JSONArray jsonArray;
    /**
     * prodialog is the dialog that loadMore shows; the reply handlers dismiss it.
     */
    ProgressDialog prodialog;
    ProgressDialog progressDialog;
    /**
     * The next page to request. It starts at 2 because the loader shows page 1; each first page
     * that the loader delivers resets it.
     */
    int page_id=2;
    /**
     * Requests page page_id of the category with a non-cancelable dialog up, then appends each
     * post to the adapter's list. For example, after page 1 is loaded page_id is 2, so the first
     * tap fetches page 2 and a non-empty reply moves page_id to 3.
     */
    public void loadMore()  {
        progressDialog.setCancelable(false);
        prodialog=ProgressDialog.show(getActivity(), "",  "Loading....", false);
        String url = "https://www.newsportal.example/wp-json/wp/v2/posts?categories=19&page="+page_id;
        client.get(url, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                // The activity is gone, so there is no screen left to show the posts on.
                if (getActivity() == null) return;
                //   Loaded successfully
                Log.i("Loaded from server :",url.toString());
                if(responseBody!=null) {
                    try{
                        if(responseBody.length>0) {
                            // Incremented before the JSON is parsed, so a non-empty reply that
                            // fails to parse still moves on to the next page at the following tap.
                            page_id++;
                            // Replaces the static array that OthersFragment also writes to.
                            jsonArray = new JSONArray(new String(responseBody));


                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject name = jsonArray.getJSONObject(i);
                                String rend = name.getJSONObject("title").getString("rendered");
                                // images url for large list
                                JSONObject images = name.getJSONObject("_links");
                                // With no featured media, the launcher icon's resource ID, turned
                                // into a string, takes the place of the image URL.
                                if (!images.has("wp:featuredmedia")) {
                                    FatchData.imgurl = String.valueOf(R.mipmap.ic_launcher);
                                } else {
                                    JSONArray featuredmedia = images.getJSONArray("wp:featuredmedia");
                                    JSONObject href = featuredmedia.getJSONObject(0);
                                    String mainurl = href.getString("href");
                                    Log.i("image url in load more ", mainurl);
                                    // getImageResource is given the first featured-media link, and
                                    // its result becomes this post's image.
                                    FatchData.imgurl = FatchData.getImageResource(mainurl);
                                    Log.i("Load more List Images", "" + FatchData.imgurl);
                                }
                                int id = name.getInt("id");
                                Spanned str = Html.fromHtml(rend);
                                String pubdate = name.getString("date");

                                pubdate = FatchData.setDate(pubdate);
                                Log.d("Load more Json Name", "" + rend + "\n" + id + "\n" + FatchData.imgurl + "\n" + pubdate);
                                // The static FatchData.tell and FatchData.imgurl are overwritten
                                // on each pass, so the Tele is appended right after it is built.
                                FatchData.tell = new Tele(id, str, FatchData.imgurl, pubdate);
                                adapater.lv.add(FatchData.tell);
                                adapater.notifyDataSetChanged();

                            }
                            prodialog.dismiss();
                        }

                    } catch (Exception e) {
                        // A parse failure stops the loop. Posts already appended stay visible, and
                        // the dialog is closed.
                        System.out.println("load more" + e);
                        prodialog.dismiss();
                    }
                }
                prodialog.dismiss();

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // The activity is gone, so there is no screen left to report to.
                if (getActivity() == null) return;
                // Response failed :(
                Toast.makeText(getActivity(), "Loaded failed.", Toast.LENGTH_LONG).show();
                // A null body shows the error view first, then the extra toast, then closes the
                // dialog; a non-null body closes the dialog before the error view.
                if(responseBody==null) {
                    showErrorView(error);
                    Toast.makeText(getActivity(), "Empty can't be Loaded.", Toast.LENGTH_LONG).show();
                    prodialog.dismiss();
                    return;
                }
                prodialog.dismiss();
                showErrorView(error);
            }

        });


    }
    /**
     * Chooses the toast by cause: no active network first, then SocketTimeoutException, else
     * unknown. It uses getActivity() unchecked and relies on onFailure's earlier null check.
     */
    private void showErrorView(Throwable throwable) {
        ConnectivityManager cnmg = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);

        // Get details on the currently active default data network
        NetworkInfo netwkInfo = cnmg.getActiveNetworkInfo();

        if (netwkInfo == null || !netwkInfo.isConnected()) {

            Toast.makeText(getActivity(), "Loaded failed. Please Check your Internet Connection", Toast.LENGTH_LONG).show();
            prodialog.dismiss();
        } else if (throwable instanceof SocketTimeoutException) {
            Toast.makeText(getActivity(), "Loaded failed. Timeout", Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(getActivity(), "Loaded failed. Error UNKNOWN", Toast.LENGTH_LONG).show();
        }
        // The dialog is also closed when no array has been parsed yet or the last one was empty.
        if (jsonArray == null || jsonArray.length() == 0)
        {
        prodialog.dismiss();
         }
    }
}
