/*
 * Loads one post for a detail screen. The loader's background call requests the given URL, reads
 * the body as text and parses it into a one-item list of DetailTele. While parsing, it makes a
 * second blocking request for the featured media to find an image URL. The post's link, raw
 * content HTML and chosen image are also left in public static fields, and each parse overwrites
 * them.
 */
package com.melralio.azhar.Telenews.utilities;

import android.content.Context;
import android.support.v4.content.AsyncTaskLoader;
import android.text.Html;
import android.text.Spanned;
import android.util.Log;

import com.melralio.azhar.Telenews.DetailTele;
import com.melralio.azhar.Telenews.R;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DetailFatch extends AsyncTaskLoader<List<DetailTele>> {

    /**
     * All three statics are written by each DetfetchDetailData call and hold values from the last
     * post parsed. conRe is the content HTML left unconverted. strImage is either an image URL or
     * the launcher icon's resource id written as a decimal string.
     */
    public static String shareLink;
    public static String conRe;
    public static String strImage;
    private String calUrl;
    private static final String LOG_TAG = DetailFatch.class.getSimpleName();
    private Context mcontext;


    public DetailFatch(Context context, String calUrl) {
        super(context);
        mcontext = context;
        this.calUrl = calUrl;
    }

    @Override
    protected void onStartLoading() {
        // Every start forces a new load, so each start repeats the network requests.
        forceLoad();
    }

    @Override
    public List<DetailTele> loadInBackground() {

        // Runs on the loader's worker thread, so the blocking HTTP calls below, including the
        // image lookup, stay off the main thread.
        return DetgetResponseFromHttpUrl(calUrl);

    }

    /**
     * A null URL gives null, and so does a failed request. data then stays empty, or is null from
     * getdatastream, and the parser rejects both.
     */
    public static List<DetailTele> DetgetResponseFromHttpUrl(String url){

        String data = "";

        if (url == null) {
            return null;
        }
        try {
            URL ur = new URL(url);
            HttpURLConnection htp = (HttpURLConnection)ur.openConnection();
            htp.setRequestMethod("GET");
            // Both timeouts are 2000 ms, so a slow server ends in the catch below.
            htp.setReadTimeout(2000);
            htp.setConnectTimeout(2000);

            if (htp.getResponseCode() == HttpURLConnection.HTTP_OK) {
                InputStream isp = new BufferedInputStream(htp.getInputStream());
                 data = FatchData.getdatastream(isp);

            } else {
                Log.e(LOG_TAG, "Error Reponse Code " + htp.getResponseCode());
            }
        } catch (Exception e) {
            Log.e(LOG_TAG, "Problem with the retrieving the News JSON result", e);
        }

        // Called even after a failed request; the empty or null string is left to the parser's own
        // handling.
        return DetfetchDetailData(data);
    }

    /**
     * Expects one post object. Any missing key (_links, link, content, title, rendered) throws
     * JSONException and the method returns null, but statics assigned before that point keep their
     * new values.
     */
    public static List<DetailTele> DetfetchDetailData(String data) {

        List<DetailTele> ls = new ArrayList<>();
        JSONObject jsO = null;

        try {

            if (data != null) {
                jsO = new JSONObject(data);
                // for images
                JSONObject images = jsO.getJSONObject("_links");

                // A post with no featured media falls back to the launcher icon's resource id as a
                // decimal string, so strImage may hold either a URL or that number.
                if (!images.has("wp:featuredmedia")) {

                    strImage = String.valueOf(R.mipmap.ic_launcher);

                } else {

                    // Only the first media entry is used. Its href is fetched synchronously by
                    // DetgetImageResource, which can return null.
                    JSONArray jsaa = images.getJSONArray("wp:featuredmedia");
                    JSONObject url = jsaa.getJSONObject(0);
                    String mainurl = url.getString("href");
                    strImage = DetgetImageResource(mainurl);
                    Log.i("Images in Details",""+strImage);

                }

                shareLink = jsO.getString("link");
                Log.i("ShareLink",shareLink);

                JSONObject con = jsO.getJSONObject("content");
                JSONObject title = jsO.getJSONObject("title");

                String rendertitle = title.getString("rendered");
                conRe = con.getString("rendered");

                Log.d("Json Name", rendertitle);
                Log.d("Json Name", "" + conRe);
                // The title becomes styled text here, while the content HTML stays a raw string in
                // conRe.
                Spanned str2 = Html.fromHtml(rendertitle);

                // The first argument is the count of top-level keys in the post object, not a
                // field read from it.
                ls.add(new DetailTele(jsO.length(), conRe,str2,strImage));
                return ls;

            }

        } catch (JSONException e) {
            Log.d("fetchlistdata", e.toString());
            e.printStackTrace();
        }

        return null;
    }
    /**
     * Uses the same request pattern as DetgetResponseFromHttpUrl, but for the media object. A
     * failed request leaves the body empty, which DetfatchImages turns into null.
     */
    public static String DetgetImageResource(String url) {

        String forimagedata = "";

        if (url == null) {
            return null;
        }
        try {
            URL ur = new URL(url);
            HttpURLConnection http = (HttpURLConnection) ur.openConnection();
            http.setRequestMethod("GET");
            http.setReadTimeout(2000);
            http.setConnectTimeout(2000);

            if (http.getResponseCode() == HttpURLConnection.HTTP_OK) {
                InputStream is = new BufferedInputStream(http.getInputStream());
                forimagedata = FatchData.getdatastream(is);
            } else {

                Log.e(LOG_TAG, "Error Reponse Code " + http.getResponseCode());
            }


        } catch (Exception e) {
            Log.e(LOG_TAG, "Problem with the retrieving the News JSON result", e);
        }
        return DetfatchImages(forimagedata);
    }

    /**
     * Reads guid.rendered from the media JSON and puts a fixed host prefix before it; for example,
     * a rendered value of /a.jpg becomes that prefix followed by /a.jpg. A null input or any parse
     * error is logged and yields null.
     */
    private static String DetfatchImages(String forimagedata) {

        String render = null;
        if (forimagedata != null) {

            try {

                JSONObject jsonS = new JSONObject(forimagedata);
                JSONObject guid = jsonS.getJSONObject("guid");
                render = guid.getString("rendered");
                Log.i("image url ", render);
                return "http://www.news-site.example" + render;

            } catch (Exception e) {

                Log.i("Json Parsing Data ", e.toString());
            }
        }
        return null;
    }
}
