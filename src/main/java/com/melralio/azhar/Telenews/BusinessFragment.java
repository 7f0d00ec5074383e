/*
 * Fetches the posts of category 52 from a WordPress REST endpoint and lists them in a
 * RecyclerView: the first page comes through loader 103, and later pages through button-driven
 * requests. onCreateView sets up the views and starts the loader only when a network is connected,
 * and onLoadFinished installs page 1 and sets page_id to 2. Each loadMore call requests page
 * page_id with SciTechFragment's static HTTP client, turns every JSON object into a Tele appended
 * to the adapter's lv list, and raises page_id. Pull-to-refresh and the refresh button both
 * restart loader 103, and failures go through showErrorView, which picks a toast from the
 * connectivity state and the exception type.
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
 * Registers itself both as the callback for loader 103 and as the item-click listener of the
 * adapter it creates.
 */
public class BusinessFragment extends Fragment implements LoaderManager.LoaderCallbacks<List<Tele>>,
        TeleAdapater.ListItemClickListener{

    TeleAdapater adapater;
    /**
     * Read only once, as the first argument when the TeleAdapater is constructed.
     */
    public static  final int NUM_LIST_ITEM=100;
    /**
     * Remembers the last item toast so that a new tap can cancel it before showing its own.
     */
    private Toast mToast;


    View loadingIndicator;
    private LinearLayout mEmptyStateTextView;
    /**
     * Base URL for category 52, left open after "page=". The loader fills in page 1, and loadMore
     * repeats the same address with page_id.
     */
    String businUrl="https://www.sample-portal.example/wp-json/wp/v2/posts?categories=52&page=";
    RecyclerView recyclerView;
    SwipeRefreshLayout swipeRefreshLayout;
    TextView nullArrayTextView;
    Button button,btn;
    ProgressDialog progressDialog;
    /**
     * The dialog that loadMore shows and that every outcome of its request dismisses.
     */
    ProgressDialog prodialog;
    /**
     * Page number for the next loadMore request. It begins at 2 because the loader covers page 1,
     * rises after each non-empty successful body, and returns to 2 on every loader result.
     */
    int page_id = 2;

    public BusinessFragment() {
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.activity_telenew,container,false);

        mEmptyStateTextView = (LinearLayout)view.findViewById(R.id.empty_layout);
        nullArrayTextView = (TextView)view.findViewById(R.id.empty_text);
        button =(Button)view.findViewById(R.id.refresh);
        btn = (Button)view.findViewById(R.id.section);
        // Hidden until onLoadFinished gets a non-empty first page, so no later page can be
        // requested before page 1 is shown.
        btn.setVisibility(View.GONE);
        // The adapter's lv list is edited directly by this class as well as filled through setLv.
        adapater = new TeleAdapater(NUM_LIST_ITEM,getContext(),this);

        recyclerView = (RecyclerView)view.findViewById(R.id.recycler);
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

        swipeRefreshLayout =  view.findViewById(R.id.contentView);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {


                // Restarting loader 103 discards its earlier result and rebuilds it through
                // onCreateLoader, so the pull always fetches page 1 again.
                getLoaderManager().restartLoader(103,null, BusinessFragment.this);
                Log.i("Reafresh","");

                // Disabled so that repeated pulls do not restart the load while it runs. Within
                // this class, the scroll listener below is what enables it again.
                swipeRefreshLayout.setEnabled(false);
            }
        });

        // Example: the first row's top at 0 enables the pull gesture. After scrolling down 25
        // pixels the top is -25 and the gesture is disabled, so dragging scrolls the list. With no
        // rows the position counts as 0.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                //Top position of the RecyclerView items with respect to the container
                int topRowVerticalPosition =
                        (recyclerView == null || recyclerView.getChildCount() == 0) ?
                                0 : recyclerView.getChildAt(0).getTop();
                //Enabling swipe refresh only when the scroll position of RecyclerView is 0
                swipeRefreshLayout.setEnabled(topRowVerticalPosition >= 0);
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }
        });

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                refresh();

            }
        });


        loadingIndicator = view.findViewById(R.id.loading_indicator);
        ConnectivityManager cnmg = (ConnectivityManager) getActivity().
                getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netwkInfo = cnmg.getActiveNetworkInfo();
        // initLoader keeps an existing loader registered as 103, for instance when the view is
        // rebuilt, and redelivers its last result rather than fetching again. With no connected
        // network no loader is created.
        if (netwkInfo !=null && netwkInfo.isConnected()){
            getLoaderManager().initLoader(103, null, this);
            recyclerView.setVisibility(View.VISIBLE);
            MainActivity.tabLayout.setVisibility(View.VISIBLE);

        }else {
            loadingIndicator.setVisibility(View.GONE);
            MainActivity.tabLayout.setVisibility(View.GONE);
            mEmptyStateTextView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
            // Drops items from an earlier load so that the offline screen shows nothing stale.
            adapater.lv.clear();
        }


        return view;

    }

    /**
     * The id and args are not consulted; every created loader fetches page 1 of category 52.
     */
    @Override
    public Loader<List<Tele>> onCreateLoader(int id, Bundle args) {
        Log.i("restart:","Business"+businUrl+"1");
        // String concatenation turns the int 1 into text, so the URL ends in "page=1" rather than
        // adding a number.
        return new FatchData(getActivity(),businUrl +1);
    }

    @Override
    public void onLoadFinished(Loader<List<Tele>> loader, List<Tele> data) {
        // The list holds page 1 again, so load more goes on from page 2.
        page_id = 2;
        // Stops the pull spinner for both outcomes, with or without posts.
        swipeRefreshLayout.setRefreshing(false);
        // A null result is treated exactly like an empty list: the list is hidden, and the
        // empty-state layout and the refresh button are shown.
        if (data !=null && !data.isEmpty()){
            loadingIndicator.setVisibility(View.GONE);
            mEmptyStateTextView.setVisibility(View.GONE);
            btn.setVisibility(View.VISIBLE);
            // setLv receives the first page, whereas loadMore appends further pages to lv
            // directly.
            adapater.setLv(data);
            recyclerView.setVisibility(View.VISIBLE);
        }else{
            // Clears earlier pages so that they are not kept behind the empty-state view.
            adapater.lv.clear();
            loadingIndicator.setVisibility(View.GONE);
            recyclerView.setVisibility(View.GONE);
            mEmptyStateTextView.setVisibility(View.VISIBLE);
            button.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Nothing is cleared here, so the adapter keeps showing its items after a loader reset.
     */
    @Override
    public void onLoaderReset(Loader<List<Tele>> loader) {

    }

    /**
     * Cancelling the old toast first keeps rapid taps from stacking messages one after another.
     */
    @Override
    public void onListItemClick(int clickItemIndex) {
        if (mToast != null) {
            mToast.cancel();
        }

        String toastMessage = "Item #" + clickItemIndex + " clicked..";

        mToast = Toast.makeText(getContext(), toastMessage, Toast.LENGTH_SHORT);
        mToast.show();
    }

    //INTERNET CONNECTION REFRESH AFTER INTERNET STAE
    public void refresh(){


        // The spinner is turned on before the network is checked, so the offline branch below must
        // turn it off again.
        mEmptyStateTextView.setVisibility(View.GONE);
        loadingIndicator.setVisibility(View.VISIBLE);

        ConnectivityManager cnmg = (ConnectivityManager) getActivity().
                getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netwkInfo = cnmg.getActiveNetworkInfo();
        if (netwkInfo!= null && netwkInfo.isConnected()){

            // The spinner shown above is hidden again only by onLoadFinished.
            getLoaderManager().restartLoader(103,null, this);
            recyclerView.setVisibility(View.VISIBLE);
            MainActivity.tabLayout.setVisibility(View.VISIBLE);

           // onLoadFinished shows the refresh button again if this load comes back empty.
           nullArrayTextView.setText("No data fatch from server");
           button.setVisibility(View.GONE);
        }else {
            // The refresh button keeps its current visibility here, which lets the user try again
            // after reconnecting.
            MainActivity.tabLayout.setVisibility(View.GONE);
            loadingIndicator.setVisibility(View.GONE);
            mEmptyStateTextView.setVisibility(View.VISIBLE);
            adapater.lv.clear();

        }

    }

    //Load More Data From Server
    public void loadMore(){


        progressDialog.setCancelable(false);


        // Passing false for indeterminate through this overload also makes the dialog
        // non-cancelable, so the screen stays blocked until a callback dismisses it.
        prodialog  = ProgressDialog.show(getActivity(),"",
                "Loading....",false);

        // Built from page_id at the moment of the tap. If two pages have already been appended,
        // page_id is 4 and this requests page=4.
        String url = "https://www.sample-portal.example/wp-json/wp/v2/posts?categories=52&page="+page_id;

        SciTechFragment.client.get(url, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                // The activity is gone, so there is no screen left to show the posts on.
                if (getActivity() == null) return;
                Log.i("Loaded from server :",url.toString());
                if(responseBody!=null)
                    try {
                        if (responseBody.length > 0) {
                            // Advanced before parsing begins. Even "[]", which is two bytes long,
                            // moves the counter on without adding any post.
                            page_id++;
                            String store = new String(responseBody);
                            // Kept in SciTechFragment's static field, which showErrorView checks.
                            // AutoMotiveFragment writes the same field, so its contents depend on
                            // whichever fragment parsed last.
                            SciTechFragment.jsonArray = new JSONArray(store);

                            for (int i = 0; i < SciTechFragment.jsonArray.length(); i++) {

                                JSONObject object = SciTechFragment.jsonArray.getJSONObject(i);
                                // The rendered title can hold HTML, which Html.fromHtml below
                                // turns into styled text for the list.
                                String rend = object.getJSONObject("title").getString("rendered");

                                //Loading images from url
                                JSONObject links =object.getJSONObject("_links");

                                // Without a featured-media link, the launcher icon's resource id
                                // is stored as text as the image value. FatchData.imgurl and
                                // FatchData.tell are static and are overwritten on every pass of
                                // the loop.
                                if (!links.has("wp:featuredmedia")){
                                    FatchData.imgurl =String.valueOf(R.mipmap.ic_launcher);

                                }else {

                                    JSONArray featuredmedia = links.getJSONArray("wp:featuredmedia");
                                    // Only the first featured-media entry is read, and its href
                                    // goes to FatchData.getImageResource.
                                    JSONObject href = featuredmedia.getJSONObject(0);
                                    String mainurl = href.getString("href");

                                    Log.i("image url in load more ",mainurl);
                                    FatchData.imgurl = FatchData.getImageResource(mainurl);
                                    Log.i("Load more List Images",""+FatchData.imgurl);
                                }
                                //end of the image section

                                int id = object.getInt("id");
                                Spanned str = Html.fromHtml(rend);
                                String date = FatchData.setDate(object.getString("date"));

                                Log.d("Load more Json Name",rend+"\n"+id+"\n"+FatchData.imgurl+"\n"+date);

                                FatchData.tell = new Tele(id, str, FatchData.imgurl,date);

                                adapater.lv.add(FatchData.tell);

                                // Runs for each post, so a page with 10 posts refreshes the whole
                                // list 10 times.
                                adapater.notifyDataSetChanged();
                            }

                            prodialog.dismiss();
                        }

                    } catch (Exception e) {
                        // A missing "title", "_links" or "id", or a body that is not a JSON array,
                        // stops the loop. Items appended before the failure remain in the list.
                        System.out.println("load more" + e);
                        prodialog.dismiss();
                    }

                // Covers a null or empty body, for which the dismiss calls inside the try never
                // run.
                prodialog.dismiss();

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // The activity is gone, so there is no screen left to report to.
                if (getActivity() == null) return;
                // Always shown before the more specific toast that showErrorView adds.
                Toast.makeText(getActivity(),"Loaded failed.",Toast.LENGTH_LONG).show();
                // A null body is reported here once.
                if(responseBody==null){



                    // A null body produces one more toast after the specific one from
                    // showErrorView.
                    showErrorView(error);
                    Toast.makeText(getActivity(),"Empty can't be Loaded.",Toast.LENGTH_LONG).show();
                    prodialog.dismiss();
                    return;
                }

                prodialog.dismiss();
                showErrorView(error);

            }
        });

    }

    //Error Handling
    private void showErrorView(Throwable throwable) {

        // Relies on an attached activity; onFailure has already returned when getActivity was
        // null.
        ConnectivityManager cnmg = (ConnectivityManager)getActivity().
                getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netwkInfo = cnmg.getActiveNetworkInfo();

        // The offline check comes first, so the timeout message appears only while a network is
        // active.
        if (netwkInfo == null || !netwkInfo.isConnected()){


            Toast.makeText(getActivity(),"Loaded failed. Please Check your Internet Connection",Toast.LENGTH_LONG).show();
            prodialog.dismiss();
        }else if(throwable instanceof SocketTimeoutException){
            Toast.makeText(getActivity(),"Loaded failed. Timeout",Toast.LENGTH_LONG).show();
        }else {
            Toast.makeText(getActivity(),"Loaded failed. Error UNKNOWN",Toast.LENGTH_LONG).show();
        }
        // The shared array is null before any page is parsed, and empty after a "[]" page. Either
        // way the dialog gets one more dismiss.
        if(SciTechFragment.jsonArray == null || SciTechFragment.jsonArray.length() ==0){
            prodialog.dismiss();
        }


    }
}
