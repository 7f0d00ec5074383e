/*
 * Shows an about page: a title in a TextView and HTML content in a WebView, both taken from one
 * JSON response. onCreate wires the views, the toolbar and the WebView settings, then starts
 * GetContacts only when a network is connected; otherwise it shows the empty layout, whose retry
 * button repeats the same check. GetContacts fetches the body through HttpHandler on a background
 * thread and stores the parsed title and content in the activity fields contactVar and
 * contactContent. Its onPostExecute then reads those fields on the UI thread to fill the screen.
 */
package com.melralio.azhar.Telenews;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.text.Spanned;
import android.util.Log;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

import org.json.JSONException;
import org.json.JSONObject;

public class HelpActivity extends AppCompatActivity {
    private String TAG = HelpActivity.class.getSimpleName();
    TextView about;
    /**
     * Filled by GetContacts.doInBackground from page.title and page.content, then read in
     * onPostExecute; they stay null when the fetch or the parse fails.
     */
    String contactVar,contactContent;
    Toolbar toolbar_socialpage;
    Button button;
    private LinearLayout mEmptyStateTextView;
    View loadingIndicator;
    TextView nullArrayTextView;
    WebView wv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help);
        mEmptyStateTextView = (LinearLayout) findViewById(R.id.empty_layout);
        nullArrayTextView = (TextView) findViewById(R.id.empty_text);
        button= (Button) findViewById(R.id.refresh);

        // Retry hides the empty layout and shows the spinner before checking the network, and puts
        // the empty layout back if still offline. loadingIndicator is only assigned further down
        // in onCreate, and onCreate has finished before any click can arrive.
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mEmptyStateTextView.setVisibility(View.GONE);
                loadingIndicator.setVisibility(View.VISIBLE);
                ConnectivityManager cnmg= (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo netwkInfo=cnmg.getActiveNetworkInfo();
                if (netwkInfo!=null && netwkInfo.isConnected()){
                    new GetContacts().execute();
                }
                else {
                    loadingIndicator.setVisibility(View.GONE);
                    mEmptyStateTextView.setVisibility(View.VISIBLE);
                }
            }
        });

        toolbar_socialpage = (Toolbar) findViewById(R.id.toolbar_socialpage);
        setSupportActionBar(toolbar_socialpage);
        // The up arrow shown here is routed to onBackPressed just below, so it leaves this screen
        // the same way as the back key.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("About us");
        toolbar_socialpage.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        about = (TextView) findViewById(R.id.about);
        wv = (WebView) findViewById(R.id.webview);

        // Some settings are set twice: the later setAppCacheEnabled(true) and
        // setCacheMode(LOAD_DEFAULT) calls override the earlier false and LOAD_NO_CACHE, so
        // caching ends up on.
        WebSettings webSettings = wv.getSettings();
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setAppCacheEnabled(false);
        webSettings.setPluginState(WebSettings.PluginState.ON);

        // With network images blocked, images that the content references by remote URL are not
        // fetched, even though automatic image loading is switched on.
        webSettings.setBlockNetworkImage(true);
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setGeolocationEnabled(false);
        webSettings.setNeedInitialFocus(false);

        webSettings.setSaveFormData(false);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setDefaultFontSize(16);
        webSettings.setAppCacheEnabled(true);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);

        wv.setWebChromeClient(new WebChromeClient());
        // The cache path is built from the package name, e.g. package a.b gives
        // /data/data/a.b/cache.
        wv.getSettings().setAppCachePath("/data/data/" + getPackageName() + "/cache");
        wv.getSettings().setAllowFileAccess(false);

        loadingIndicator=findViewById(R.id.loading_indicator);
        ConnectivityManager cnmg= (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netwkInfo=cnmg.getActiveNetworkInfo();
        if (netwkInfo!=null && netwkInfo.isConnected()){
            // The two lines after the fetch set the empty text and hide the retry button.
            new GetContacts().execute();
            nullArrayTextView.setText("No data fatch from server");
            button.setVisibility(View.GONE);
        }
        else {
            loadingIndicator.setVisibility(View.GONE);
            mEmptyStateTextView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The three Void type arguments mean no input, progress or result is passed, so the data
     * travels through the activity fields. Views are only touched in onPostExecute, which runs on
     * the UI thread.
     */
    private class GetContacts extends AsyncTask<Void,Void,Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            HttpHandler sh = new HttpHandler();
            // Making a request to url and getting response
            String urlCon = "https://newsportal.example/about-us/?json=1";
            String jsonStr = null;
            try {
                jsonStr = sh.getResponseFromHttpUrl(urlCon);
            } catch (IOException e) {
                e.printStackTrace();
            }
            Log.e(TAG, "Response from url: " + jsonStr);
            if (jsonStr != null) {
                try {
                    JSONObject jsonObj = new JSONObject(jsonStr);
                    // The response must be an object holding a page object with string title and
                    // content; a missing key throws JSONException, which is shown as a toast.
                    JSONObject obj = jsonObj.getJSONObject("page");
                    contactVar = obj.getString("title");
                    contactContent = obj.getString("content");
                    Log.d("Contact page Data", contactVar);
                    Log.d("Contact page Data", contactContent);
                } catch (final JSONException e) {
                    Log.e(TAG, "Json parsing error: " + e.getMessage());
                    // Toasts are posted with runOnUiThread because doInBackground runs off the UI
                    // thread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(getApplicationContext(),
                                    "Json parsing error: " + e.getMessage(),
                                    Toast.LENGTH_LONG)
                                    .show();
                        }
                    });
                }
            } else {
                Log.e(TAG, "Couldn't get json from server.");
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(getApplicationContext(),
                                "Couldn't get json from server. Check LogCat for possible errors!",
                                Toast.LENGTH_LONG)
                                .show();
                    }
                });
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // The spinner and the empty layout are hidden whatever the outcome, because failures
            // were already reported by toast.
            loadingIndicator.setVisibility(View.GONE);
            mEmptyStateTextView.setVisibility(View.GONE);
            // the title is missing when the page could not be fetched or parsed
            if (contactVar != null) {
                // The title may hold HTML tags or entities, so it is converted to styled text
                // rather than shown raw.
                Spanned str = Html.fromHtml(contactVar);
                about.setText(str);
                Log.i("Title =",str.toString());
            }
            wv.loadDataWithBaseURL("", contactContent, "text/html", "UTF-8", "");

            }
    }

    private class HttpHandler {

        private final String TAG = HttpHandler.class.getSimpleName();

        public HttpHandler() {

        }

        /**
         * Reads the whole response body as one string: the \A delimiter matches only at the start
         * of input, so next() returns everything up to the end of the stream. An empty body gives
         * null, and the connection is disconnected in finally whether reading succeeds or throws.
         */
        public String getResponseFromHttpUrl(String reqUrl) throws IOException {
            URL url = new URL(reqUrl);

            HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
            try {
                InputStream in = urlConnection.getInputStream();

                Scanner scanner = new Scanner(in);
                scanner.useDelimiter("\\A");

                boolean hasInput = scanner.hasNext();
                if (hasInput) {
                    return scanner.next();
                } else {
                    return null;
                }
            } finally {
                urlConnection.disconnect();
            }
        }
    }
}
