/*
 * Shows one post's detail screen. The post id from the launching intent is added to the posts
 * endpoint, and loader 108 runs DetailFatch on that URL. A non-empty result goes to DetailAdapter,
 * while DetailFatch.conRe, with CSS placed in front of it, is parsed by Jsoup and shown in the
 * WebView. onCreate and refresh both check connectivity. An offline device or an empty result
 * shows the empty layout, whose button calls refresh to restart the loader. The share menu item
 * sends DetailFatch.shareLink as plain text through a chooser.
 */
package com.melralio.azhar.Telenews;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.app.ShareCompat;
import android.support.v4.content.Loader;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melralio.azhar.Telenews.utilities.DetailFatch;
import com.melralio.azhar.Telenews.utilities.FatchData;

import java.util.List;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.select.Elements;

public class DetailActivity extends AppCompatActivity implements LoaderManager.LoaderCallbacks<List<DetailTele>> {
    StringBuilder builder;
    Button button;
    RecyclerView recyclerView;
    DetailAdapter adapater;
    /**
     * The WebView and settings of this instance of the activity.
     */
    public WebView wv;
    public WebSettings webSettings;
    Toolbar toolbar_socialpage;
    private String textEntered;
    private String postUrl;

    private LinearLayout mEmptyStateTextView;
    TextView nullArrayTextView;
    String listPref;
    /**
     * Base of the posts endpoint; onCreate appends the post id to it to build postUrl.
     */
    static final String detailurl = "https://www.newsportal.example/wp-json/wp/v2/posts/";
    View loadingIndicator;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.detail_item);
        wv = (WebView) findViewById(R.id.webview);
        webSettings = wv.getSettings();
        // JavaScript is on, wide pages open zoomed out to fit their width, and the default font
        // size for the post body is 19.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setDefaultFontSize(19);

        toolbar_socialpage = (Toolbar) findViewById(R.id.toolbar_socialpage);
        setSupportActionBar(toolbar_socialpage);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Details");

        toolbar_socialpage.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // The adapter starts with an empty list; rows appear only after onLoadFinished passes a
        // non-empty result to setLv.
        adapater = new DetailAdapter(this);
        mEmptyStateTextView = (LinearLayout) findViewById(R.id.empty_layout);
        nullArrayTextView = (TextView) findViewById(R.id.empty_text);
        button = (Button) findViewById(R.id.refresh);
        recyclerView = (RecyclerView) findViewById(R.id.recycler);
        LinearLayoutManager lm = new LinearLayoutManager(this);
        lm.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(lm);
        recyclerView.setVerticalScrollBarEnabled(true);
        // With nested scrolling off, the list moves with its parent instead of scrolling on its
        // own; fixed size tells the view that content changes don't alter its own size.
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(adapater);
        loadingIndicator = findViewById(R.id.loading_indicator);

        Intent intent = getIntent();
        if (intent.hasExtra(Intent.EXTRA_TEXT)) {
            textEntered = intent.getStringExtra(Intent.EXTRA_TEXT);
            Log.i("GetIntent", textEntered);
            // The post id arrives as Intent.EXTRA_TEXT and is appended to the posts endpoint, so
            // "123" gives ".../posts/123". onCreateLoader reads postUrl, so it must be set before
            // the loader call. Without the extra, postUrl stays null.
            postUrl = detailurl + textEntered;
            // restartLoader drops any loader 108 kept from before, such as one from before a
            // rotation, so this fetch uses the new postUrl.
            getSupportLoaderManager().restartLoader(108, null, this);
        }
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                refresh();
            }
        });
        ConnectivityManager cnmg = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netwkInfo = cnmg.getActiveNetworkInfo();
        // When the device is connected and FatchData.jsArray is non-null, initLoader(108) reuses
        // the loader that restartLoader has just made instead of starting a second fetch; with a
        // null jsArray, only the restart above runs.
        if (netwkInfo != null && netwkInfo.isConnected()) {
            if (FatchData.jsArray != null) {
                getSupportLoaderManager().initLoader(108, null, this);
                recyclerView.setVisibility(View.VISIBLE);
            }
            // The empty-state text and the hidden refresh button are set in every connected case.
            // onLoadFinished shows the empty layout and its button when a result is empty.
            nullArrayTextView.setText("No data fatch from server");
            button.setVisibility(View.GONE);
            System.out.println("Detail About Topic in Loader" + DetailFatch.conRe);
        } else {
            // Offline: the spinner and list are hidden and the empty layout is shown, so the user
            // can retry through refresh.
            loadingIndicator.setVisibility(View.GONE);
            mEmptyStateTextView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
            adapater.lv.clear();
        }
    }

    @Override
    public Loader<List<DetailTele>> onCreateLoader(int id, Bundle args) {
        // Loader 108 is always built from postUrl, which is null when no EXTRA_TEXT was given.
        return new DetailFatch(this, postUrl);
    }

    @Override
    public void onLoadFinished(Loader<List<DetailTele>> loader, List<DetailTele> data) {
        // The spinner is hidden first, whatever the result.
        loadingIndicator.setVisibility(View.GONE);

        if (data != null && !data.isEmpty()) {
            loadingIndicator.setVisibility(View.GONE);
            mEmptyStateTextView.setVisibility(View.GONE);
            // setLv keeps the loader's list itself and redraws every row.
            adapater.setLv(data);
            // The CSS caps iframes and images at 100% width and gives iframes vertical margins, so
            // embedded media fits the WebView; it goes in front of whatever DetailFatch.conRe
            // holds when the load finishes.
            String css = "<style type=\"text/css\">\n" +
                    "    iframe {\n" +
                    "        display: block;\n" +
                    "        max-width:100%;\n" +
                    "        margin-top:10px;\n" +
                    "        margin-bottom:10px;\n" +
                    "    }\n" +
                    "\n" +
                    "    img {\n" +
                    "            display: block;\n" +
                    "            max-width:100%;\n" +
                    "            max-height:100%;\n" +
                    "}\n" +
                    "\n" +
                    "</style>" + DetailFatch.conRe;
            // Jsoup parses the joined markup into a full document; the title, h1, link and image
            // lookups below only feed the log.
            Document doc = Jsoup.parse(css);
            Log.i("All Html Format :", doc.toString());
            Log.i("Title  :", doc.title());
            Elements html = doc.getElementsByTag("h1");
            Elements links = doc.getElementsByTag("a");
            Elements tagImage = doc.getElementsByTag("img");
            Log.i("ImageTag", "" + tagImage);
            Log.i("h1 tags", String.valueOf(html));
            Log.i("a tgs", String.valueOf(links));
            // The serialized document is what the WebView shows, as UTF-8 HTML.
            wv.loadDataWithBaseURL("", doc.toString(), "text/html", "UTF-8", "");
        } else {
            // Null or empty result: any rows are cleared and the empty layout is shown with its
            // refresh button, which leads to refresh.
            adapater.lv.clear();
            loadingIndicator.setVisibility(View.GONE);
            recyclerView.setVisibility(View.GONE);
            mEmptyStateTextView.setVisibility(View.VISIBLE);
            button.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onLoaderReset(Loader<List<DetailTele>> loader) {
        // Nothing is released here; the adapter keeps the last list it was given.
        return;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The detail menu supplies menu_item_share, which onOptionsItemSelected handles.
        getMenuInflater().inflate(R.menu.detail, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled;
        int id = item.getItemId();
        // Share builds a text intent and starts it; Up finishes this activity, then still passes
        // the item to the superclass for the return value.
        if (id == R.id.menu_item_share) {
            Intent shareIntent = createShareIntent();
            startActivity(shareIntent);
            handled = true;
        } else if (id == android.R.id.home) {
            finish();
            handled = super.onOptionsItemSelected(item);
        } else
            handled = super.onOptionsItemSelected(item);

        return handled;
    }

    private Intent createShareIntent() {
        String mimeType = "text/plain";
        String title = "Share via";

        // DetailFatch.shareLink is read when the user picks share; if it is null, string
        // concatenation appends the text "null".
        String textThatYouWantToShare = "I saw this on the NewsPortal and thought you should see it :" + DetailFatch.shareLink;
        Intent shareIntent = ShareCompat.IntentBuilder.from(this)
                .setChooserTitle(title)
                .setType(mimeType)
                .setText(textThatYouWantToShare)
                .getIntent();
        // This flag clears the share target from the task when the task is reset, so going back to
        // the app does not land on it.
        shareIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
        return shareIntent;
    }

    /**
     * Retries from the empty state: shows the spinner, then restarts loader 108 with the current
     * postUrl when the device is connected, or goes back to the empty layout when offline.
     */
    public void refresh() {
        mEmptyStateTextView.setVisibility(View.GONE);
        loadingIndicator.setVisibility(View.VISIBLE);
        ConnectivityManager cnmg = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netwkInfo = cnmg.getActiveNetworkInfo();
        if (netwkInfo != null && netwkInfo.isConnected()) {
            getSupportLoaderManager().restartLoader(108, null, this);
            recyclerView.setVisibility(View.VISIBLE);
            nullArrayTextView.setText("No data fatch from server");
            button.setVisibility(View.GONE);
        } else {
            loadingIndicator.setVisibility(View.GONE);
            mEmptyStateTextView.setVisibility(View.VISIBLE);
            adapater.lv.clear();
        }
    }
}
