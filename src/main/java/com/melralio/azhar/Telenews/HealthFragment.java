/*
 * Runs the Health tab's list. onCreateView wires the views and checks connectivity, then starts
 * the loader or shows the empty state; each loader result replaces the list and reveals the
 * section button. That button calls loadMore, which fetches page page_id with the shared
 * SciTechFragment.client, turns each JSON post into a Tele and appends it to the adapter.
 * Swipe-to-refresh and the refresh button both restart loader 102, and each result resets page_id
 * to 2. SciTechFragment.client and jsonArray, FatchData.imgurl and tell, and
 * MainActivity.tabLayout are static values shared with other classes.
 */
package com.melralio.azhar.Telenews;

import android.app.ProgressDialog;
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

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.melralio.azhar.Telenews.utilities.FatchData;

import cz.msebera.android.httpclient.Header;

import java.net.SocketTimeoutException;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Health category list (categories=30). The first page comes through loader 102, and later pages
 * are appended by loadMore through a direct HTTP call.
 */
public class HealthFragment extends Fragment implements LoaderManager.LoaderCallbacks<List<Tele>>, TeleAdapater.ListItemClickListener {
    /**
     * Passed as the first argument of the TeleAdapater constructor.
     */
    public static final int NUM_LIST_ITEM = 100;
    TeleAdapater adapater;
    RecyclerView recyclerView;
    private Toast mToast;
    /**
     * A page number is appended: onCreateLoader always adds "1", while loadMore adds page_id.
     */
    String healthUrl = "https://www.newsportal.example/wp-json/wp/v2/posts?categories=30&page=";
    SwipeRefreshLayout swipeRefreshLayout;
    private LinearLayout mEmptyStateTextView;
    Button button, btn;
    TextView nullArrayTextView;
    View loadingIndicator;
    /**
     * The next page loadMore asks for; it starts at 2 because the loader already holds page 1.
     */
    int page_id = 2;
    ProgressDialog progressDialog;
    /**
     * The dialog loadMore shows; the success and failure handlers dismiss it.
     */
    ProgressDialog prodialog;

    public HealthFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_telenew, container, false);
        mEmptyStateTextView = (LinearLayout) view.findViewById(R.id.empty_layout);
        nullArrayTextView = (TextView) view.findViewById(R.id.empty_text);
        button = (Button) view.findViewById(R.id.refresh);
        btn = (Button) view.findViewById(R.id.section);
        // The load-more button stays hidden until a loader result with posts arrives.
        btn.setVisibility(View.GONE);
        adapater = new TeleAdapater(NUM_LIST_ITEM, getContext(), this);

        recyclerView = (RecyclerView) view.findViewById(R.id.recycler);
        recyclerView.setNestedScrollingEnabled(false);
        LinearLayoutManager lm = new LinearLayoutManager(getContext());
        lm.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(lm);
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(adapater);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setIndeterminate(false);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadMore();
            }
        });

        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.contentView);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Reloads page 1 from scratch; swiping stays disabled until the scroll listener
                // sees the list at its top again, and onLoadFinished stops the spinner.
                getLoaderManager().restartLoader(102, null, HealthFragment.this);
                Log.i("Reafresh Sci-tech", "");
                swipeRefreshLayout.setEnabled(false);
            }
        });
        //to enable swipeRefresh when the user scroll the recyclerview to top
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // At the top of the list the first visible row's top is 0, so swiping is enabled;
                // scrolled down it is negative, say -120, and swiping is disabled. With no rows it
                // counts as 0.
                int topRowVerticalPosition = (recyclerView == null || recyclerView.getChildCount() == 0) ?
                        0 : recyclerView.getChildAt(0).getTop();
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
        NetworkInfo netwkInfo = cnmg.getActiveNetworkInfo();
        if (netwkInfo != null && netwkInfo.isConnected()) {
            // initLoader reuses an existing loader 102, so a recreated view gets the last result
            // again instead of starting a new fetch.
            getLoaderManager().initLoader(102, null, this);
            recyclerView.setVisibility(View.VISIBLE);
            MainActivity.tabLayout.setVisibility(View.VISIBLE);
        } else {
            // Offline: the spinner, tab bar and list are hidden and the empty layout is shown,
            // whose refresh button retries.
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
        Log.i("restart:", "Others" + healthUrl + "1");
        // Every run of loader 102 fetches page 1, whether onCreateView, a swipe or refresh started
        // it.
        return new FatchData(getActivity(), healthUrl + "1");
    }

    @Override
    public void onLoadFinished(Loader<List<Tele>> loader, List<Tele> data) {
        // The list holds page 1 again, so load more goes on from page 2.
        page_id = 2;
        swipeRefreshLayout.setRefreshing(false);
        if (data != null && !data.isEmpty()) {
            loadingIndicator.setVisibility(View.GONE);
            mEmptyStateTextView.setVisibility(View.GONE);
            btn.setVisibility(View.VISIBLE);
            // The whole list is replaced, so pages that loadMore added are dropped.
            adapater.setLv(data);
            recyclerView.setVisibility(View.VISIBLE);
        } else {
            // Null or empty result: the rows are cleared and the empty layout with its refresh
            // button is shown.
            adapater.lv.clear();
            loadingIndicator.setVisibility(View.GONE);
            recyclerView.setVisibility(View.GONE);
            mEmptyStateTextView.setVisibility(View.VISIBLE);
            button.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onLoaderReset(Loader<List<Tele>> loader) {
        // Nothing is released; the adapter keeps its list.
        return;
    }

    @Override
    public void onListItemClick(int clickItemIndex) {
        // Cancel a previous toast before showing a new one
        if (mToast != null) {
            mToast.cancel();
        }
        // For clickItemIndex 3 this reads "Item #3 clicked..".
        String toastMessage = "Item #" + clickItemIndex + " clicked..";
        mToast = Toast.makeText(getContext(), toastMessage, Toast.LENGTH_SHORT);
        mToast.show();
    }

    /**
     * Like the check in onCreateView, except that restartLoader discards loader 102's old result
     * and fetches page 1 again; offline, it goes back to the empty layout.
     */
    public void refresh() {
        mEmptyStateTextView.setVisibility(View.GONE);
        loadingIndicator.setVisibility(View.VISIBLE);
        ConnectivityManager cnmg = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netwkInfo = cnmg.getActiveNetworkInfo();
        if (netwkInfo != null && netwkInfo.isConnected()) {
            getLoaderManager().restartLoader(102, null, this);
            recyclerView.setVisibility(View.VISIBLE);
            MainActivity.tabLayout.setVisibility(View.VISIBLE);
            nullArrayTextView.setText("No data fatch from server");
            button.setVisibility(View.GONE);
        } else {
            loadingIndicator.setVisibility(View.GONE);
            MainActivity.tabLayout.setVisibility(View.GONE);
            mEmptyStateTextView.setVisibility(View.VISIBLE);
            adapater.lv.clear();
        }
    }

    public void loadMore() {
        progressDialog.setCancelable(true);
        // prodialog is the dialog the handlers below dismiss; a handler that returns early because
        // the activity is gone leaves it as it is.
        prodialog = ProgressDialog.show(getActivity(), "", "Loading....", false);

        // The same query as healthUrl with the current page, so page_id 2 asks for page=2; it is
        // final because the anonymous handler reads it.
        final String url = "https://www.newsportal.example/wp-json/wp/v2/posts?categories=30&page=" + page_id;
        SciTechFragment.client.get(url, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                // The activity is gone, so there is no screen left to show the posts on.
                if (getActivity() == null) return;
                Log.i("Loaded from server :", url.toString());
                if (responseBody != null) {
                    try {
                        if (responseBody.length > 0) {
                            // The page advances as soon as a non-empty body arrives, before
                            // parsing, so a body that fails to parse still moves the next request
                            // on by one page.
                            page_id++;
                            String jsString = new String(responseBody);
                            // The parsed array is stored in the static SciTechFragment.jsonArray,
                            // which showErrorView also reads.
                            SciTechFragment.jsonArray = new JSONArray(jsString);
                            for (int index = 0; index < SciTechFragment.jsonArray.length(); index++) {
                                JSONObject jsObj = SciTechFragment.jsonArray.getJSONObject(index);
                                String rend = jsObj.getJSONObject("title").getString("rendered");
                                JSONObject links = jsObj.getJSONObject("_links");
                                // Without a featuredmedia link the image falls back to the
                                // launcher icon's resource id as a string; otherwise the first
                                // featuredmedia href goes to FatchData.getImageResource. The
                                // static FatchData.imgurl is rewritten for every post, so each
                                // Tele takes the value set in its own pass.
                                if (!links.has("wp:featuredmedia")) {
                                    FatchData.imgurl = String.valueOf(R.mipmap.ic_launcher);
                                } else {
                                    String mainurl = links.getJSONArray("wp:featuredmedia").getJSONObject(0).getString("href");
                                    Log.i("image url in load more ", mainurl);
                                    FatchData.imgurl = FatchData.getImageResource(mainurl);
                                    Log.i("Load more List Images", "" + FatchData.imgurl);

                                }
                                int id = jsObj.getInt("id");
                                // The rendered title is turned from HTML into styled text, and the
                                // date string goes through FatchData.setDate.
                                Spanned str = Html.fromHtml(rend);
                                String date = FatchData.setDate(jsObj.getString("date"));

                                Log.d("Load more Json Name", rend + "\n" + id + "\n" + FatchData.imgurl + "\n" + date);
                                FatchData.tell = new Tele(id, str, FatchData.imgurl, date);
                                adapater.lv.add(FatchData.tell);
                                // notifyDataSetChanged runs once for each appended post rather
                                // than once per page.
                                adapater.notifyDataSetChanged();
                            }
                            prodialog.dismiss();
                        }

                    } catch (Exception ex) {
                        System.out.println("load more" + ex);
                        prodialog.dismiss();
                    }
                }
                // Also reached for a null or empty body, which adds nothing and leaves page_id
                // unchanged.
                prodialog.dismiss();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // The activity is gone, so there is no screen left to report to.
                if (getActivity() == null) return;
                // A general failure toast comes first and showErrorView adds a more specific one;
                // a null body also adds an extra toast.
                Toast.makeText(getActivity(), "Loaded failed.", Toast.LENGTH_LONG).show();
                if (responseBody == null) {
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
     * Chooses a toast from connectivity and the throwable's type. The dialog is dismissed on the
     * offline branch, or when SciTechFragment.jsonArray is null or empty.
     */
    private void showErrorView(Throwable throwable) {
        // Callers check getActivity() first, because this needs the activity for the connectivity
        // service and the toasts.
        ConnectivityManager cnmg = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netwkInfo = cnmg.getActiveNetworkInfo();
        if (netwkInfo == null || !netwkInfo.isConnected()) {
            Toast.makeText(getActivity(), "Loaded failed. Please Check your Internet Connection", Toast.LENGTH_LONG).show();
            prodialog.dismiss();
        } else if (throwable instanceof SocketTimeoutException) {
            Toast.makeText(getActivity(), "Loaded failed. Timeout", Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(getActivity(), "Loaded failed. Error UNKNOWN", Toast.LENGTH_LONG).show();
        }
        if (SciTechFragment.jsonArray == null || SciTechFragment.jsonArray.length() == 0) {
            prodialog.dismiss();
        }
    }
}
