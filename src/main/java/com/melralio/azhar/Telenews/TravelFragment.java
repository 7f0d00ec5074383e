/*
 * Shows travel posts (category 18) in a RecyclerView. Page 1 comes from a FatchData loader, and
 * later pages are fetched directly with SciTechFragment.client and appended to adapater.lv.
 * page_id links the two paths: onLoadFinished sets it to 2, and each non-empty load-more response
 * moves it on by one. Load more also writes shared static fields in SciTechFragment and FatchData
 * (jsonArray, imgurl, tell), and showErrorView reads SciTechFragment.jsonArray back. The refresh
 * button, pull-to-refresh and the first connected onCreateView all go through the same loader id.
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

import static android.view.View.GONE;
import static android.view.View.VISIBLE;

/**
 * Shows travel posts. Page 1 comes through the loader, and later pages are appended by
 * loadMore when the section button is pressed.
 */
public class TravelFragment extends Fragment implements LoaderManager.LoaderCallbacks<List<Tele>>, TeleAdapater.ListItemClickListener {
    RecyclerView recyclerView;
    TeleAdapater adapater;
    View loadingIndicator;
    Button btn;
    Button button;
    SwipeRefreshLayout swipeRefreshLayout;
    ProgressDialog progressDialog;
    private Toast mToast;
    /* Layout that is displayed when the list is empty */
    private LinearLayout mEmptyStateTextView;

    public static final int NUM_LIST_ITEM=100;
    private final static int LOADER_ID = 107;
    TextView nullArrayTextView;
    /**
     * The page number is appended to this prefix; onCreateLoader always adds "1".
     */
    String travelUrl="https://www.newsportal.example/wp-json/wp/v2/posts?categories=18&page=";
    /**
     * Holds the dialog created by the latest loadMore call; the response handlers and
     * showErrorView dismiss it.
     */
    ProgressDialog prodialog;
    /**
     * Next page for loadMore. It starts at 2 because the loader already supplies page 1.
     */
    int page_id=2;



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.activity_telenew, container, false);
        btn = (Button) view.findViewById(R.id.section);
        // Hidden until a non-empty first page arrives, so load more cannot run before page 1 is in
        // the list.
        btn.setVisibility(GONE);
        mEmptyStateTextView = (LinearLayout) view.findViewById(R.id.empty_layout);
        nullArrayTextView= (TextView) view.findViewById(R.id.empty_text);
        button= (Button) view.findViewById(R.id.refresh);
        adapater =new TeleAdapater(NUM_LIST_ITEM,getContext(),this);

        recyclerView= (RecyclerView) view.findViewById(R.id.recycler);
        recyclerView.setNestedScrollingEnabled(false);
        LinearLayoutManager lm= new LinearLayoutManager(getContext());
        lm.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(lm);
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(adapater);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // The section button serves as the load-more trigger in this fragment.
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadMore();
            }
        });
        progressDialog=new ProgressDialog(getActivity());
        progressDialog.setIndeterminate(false);
        swipeRefreshLayout= (SwipeRefreshLayout) view.findViewById(R.id.contentView);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // This reloads page 1 and replaces the list through setLv. onLoadFinished resets
                // page_id, so the next load-more asks for page 2.
                getLoaderManager().restartLoader(LOADER_ID,null,TravelFragment.this);
                Log.i("Reafresh Sci-tech","");
                swipeRefreshLayout.setEnabled(false);
            }
        });
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Allow pull-to-refresh only when the list is scrolled to the top
                int topRowVerticalPosition =
                        (recyclerView == null || recyclerView.getChildCount() == 0) ? 0 : recyclerView.getChildAt(0).getTop();
                // A first visible row whose top is at -40 disables the pull; a top of 0, or no
                // children, enables it.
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
        // getActiveNetworkInfo gives null with no active network, hence the null check before
        // isConnected.
        NetworkInfo netwkInfo = cnmg.getActiveNetworkInfo();
        if(netwkInfo != null && netwkInfo.isConnected()){
            // initLoader keeps an existing loader with this id and re-delivers its result when the
            // view is rebuilt, instead of fetching again.
            getLoaderManager().initLoader(LOADER_ID, null, TravelFragment.this);
            recyclerView.setVisibility(VISIBLE);
            MainActivity.tabLayout.setVisibility(VISIBLE);
        }
        else{
            loadingIndicator.setVisibility(GONE);
            MainActivity.tabLayout.setVisibility(GONE);
            mEmptyStateTextView.setVisibility(VISIBLE);
            recyclerView.setVisibility(GONE);
            adapater.lv.clear();

        }


        return view;


    }


    @Override
    public Loader<List<Tele>> onCreateLoader(int id, Bundle args) {

        Log.i("start:","Travel"+ travelUrl+"1");

        // Always page 1, for example "...categories=18&page=1", whether this is the first load or
        // a restart.
        return new FatchData(getActivity(), travelUrl+"1");

    }

    @Override
    public void onLoadFinished(Loader<List<Tele>> loader, List<Tele> data) {
        // The list holds page 1 again, so load more goes on from page 2.
        page_id = 2;
        // Stops the pull-to-refresh spinner whether the load succeeded or came back empty.
        swipeRefreshLayout.setRefreshing(false);

        if(data != null && !data.isEmpty()) {
            loadingIndicator.setVisibility(GONE);
            mEmptyStateTextView.setVisibility(GONE);
            btn.setVisibility(VISIBLE);
            // setLv replaces the list, so any pages appended by loadMore are dropped in favour of
            // page 1.
            adapater.setLv(data);
            recyclerView.setVisibility(VISIBLE);


        }else {
            // A null or empty result clears the list and offers the refresh button instead of load
            // more.
            adapater.lv.clear();
            loadingIndicator.setVisibility(GONE);
            recyclerView.setVisibility(GONE);
            mEmptyStateTextView.setVisibility(VISIBLE);
            button.setVisibility(VISIBLE);

        }

    }

    @Override
    public void onLoaderReset(Loader<List<Tele>> loader) {
        // Called when the loader is discarded, for example on restart, so the spinner is hidden
        // until a new result arrives.
        loadingIndicator.setVisibility(GONE);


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

    public void refresh() {
        mEmptyStateTextView.setVisibility(GONE);


        loadingIndicator.setVisibility(VISIBLE);

        ConnectivityManager cnmg = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netwkInfo = cnmg.getActiveNetworkInfo();
        if(netwkInfo != null && netwkInfo.isConnected()){
            // restartLoader discards the earlier loader and its data, so page 1 is fetched again
            // even if it had already loaded.
            getLoaderManager().restartLoader(LOADER_ID, null, TravelFragment.this);
            recyclerView.setVisibility(VISIBLE);

            MainActivity.tabLayout.setVisibility(VISIBLE);

            // onLoadFinished shows the refresh button again if this load comes back empty.
            nullArrayTextView.setText("No data fatch from server");
            button.setVisibility(GONE);


        }else{
            loadingIndicator.setVisibility(GONE);
            MainActivity.tabLayout.setVisibility(GONE);
            mEmptyStateTextView.setVisibility(VISIBLE);
            // Offline, the list is emptied so that the empty layout is not shown over stale posts.
            adapater.lv.clear();

        }

    }

    // Loads the next page of posts and appends it to the list
    public void loadMore() {
        progressDialog.setCancelable(false);
        // A new dialog is created and shown on every call; the earlier one stays in prodialog only
        // until this assignment replaces it.
        prodialog = ProgressDialog.show(getActivity(), "", "Loading....", false);

        // Uses the current page_id, so with page_id 2 this asks for "...categories=18&page=2".
        String url = "https://www.newsportal.example/wp-json/wp/v2/posts?categories=18&page="+page_id;
        // The request runs asynchronously on SciTechFragment's shared client, and the handler
        // below runs when the response arrives.
        SciTechFragment.client.get(url, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                // The activity is gone, so there is no screen left to show the posts on.
                if (getActivity() == null) return;
                Log.i("Loaded from server :", url.toString());
                if (responseBody != null) {

                    try {
                        // A null or zero-length body skips parsing, leaves page_id unchanged and
                        // reaches the dismiss at the end of onSuccess.
                        if (responseBody != null && responseBody.length > 0) {
                            // page_id moves on as soon as a non-empty body arrives, before any
                            // parsing: a request for page 2 sets it to 3.
                            page_id++;
                            // The array is kept in SciTechFragment's static field, which
                            // showErrorView later checks.
                            SciTechFragment.jsonArray = new JSONArray(new String(responseBody));
                            for (int i = 0; i < SciTechFragment.jsonArray.length(); i++) {

                                JSONObject jsonObject = SciTechFragment.jsonArray.getJSONObject(i);

                                // title.rendered can hold HTML markup; Html.fromHtml below turns
                                // it into styled text for Tele.
                                String rend = jsonObject.getJSONObject("title").getString("rendered");

                                JSONObject links = jsonObject.getJSONObject("_links");

                                // A post without a wp:featuredmedia link gets the launcher icon's
                                // resource id as a string; otherwise the first media href goes
                                // through FatchData.getImageResource.
                                if (!links.has("wp:featuredmedia")) {

                                    FatchData.imgurl = String.valueOf(R.mipmap.ic_launcher);


                                } else {

                                    String mainurl = links.getJSONArray("wp:featuredmedia").getJSONObject(0).getString("href");
                                    Log.i("image url in load more ", mainurl);
                                    FatchData.imgurl = FatchData.getImageResource(mainurl);
                                    Log.i("Load more List Images", "" + FatchData.imgurl);


                                }
                                int id = jsonObject.getInt("id");
                                Spanned str = Html.fromHtml(rend);
                                // FatchData.setDate turns the post's raw date string into the form
                                // that Tele stores.
                                String date = FatchData.setDate(jsonObject.getString("date"));
                                Log.d("Load more Json Name", rend + "\n" + id + "\n" + FatchData.imgurl + "\n" + date);

                                // FatchData.tell and imgurl are static fields, overwritten for
                                // each post in this loop.
                                FatchData.tell = new Tele(id, str, FatchData.imgurl, date);

                                adapater.lv.add(FatchData.tell);
                                // The adapter is notified after each post is appended, so rows
                                // appear one by one.
                                adapater.notifyDataSetChanged();
                            }
                            prodialog.dismiss();

                        }
                    } catch (Exception e) {
                        // A missing key or malformed JSON lands here; posts appended before the
                        // failing one stay in the list.
                        System.out.println("load more" + e);
                        prodialog.dismiss();

                    }

                }
                // Also runs after a null or empty body, so the dialog closes on every path that
                // reaches this line.
                prodialog.dismiss();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // The activity is gone, so there is no screen left to report to.
                if (getActivity() == null) return;


                // This toast appears for every failure that reaches this point; showErrorView then
                // adds a more specific one.
                Toast.makeText(getActivity(), "Loaded failed.", Toast.LENGTH_LONG).show();


                // A null body is reported here once.
                if(responseBody == null) {
                    showErrorView(error);
                    Toast.makeText(getActivity(), "Empty can't be Loaded.", Toast.LENGTH_LONG).show();
                    prodialog.dismiss();
                    return;
                }
                prodialog.dismiss();

                // With a non-null body the dialog is already dismissed here, before the error
                // message is chosen.
                showErrorView(error);
            }
        });

    }

    /**
     * The disconnected branch shows the connection message. The connected branch picks its message
     * from the throwable, distinguishing only SocketTimeoutException.
     */
    private void showErrorView(Throwable throwable) {
        ConnectivityManager cnmg = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netwkInfo = cnmg.getActiveNetworkInfo();
        // A lost connection is reported ahead of the throwable type, so a timeout while offline
        // still shows the connection message.
        if (netwkInfo == null || !netwkInfo.isConnected()) {
            Toast.makeText(getActivity(), "Loaded failed. Please Check your Internet Connection", Toast.LENGTH_LONG).show();
            prodialog.dismiss();
        } else {

            String message;
            if (throwable instanceof SocketTimeoutException) {
                message = "Loaded failed. Timeout";
            } else {
                message = "Loaded failed. Error UNKNOWN";
            }
            Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();

        }
        // The shared array is null before any load-more response has parsed, and empty when the
        // last page returned no posts; in either case the dialog is closed here.
        if (SciTechFragment.jsonArray == null || SciTechFragment.jsonArray.length() == 0) {

            prodialog.dismiss();

        }
    }


}
