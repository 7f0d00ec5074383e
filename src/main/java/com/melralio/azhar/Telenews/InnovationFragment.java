/*
 * Shows a scrolling list of posts from one category of a JSON posts API, with pull-to-refresh, a
 * retry button and a load-more button. The first page comes through a FatchData loader, which
 * onCreateView starts and swipe or retry restarts; onLoadFinished puts that page into the adapter
 * and resets page_id. loadMore then fetches page page_id through the async client held by
 * SciTechFragment, parses each post into a Tele and appends it to the same adapter list. State is
 * also shared through static fields of SciTechFragment, FatchData and MainActivity, whose tab
 * layout is shown or hidden with connectivity.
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

public class InnovationFragment extends Fragment implements LoaderManager.LoaderCallbacks<List<Tele>>, TeleAdapater.ListItemClickListener {
    public static final int NUM_LIST_ITEM = 100;
    TeleAdapater adapater;
    /**
     * Identifies this fragment's loader in its LoaderManager: initLoader reuses an existing loader
     * with this id, and restartLoader replaces it.
     */
    private static final int TELE_LOADER_ID = 105;
    String innovUrl="https://www.newsportal.example/wp-json/wp/v2/posts?categories=53&page=";
    private LinearLayout mEmptyStateTextView;
    View loadingIndicator;
    TextView nullArrayTextView;
    Button button,btn;
    RecyclerView recyclerView;
    ProgressDialog progressDialog;
    /**
     * Next page for loadMore. It starts at 2 because the loader supplies page 1, and it goes up by
     * one for each non-empty load-more response.
     */
    int page_id=2;
    ProgressDialog prodialog;
    SwipeRefreshLayout swipeRefreshLayout;
    @Override
    public  View onCreateView(LayoutInflater inflater, ViewGroup container,
                                   Bundle savedInstanceState) {
        // Inflate the layout to the view
        View view = inflater.inflate(R.layout.activity_telenew, container, false);

        mEmptyStateTextView = (LinearLayout) view.findViewById(R.id.empty_layout);
        nullArrayTextView = (TextView) view.findViewById(R.id.empty_text);
        button= (Button) view.findViewById(R.id.refresh);
        // The section button serves as load more; it stays hidden until onLoadFinished receives a
        // non-empty first page.
        btn=(Button) view.findViewById(R.id.section);
        btn.setVisibility(View.GONE);

        adapater=new TeleAdapater(NUM_LIST_ITEM,getContext(),this);

        recyclerView=(RecyclerView)view.findViewById(R.id.recycler);
        recyclerView.setNestedScrollingEnabled(false);
        LinearLayoutManager lm=new LinearLayoutManager(getContext());
        lm.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(lm);
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(adapater);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        progressDialog=new ProgressDialog(getActivity());
        progressDialog.setIndeterminate(false);

        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadMore();

            }
        });

        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.contentView);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Swipe is turned off while the reload runs; onScrolled turns it back on at the
                // next scroll, and onLoadFinished stops the spinner.
                getLoaderManager().restartLoader(TELE_LOADER_ID, null, InnovationFragment.this);
                Log.i("Reafresh Sci-tech","");
                swipeRefreshLayout.setEnabled(false);
            }
        });

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // get the child
                int child;
                // Swipe-to-refresh is allowed only when the top of the first visible row is not
                // above the list's top edge. For example, once scrolling puts that row's top at
                // -40 px, child is -40 and swipe is off; back at 0 it is on again. An empty list
                // counts as being at the top.
                if (recyclerView==null||recyclerView.getChildCount()==0){
                    child=0;
                }else {
                    child = recyclerView.getChildAt(0).getTop();// this method is used for get the position of the view
                }
                swipeRefreshLayout.setEnabled(child >= 0);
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

        loadingIndicator=view.findViewById(R.id.loading_indicator);
        ConnectivityManager cnmg= (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netwkInfo=cnmg.getActiveNetworkInfo();
        // When connected, the loader starts and the list and tabs are shown. When offline, the
        // tabs and list are hidden, the empty layout is shown and the adapter list is emptied.
        if (netwkInfo!=null && netwkInfo.isConnected()){

            // If there is a network connection, fetch data
                getLoaderManager().initLoader(TELE_LOADER_ID, null, InnovationFragment.this);
                recyclerView.setVisibility(View.VISIBLE);
                MainActivity.tabLayout.setVisibility(View.VISIBLE);
        }
        else {
            loadingIndicator.setVisibility(View.GONE);
            MainActivity.tabLayout.setVisibility(View.GONE);
            mEmptyStateTextView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
            adapater.lv.clear();
        }
        return view;
    }

    @Override
    public Loader<List<Tele>> onCreateLoader(int i, Bundle bundle) {
        Log.i("restart:","Innovation"+innovUrl+"1");
        // This is always page 1, so a swipe or retry reloads the first page; onLoadFinished then
        // resets page_id.
        return new FatchData(getActivity(), innovUrl+"1");
    }

    @Override
    public void onLoadFinished(Loader<List<Tele>> loader, List<Tele> lv) {
        // The list holds page 1 again, so load more goes on from page 2.
        page_id = 2;
        swipeRefreshLayout.setRefreshing(false);
        // A null or empty page shows the empty layout and the retry button in place of the list;
        // the load-more button keeps whatever visibility it had.
        if (lv != null && !lv.isEmpty()) {
            loadingIndicator.setVisibility(View.GONE);
            mEmptyStateTextView.setVisibility(View.GONE);
            btn.setVisibility(View.VISIBLE);

            adapater.setLv(lv);
            recyclerView.setVisibility(View.VISIBLE);

        } else {
            adapater.lv.clear();
            loadingIndicator.setVisibility(View.GONE);
            recyclerView.setVisibility(View.GONE);
            mEmptyStateTextView.setVisibility(View.VISIBLE);
            button.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onLoaderReset(Loader<List<Tele>> loader) {
    }


    private Toast mToast;
    @Override
    public void onListItemClick(int clickItemIndex) {
        // Cancels any toast still on screen, so that quick successive clicks replace the message
        // rather than queue up.
        if (mToast != null) {
            mToast.cancel();
        }
        String toastMessage = "Item #" + clickItemIndex + " clicked..";
        mToast = Toast.makeText(getContext(), toastMessage, Toast.LENGTH_SHORT);
        mToast.show();
    }

    /**
     * Called by the retry button. The spinner is shown before the check, so a connected retry
     * keeps it until onLoadFinished hides it.
     */
    public void refresh(){
        mEmptyStateTextView.setVisibility(View.GONE);
        loadingIndicator.setVisibility(View.VISIBLE);
        ConnectivityManager cnmg= (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netwkInfo=cnmg.getActiveNetworkInfo();
        if (netwkInfo!=null && netwkInfo.isConnected()){
            // The empty text and hidden retry button apply in every connected case.
            getLoaderManager().restartLoader(TELE_LOADER_ID, null, InnovationFragment.this);
            recyclerView.setVisibility(View.VISIBLE);
            MainActivity.tabLayout.setVisibility(View.VISIBLE);
            nullArrayTextView.setText("No data fatch from server");
            button.setVisibility(View.GONE);
        }
        else {
            loadingIndicator.setVisibility(View.GONE);
            MainActivity.tabLayout.setVisibility(View.GONE);
            mEmptyStateTextView.setVisibility(View.VISIBLE);
            adapater.lv.clear();
        }
    }

    /**
     * Appends the next page to the list. The request runs asynchronously, and prodialog stays up
     * until one of the two handlers dismisses it.
     */
    public void loadMore(){
        progressDialog.setCancelable(false);
        prodialog = ProgressDialog.show(getActivity(), "", "Loading....", false);// create url for loading more posts
        // Same prefix as innovUrl, followed by the current page_id: e.g. page_id 2 requests page
        // 2.
        final String url = "https://www.newsportal.example/wp-json/wp/v2/posts?categories=53&page="+page_id;
        SciTechFragment.client.get(url ,new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                // The activity is gone, so there is no screen left to show the posts on.
                if (getActivity() == null) return;
                Log.i("Loaded from server :",url.toString());
                try {
                    if (bytes != null) {
                        if (bytes.length > 0) {
                            // page_id moves on once per non-empty body, before parsing: a response
                            // for page 2 makes the next call ask for page 3.
                            page_id = page_id + 1;
                            // The parsed array is kept in SciTechFragment's static field, which
                            // showErrorView later checks.
                            SciTechFragment.jsonArray = new JSONArray(new String(bytes));
                            for (int j = 0; j < SciTechFragment.jsonArray.length(); j++) {
                                JSONObject jsonObject = SciTechFragment.jsonArray.getJSONObject(j);
                                // Each post needs title.rendered, _links, id and date. A missing
                                // one throws, and the catch ends the loop while posts already
                                // added stay in the list.
                                String rend = jsonObject.getJSONObject("title").getString("rendered");
                                // get the json object of image
                                JSONObject links = jsonObject.getJSONObject("_links");
                                // A post with a featured-media link gets its image URL from
                                // FatchData.getImageResource; otherwise the launcher icon's
                                // resource id is stored as a string instead.
                                if (links.has("wp:featuredmedia")){
                                    String mainurl = links.getJSONArray("wp:featuredmedia").getJSONObject(0).getString("href");
                                    Log.i("image url in load more ",mainurl);
                                    FatchData.imgurl = FatchData.getImageResource(mainurl);// set the image resorce method to get the true format of image url
                                    Log.i("Load more List Images",FatchData.imgurl+"");

                                }else {
                                    FatchData.imgurl=String.valueOf(R.mipmap.ic_launcher);
                                }
                                int id = jsonObject.getInt("id");
                                Spanned str = Html.fromHtml(rend);
                                String date=FatchData.setDate(jsonObject.getString("date"));

                                Log.d("Load more Json Name", "" + rend + "\n" + id + "\n" + FatchData.imgurl + "\n" +date);

                                FatchData.tell = new Tele(id,str,FatchData.imgurl,date);
                                // Each Tele is appended to the adapter's own list, and the adapter
                                // is notified after every single append.
                                adapater.lv.add(FatchData.tell);
                                adapater.notifyDataSetChanged();
                            }
                            prodialog.dismiss();
                        }// if bytes is grater than zero
                    }// if bytes is null
                } catch (Exception e) {
                    System.out.println("load more" + e);
                    prodialog.dismiss();
                }
                prodialog.dismiss();
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                // The activity is gone, so there is no screen left to report to.
                if (getActivity() == null) return;
                Toast.makeText(getActivity(),"Loaded failed.",Toast.LENGTH_LONG).show();
                if (bytes==null){
                    showErrorView(throwable);
                    Toast.makeText(getActivity(),"Empty can't be Loaded.",Toast.LENGTH_LONG).show();
                    prodialog.dismiss();
                    return;
                }
                prodialog.dismiss();
                showErrorView(throwable);
            }
        });
    }

    /**
     * The message depends on connectivity first, then on whether the failure was a timeout.
     * prodialog is dismissed here only when offline, or when SciTechFragment.jsonArray is null
     * or empty.
     */
    private void showErrorView(Throwable throwable) {
        // getActivity is non-null here because the only caller, onFailure, returns early when the
        // activity is gone.
        ConnectivityManager cnmg= (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netwkInfo=cnmg.getActiveNetworkInfo();
        if (netwkInfo == null || !netwkInfo.isConnected()) {
            Toast.makeText(getActivity(), "Loaded failed. Please Check your Internet Connection", Toast.LENGTH_LONG).show();
            prodialog.dismiss();
        }
        else if (throwable instanceof SocketTimeoutException){
            Toast.makeText(getActivity(),"Loaded failed. Timeout", Toast.LENGTH_LONG).show();
        }else {
            Toast.makeText(getActivity(),"Loaded failed. Error UNKNOWN", Toast.LENGTH_LONG).show();
        }
        if (SciTechFragment.jsonArray == null || SciTechFragment.jsonArray.length() == 0){
            prodialog.dismiss();
        }
    }
}
