/*
 * Shows a paged list of sport posts fetched from a WordPress REST endpoint. Page 1 comes through
 * loader 106 (FatchData), and its result becomes the list inside TeleAdapater. The load-more
 * button then fetches later pages with the shared async client in SciTechFragment and appends each
 * post to that same list. page_id is the state shared between the two paths: onLoadFinished resets
 * it to 2, and each non-empty load-more response advances it. Connectivity checks at creation and
 * on retry choose between starting the loader and showing the empty layout; swipe-to-refresh
 * restarts the loader from page 1.
 */
package com.melralio.azhar.Telenews;

import android.app.ProgressDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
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

public class SportFragment extends Fragment implements LoaderManager.LoaderCallbacks<List<Tele>>, TeleAdapater.ListItemClickListener  {
    /**
     * Passed to the adapter's constructor as its item count argument.
     */
    public static final int NUM_LIST_ITEM = 100 ;
    private Toast mToast;
    TeleAdapater adapater;
    RecyclerView recyclerView;
    private LinearLayout mEmptyStateTextView;
    View loadingIndicator;
    TextView nullArrayTextView;
    SwipeRefreshLayout swipeRefreshLayout;
    Button button,btn;
    /**
     * Next page that loadMore requests; it starts at 2 because the loader always fetches page 1.
     */
    int page_id = 2;
    /**
     * Base query that ends with "page="; the loader appends "1" to it.
     */
    String sportUrl = "https://www.newsportal.example/wp-json/wp/v2/posts?categories=41&page=";
    ProgressDialog prodialog,progressDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_telenew,container,false);

        mEmptyStateTextView = (LinearLayout) view.findViewById(R.id.empty_layout);
        button = (Button)view.findViewById(R.id.refresh);
        btn = (Button)  view.findViewById(R.id.section);
        // Hidden until a non-empty first page arrives, when onLoadFinished makes it visible.
        btn.setVisibility(View.GONE);
        nullArrayTextView = view.findViewById(R.id.empty_text);
        adapater = new TeleAdapater(NUM_LIST_ITEM,getContext(),this);
        recyclerView = view.findViewById(R.id.recycler);
        recyclerView.setNestedScrollingEnabled(false);
        LinearLayoutManager lm = new LinearLayoutManager(getContext());
        lm.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(lm);
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(adapater);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // Only configured here; loadMore displays a separate dialog, prodialog, created by
        // ProgressDialog.show.
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setIndeterminate(false);

        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadMore();
            }
        });

        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById( R.id.contentView );
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // restartLoader drops the previous result and fetches page 1 again. Swipe stays
                // disabled until the scroll listener re-enables it, and onLoadFinished stops the
                // spinner.
                getLoaderManager().restartLoader(106,null,SportFragment.this);
                Log.i("Reafresh Sport","");
                swipeRefreshLayout.setEnabled(false);
            }
        });

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Top edge of the first visible child, or 0 when nothing is laid out, so an empty
                // list still allows a swipe. For example, a top of -120 after scrolling down
                // disables the swipe, and a top of 0 enables it again.
                int topRowVerticalPosition =
                        (recyclerView == null || recyclerView.getChildCount() == 0) ? 0 : recyclerView.getChildAt(0).getTop();
                swipeRefreshLayout.setEnabled(topRowVerticalPosition >= 0);
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int dx) {
                super.onScrollStateChanged(recyclerView,dx);
            }
        });

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refresh();
            }
        });

        loadingIndicator = view.findViewById(R.id.loading_indicator);
        // When offline at creation, the loader is never started, so no result arrives until
        // refresh succeeds.
        ConnectivityManager cnmg = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netwkInfo = cnmg.getActiveNetworkInfo();
        if (netwkInfo != null && netwkInfo.isConnected()) {
          // initLoader reuses loader 106 if it already exists and delivers its last result,
          // instead of fetching again.
          getLoaderManager().initLoader(106,null,this);
            recyclerView.setVisibility(View.VISIBLE);
            MainActivity.tabLayout.setVisibility(View.VISIBLE);
        }else {
            loadingIndicator.setVisibility(View.GONE);
            MainActivity.tabLayout.setVisibility(View.GONE);
            mEmptyStateTextView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
            // Empties whatever list the adapter currently holds, so no stale rows remain behind
            // the empty layout.
            adapater.lv.clear();
        }
        return view;
    }

    @NonNull
    @Override
    public Loader<List<Tele>> onCreateLoader(int id, @Nullable Bundle args) {
        // id and args are ignored, so every loader created here fetches the same page-1 URL.
        Log.i("restart:","Sports"+sportUrl+"1");
        return new FatchData(getActivity(),sportUrl+"1");
    }

    @Override
    public void onLoadFinished(@NonNull Loader<List<Tele>> loader, List<Tele> data) {
        // The list holds page 1 again, so load more goes on from page 2.
        page_id = 2;
        // Stops the swipe spinner for both a successful and an empty result.
        swipeRefreshLayout.setRefreshing(false);
        // A non-empty result replaces the adapter's list with this very list, which loadMore
        // later appends to. A null or empty result clears that list and shows the empty state.
        if (data != null && !data.isEmpty()) {
            loadingIndicator.setVisibility(View.GONE);
            mEmptyStateTextView.setVisibility(View.GONE);
            btn.setVisibility(View.VISIBLE);
            adapater.setLv(data);
            recyclerView.setVisibility(View.VISIBLE);

        } else {
            adapater.lv.clear();
            loadingIndicator.setVisibility(View.GONE);
            recyclerView.setVisibility(View.GONE);
            mEmptyStateTextView.setVisibility(View.VISIBLE);
            button.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Nothing is cleared here, so the adapter keeps its list after the loader resets.
     */
    @Override
    public void onLoaderReset(@NonNull Loader<List<Tele>> loader) {
    }

    @Override
    public void onListItemClick(int clickItemIndex) {
        // Cancelling the previous toast stops rapid clicks from queueing several messages.
        if (mToast != null) {
            mToast.cancel();
        }
        String toastMessage =  "Item #" + clickItemIndex + " clicked..";
        mToast = Toast.makeText(getContext(), toastMessage, Toast.LENGTH_SHORT);
        mToast.show();
    }
    /**
     * Retry handler. Whenever a network is connected, the loader restarts, the retry button is
     * hidden and the empty text is replaced.
     */
    public void refresh(){

        mEmptyStateTextView.setVisibility(View.GONE);

        // Show the loading indicator while we wait for the new data
        loadingIndicator.setVisibility(View.VISIBLE);
        ConnectivityManager cnmg = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netwkInfo = cnmg.getActiveNetworkInfo();
        if (netwkInfo != null && netwkInfo.isConnected()){
            getLoaderManager().restartLoader(106,null, SportFragment.this);

            recyclerView.setVisibility(View.VISIBLE);
            MainActivity.tabLayout.setVisibility(View.VISIBLE);
            // Text prepared in advance for the empty layout, which onLoadFinished shows if the
            // reload returns nothing.
            nullArrayTextView.setText("No data fatch from server");
            button.setVisibility(View.GONE);
        }else {
            // Offline: hides the spinner shown just above and leaves only the empty layout
            // visible.
            loadingIndicator.setVisibility(View.GONE);
            MainActivity.tabLayout.setVisibility(View.GONE);
            mEmptyStateTextView.setVisibility(View.VISIBLE);
            adapater.lv.clear();
        }
    }

    /**
     * Requests page page_id and appends each parsed post to the adapter's list, with a blocking
     * dialog shown until the response is handled. The parsed array is kept in the static
     * SciTechFragment.jsonArray, which showErrorView later checks.
     */
    public void loadMore(){
        progressDialog.setCancelable(false);
        prodialog = ProgressDialog.show(getActivity(),"","Loading....",false);
        // page_id is read once here. For example, with page_id 2 this requests page 2, and a
        // non-empty response sets page_id to 3.
        final String url = "https://www.newsportal.example/wp-json/wp/v2/posts?categories=41&page="+page_id;
        SciTechFragment.client.get(url, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                // The activity is gone, so there is no screen left to show the posts on.
                if (getActivity() == null) return;
                Log.i("Loaded from server :",url.toString());
                if (bytes != null) {
                    try {
                        // An empty body leaves page_id unchanged, so the next tap asks for the
                        // same page again.
                        if (bytes.length > 0) {
                            // The increment happens before parsing, so a page whose JSON fails to
                            // parse is still skipped on the next tap.
                            page_id = page_id+1;
                            SciTechFragment.jsonArray = new JSONArray(new String(bytes));
                            for (int i1 = 0; i1 < SciTechFragment.jsonArray.length(); i1++) {
                                JSONObject jsonObject = SciTechFragment.jsonArray.getJSONObject(i1);
                                JSONObject jsonTitle = jsonObject.getJSONObject("title");
                                String rend = jsonTitle.getString("rendered");
                                JSONObject links = jsonObject.getJSONObject("_links");
                                // A post with no featured media gets the launcher icon's resource
                                // id, as a string, for its image.
                                if (!links.has("wp:featuredmedia")) {
                                    FatchData.imgurl = String.valueOf(R.mipmap.ic_launcher);
                                } else {
                                    JSONArray featuredmedia = links.getJSONArray("wp:featuredmedia");
                                    // Only the first featured-media entry is used; its href goes
                                    // through FatchData.getImageResource to produce the image
                                    // value.
                                    JSONObject href = featuredmedia.getJSONObject(0);
                                    String mainurl = href.getString("href");
                                    Log.i("image url in load more ", mainurl);
                                    FatchData.imgurl = FatchData.getImageResource(mainurl);
                                    Log.i("Load more List Images", "" + FatchData.imgurl);
                                }
                                int id = jsonObject.getInt("id");
                                // Html.fromHtml turns the rendered HTML title into styled text for
                                // the row's TextView.
                                Spanned str = Html.fromHtml(rend);
                                String date = FatchData.setDate(jsonObject.getString("date"));
                                Log.d("Load more Json Name", "" + rend + "\n" + id + "\n" + FatchData.imgurl + "\n" + date);
                                FatchData.tell = new Tele(id, str, FatchData.imgurl, date);
                                // After setLv this is the loader's own list, so new posts land on
                                // the list that was delivered as page 1.
                                adapater.lv.add(FatchData.tell);
                                adapater.notifyDataSetChanged();
                            }
                            prodialog.dismiss();
                        }
                    } catch (Exception ex) {
                        System.out.println("load more" + ex);
                        prodialog.dismiss();
                    }
                }
                // Also closes the dialog on the paths above that skip the other dismiss calls: a
                // null or empty body.
                prodialog.dismiss();
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                // The activity is gone, so there is no screen left to report to.
                if (getActivity() == null) return;
                // Every failure shows this toast first; a null body then adds a second toast after
                // the error-specific one.
                Toast.makeText(getActivity(), "Loaded failed.", Toast.LENGTH_LONG).show();
                if (bytes == null) {
                    showErrorView(throwable);
                    Toast.makeText(getActivity(), "Empty can't be Loaded.", Toast.LENGTH_LONG).show();
                    prodialog.dismiss();
                    return;
                }
                prodialog.dismiss();
                showErrorView(throwable);
            }
        });
    }

    /**
     * Checks connectivity first. While offline, the connection message is shown whatever the
     * throwable; SocketTimeoutException is tested only when connected.
     */
    private void showErrorView(Throwable throwable) {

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
        // Closes the dialog as well when no load-more response has filled the shared array yet.
        if (SciTechFragment.jsonArray == null || SciTechFragment.jsonArray.length() == 0) {
            prodialog.dismiss();
        }
    }
}
