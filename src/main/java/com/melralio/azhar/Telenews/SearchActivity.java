package com.melralio.azhar.Telenews;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.melralio.azhar.Telenews.utilities.FatchData;

import java.util.ArrayList;
import java.util.List;

public class SearchActivity extends AppCompatActivity implements LoaderManager.LoaderCallbacks<List<Tele>>, SearchListAdapter.ListItemClickListener {

    // URL for making API request
    static final String SEARCH_BASE_URL = "https://www.newsportal.example/wp-json/wp/v2/posts?search=";

    public static final int NUM_LIST_ITEM = 100;

    EditText mSearchBoxEditText;

    Button mClearText;

    private String searchText = "";

    SearchListAdapter adapater;

    List<Tele> lv = new ArrayList<>();

    Button button;

    ImageView searchImage;

    TextView nullArrayTextView;

    View loadingIndicator;

    RecyclerView recyclerView;

    private LinearLayout mEmptyStateTextView;

    private Toast mToast;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);

        searchImage = (ImageView) findViewById(R.id.imageError) ;
        // EditText that will control the search text
        mSearchBoxEditText = (EditText) findViewById(R.id.search_view);

        mClearText = (Button)findViewById(R.id.clear_text);
         // The clear button stays hidden until the box holds text.
         mClearText.setVisibility(View.INVISIBLE);

        Toolbar myToolbar = (Toolbar)findViewById(R.id.toolbar);

        setSupportActionBar(myToolbar);

        // getSupportActionBar returns the toolbar only after setSupportActionBar above; reordering
        // these gives null.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        adapater = new SearchListAdapter(NUM_LIST_ITEM, getApplicationContext(), this);

        recyclerView = (RecyclerView)findViewById(R.id.recycler);

        mEmptyStateTextView = (LinearLayout)findViewById(R.id.empty_layout);

        button = (Button) findViewById(R.id.refresh);

        LinearLayoutManager lm = new LinearLayoutManager(this);
        lm.setOrientation(LinearLayoutManager.VERTICAL);
        lm.setSmoothScrollbarEnabled(true);
        recyclerView.setLayoutManager(lm);
        // Item changes never resize the RecyclerView, so it can skip a full layout pass.
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(adapater);
        recyclerView.setItemAnimator(new DefaultItemAnimator());


        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refresh();
            }
        });

        // Find the progress bar
         loadingIndicator = findViewById(R.id.loading_indicator);

        // Add listener to the search activity
        mSearchBoxEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Accepts the IME Done and Search actions and a hardware Enter key-down. event is
                // null for IME actions, so it is checked before use.
                if (actionId == EditorInfo.IME_ACTION_DONE ||
                        actionId == EditorInfo.IME_ACTION_SEARCH
                        || (event != null && event.getAction() == KeyEvent.ACTION_DOWN &&
                                event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {

                    // This  pull the text from EditText

                    mSearchBoxEditText.clearFocus();

                    // The empty layout is hidden and the spinner shown before the load starts;
                    // onLoadFinished hides the spinner again.
                    mEmptyStateTextView.setVisibility(View.GONE);

                    loadingIndicator.setVisibility(View.VISIBLE);

                    searchImage.setVisibility(View.GONE);

                    searchText = mSearchBoxEditText.getText().toString();

                    Log.i("input ", SEARCH_BASE_URL + searchText);

                    ConnectivityManager cnmg = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

                    NetworkInfo netwkInfo = cnmg.getActiveNetworkInfo();

                    // getActiveNetworkInfo returns null when no network is active, so it is
                    // checked before isConnected.
                    if(netwkInfo != null && netwkInfo.isConnected())
                    {
                        // Get a reference to the LoaderManager, in order to restartLoader
                        // instead of init the second time

                        LoaderManager loaderManager = getSupportLoaderManager();

                        // Restart the loader, passing this activity for the LoaderCallbacks parameter
                        loaderManager.restartLoader(109, null, SearchActivity.this);

                        // restartLoader drops the existing loader 109 so a new one is created with
                        // the current searchText. initLoader would reuse the old loader and its
                        // old query.
                        recyclerView.setVisibility(View.VISIBLE);
                    }else
                    {
                        // Hide the loader indicator
                        loadingIndicator.setVisibility(View.GONE);
                        // update the empty state text view with the empty_state text
                        mEmptyStateTextView.setVisibility(View.VISIBLE);

                        // my image
                        searchImage.setVisibility(View.GONE);
                        // hide the list
                        recyclerView.setVisibility(View.GONE);

                        // clear the array list
                        adapater.lv.clear();
                    }
                    // Returning false lets the framework's default editor action still run.
                    return false;
                }
                return false;
            }
        });

        // Each edit fires both callbacks. onTextChanged restarts loader 109 for non-empty text,
        // then afterTextChanged restarts it again for any text, including an empty box.
        mSearchBoxEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Only non-empty text searches here and shows the clear button. An empty box just
                // hides the button.
                if (s.length() != 0) {

                    mSearchBoxEditText.clearFocus();

                    searchImage.setVisibility(View.GONE);

                    mEmptyStateTextView.setVisibility(View.GONE);

                    loadingIndicator.setVisibility(View.VISIBLE);

                    searchText = mSearchBoxEditText.getText().toString();


                    Log.i("input ", SEARCH_BASE_URL + searchText);

                    ConnectivityManager cnmg = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

                    NetworkInfo netwkInfo = cnmg.getActiveNetworkInfo();

                    if(netwkInfo != null && netwkInfo.isConnected())
                    {
                        // Get a reference to the LoaderManager, in order to restartLoader
                        // instead of init the second time

                        LoaderManager loaderManager = getSupportLoaderManager();

                        // Restart the loader, passing this activity for the LoaderCallbacks parameter
                        loaderManager.restartLoader(109, null, SearchActivity.this);

                        recyclerView.setVisibility(View.VISIBLE);
                    }else
                    {
                        // Hide the loader indicator
                        loadingIndicator.setVisibility(View.GONE);
                        // update the empty state text view with the empty_state text
                        mEmptyStateTextView.setVisibility(View.VISIBLE);

                        // my image
                        searchImage.setVisibility(View.GONE);
                        // hide the list
                        recyclerView.setVisibility(View.GONE);

                        // clear the array list
                        adapater.lv.clear();
                    }
                    mClearText.setVisibility(View.VISIBLE);
                } else {
                    mClearText.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

                mSearchBoxEditText.clearFocus();

                searchImage.setVisibility(View.GONE);

                mEmptyStateTextView.setVisibility(View.GONE);

                loadingIndicator.setVisibility(View.VISIBLE);

                searchText = mSearchBoxEditText.getText().toString();

                Log.i("input ", SEARCH_BASE_URL + searchText);

                ConnectivityManager cnmg = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

                NetworkInfo netwkInfo = cnmg.getActiveNetworkInfo();

                if(netwkInfo != null && netwkInfo.isConnected())
                {
                    LoaderManager loaderManager = getSupportLoaderManager();

                    loaderManager.restartLoader(109, null, SearchActivity.this);

                    recyclerView.setVisibility(View.VISIBLE);
                }else
                {
                    // In the offline case the spinner stops, the empty layout shows and the list
                    // hides; the error image stays hidden.
                    loadingIndicator.setVisibility(View.GONE);

                    mEmptyStateTextView.setVisibility(View.VISIBLE);

                    searchImage.setVisibility(View.GONE);

                    recyclerView.setVisibility(View.GONE);

                    adapater.lv.clear();
                }
            }
        });

        // Get the system's connectivity
        ConnectivityManager cnmg = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netwkInfo = cnmg.getActiveNetworkInfo();
        if(netwkInfo != null && netwkInfo.isConnected())
        {
            // Get a reference to the LoaderManager, in order to interact with loaders
            LoaderManager loaderManager = getSupportLoaderManager();

            // Initialize the loader, passing this activity for the LoaderCallbacks parameter
            loaderManager.initLoader(109, null, this);
            // initLoader reuses an existing loader 109, for example after rotation, instead of
            // fetching again.
            recyclerView.setVisibility(View.VISIBLE);
        }else
        {
            // Hide the loader indicator
            loadingIndicator.setVisibility(View.GONE);
            // update the empty state text view with the empty_state text
            mEmptyStateTextView.setVisibility(View.VISIBLE);
            // hide the list
            recyclerView.setVisibility(View.GONE);

            // Clear the list to empty the previous data
            adapater.lv.clear();

        }
    }



    @Override
    public Loader<List<Tele>> onCreateLoader(int id, Bundle args) {
        // The loader reads searchText only at this point. searchText must be assigned before
        // restartLoader, or the query uses whatever text was stored last. Before any text, the
        // empty search lists the newest posts.
        FatchData fatchData = new FatchData(this, SEARCH_BASE_URL + Uri.encode(searchText) );
        Log.i("input ", SEARCH_BASE_URL + searchText);
        return  fatchData;
    }

    /**
     * A null or empty result clears the list, hides it, and shows both the empty layout and the
     * error image. Only this branch makes the error image visible.
     */
    @Override
    public void onLoadFinished(Loader<List<Tele>> loader, List<Tele> data) {

        // Hide loading indicator because the data has been loaded
        if(data != null && !data.isEmpty()) {

            loadingIndicator.setVisibility(View.GONE);
            // update the empty state text view with the empty_state text
            mEmptyStateTextView.setVisibility(View.GONE);

            searchImage.setVisibility(View.GONE);
            // Add the news info into the adapter
            adapater.setLv(data);
            // setLv keeps the loader's list by reference, so the clear() calls elsewhere empty
            // that same list.
            adapater.notifyDataSetChanged();

        }else {
            // adapater.lv may still be the list delivered by an earlier load; this empties it in
            // place.
            adapater.lv.clear();
            loadingIndicator.setVisibility(View.GONE);
            // hide the list
            recyclerView.setVisibility(View.GONE);
            // update the empty state text view with the empty_state text
            mEmptyStateTextView.setVisibility(View.VISIBLE);
            searchImage.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The loader's data is no longer valid, so the adapter's list is emptied.
     */
    @Override
    public void onLoaderReset(Loader<List<Tele>> loader) {
        // Loader reset, so we can clear out our existing data.
        adapater.lv.clear();
    }

    @Override
    public void onListItemClick(int clickItemIndex) {
        if (mToast != null) {
            mToast.cancel();
        }

        // For example, index 3 gives "Item #3 clicked..".
        String toastMessage = "Item #" + clickItemIndex + " clicked..";
        mToast = Toast.makeText(getApplicationContext(), toastMessage, Toast.LENGTH_SHORT);
        mToast.show();
    }

    /**
     * Setting empty text fires the TextWatcher, so afterTextChanged starts a load for an empty
     * query.
     */
    public void clear(View view){
        mSearchBoxEditText.setText("");
        adapater.lv.clear();
        recyclerView.setVisibility(View.GONE);
        mClearText.setVisibility(View.GONE);
    }
    /**
     * Repeats the last searchText. Like the other offline branches, this one hides the list.
     */
    public void refresh(){

        searchImage.setVisibility(View.GONE);

        mEmptyStateTextView.setVisibility(View.GONE);

        loadingIndicator.setVisibility(View.VISIBLE);

        // Get the system's connectivity
        ConnectivityManager cnmg = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo netwkInfo = cnmg.getActiveNetworkInfo();

        if(netwkInfo != null && netwkInfo.isConnected())
        {
            // Get a reference to the LoaderManager, in order to interact with loaders
            LoaderManager loaderManager = getSupportLoaderManager();

            // Restart the loader, passing this activity for the LoaderCallbacks parameter
            loaderManager.restartLoader(109, null, this);
            recyclerView.setVisibility(View.VISIBLE);
        }else
        {
            // Hide the loader indicator
            loadingIndicator.setVisibility(View.GONE);
            // update the empty state text view with the empty_state text
            mEmptyStateTextView.setVisibility(View.VISIBLE);

            // hide the search image
            searchImage.setVisibility(View.GONE);
            // hide the list
            recyclerView.setVisibility(View.GONE);
            // Clear the list to empty the previous data
            adapater.lv.clear();

        }
    }


}
