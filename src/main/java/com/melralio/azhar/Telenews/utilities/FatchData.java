/*
 * Loads a list of posts. The loader's background call fetches the URL, reads the whole body
 * through getdatastream and parses it as a JSON array into Tele items. Each post with featured
 * media triggers a further blocking request that resolves its image URL, and each date is
 * reformatted by setDate. The detail and top loaders also call getdatastream and setDate. The
 * parsed array is kept in the static jsArray and replaced on every parse.
 */
package com.melralio.azhar.Telenews.utilities;

import android.content.Context;
import android.support.v4.content.AsyncTaskLoader;
import android.text.Html;
import android.text.Spanned;
import android.util.Log;

import com.melralio.azhar.Telenews.R;
import com.melralio.azhar.Telenews.Tele;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FatchData extends AsyncTaskLoader<List<Tele>> {

    private static final String LOG_TAG = FatchData.class.getSimpleName();
    private String calUrl;
    /**
     * These statics are shared by all instances. fetchTeleData writes jsArray on each parse but
     * uses locals named tell and imgurl, so those two statics are not set there.
     */
    public static Tele tell;
    public static String imgurl;
    public static JSONArray jsArray;

    public FatchData(Context context , String calUrl) {
        super(context);
        this.calUrl = calUrl;
    }

    @Override
    protected void onStartLoading() {
        // Forces a new load on every start; nothing is kept between starts.
        forceLoad();
    }

    @Override
    public List<Tele> loadInBackground() {

        return getResponseFromHttpUrl(calUrl);

    }

    /**
     * Only a connect timeout is set, and there is no status check. An error status surfaces as an
     * exception from getInputStream. That exception, or any other, including runtime ones from
     * setDate, is caught below and gives null.
     */
    public static List<Tele> getResponseFromHttpUrl(String url) {

        if (url != null)
        try {

            URL ur = new URL(url);
            HttpURLConnection htp = (HttpURLConnection)ur.openConnection();
            htp.setRequestMethod("GET");
            htp.setConnectTimeout(2000);

                InputStream isp = new BufferedInputStream(htp.getInputStream());
                String data = getdatastream(isp);

            return fetchTeleData(data);

        } catch (Exception e) {
            Log.d("Url", e.toString());
            e.printStackTrace();

        }

        return null;
    }

    public static List<Tele> fetchTeleData(String data) {
        List<Tele> ls = new ArrayList<>();
         if (data != null)
        try {

            // The static jsArray and the local of the same name point to the same parsed array, so
            // the static holds the latest array even if a later element fails.
            JSONArray jsArray = FatchData.jsArray = new JSONArray(data);
            Log.d(LOG_TAG, "Array data error" + data + "JS" + jsArray);


            // A JSONException on any element abandons the whole list and returns null, not the
            // items parsed so far.
            for (int i = 0; i < jsArray.length(); i++) {

                JSONObject name = jsArray.getJSONObject(i);
                JSONObject title = name.getJSONObject("title");
                JSONObject images = name.getJSONObject("_links");

                String imgurl;
                // Without featured media, the image is the launcher icon's resource id as a
                // decimal string. With media, only the first entry is resolved, which costs one
                // more request per post.
                if (!images.has("wp:featuredmedia")) {

                    imgurl = String.valueOf(R.mipmap.ic_launcher);

                } else {

                    JSONArray jsaa = images.getJSONArray("wp:featuredmedia");
                    JSONObject url = jsaa.getJSONObject(0);
                    String mainurl = url.getString("href");
                    imgurl = getImageResource(mainurl);
                    Log.i("List Images",""+imgurl);

                }
                int id = name.getInt("id");

                String rend = title.getString("rendered");
                Log.d("Json Name", rend);

                Spanned str = Html.fromHtml(rend);
                String date = name.getString("date");
                // setDate can throw runtime exceptions on malformed dates. They are not
                // JSONException, so they pass this catch and reach the one in
                // getResponseFromHttpUrl.
                date = setDate(date);
                Tele tell = new Tele(id, str, imgurl, date);
                ls.add(tell);
                Log.d("Date parse Json", date);

            }
            return ls;
        } catch (JSONException e) {
            Log.d("fetchlistdata", e.toString());
            e.printStackTrace();
        }
         return null;
    }

    /**
     * Fetches the media object with only a connect timeout. Any failure returns null, which then
     * becomes the Tele's image value.
     */
    public static String getImageResource(String url) {

        if (url != null)
            try {
            String forimagedata;
            URL ur = new URL(url);
            HttpURLConnection http = (HttpURLConnection) ur.openConnection();
            http.setRequestMethod("GET");
            http.setConnectTimeout(2000);

            InputStream is = new BufferedInputStream(http.getInputStream());
            forimagedata = getdatastream(is);
            return fatchImages(forimagedata);

        } catch (Exception e) {
            Log.e(LOG_TAG, "Problem with the retrieving the News Images JSON result", e);
        }

        return null;
    }

    /**
     * Prefixes guid.rendered from the media JSON with a fixed host. A null input or any parse
     * error gives null; a parse error is printed to standard output rather than the Android log.
     */
    public static String fatchImages(String forimagedata) {

        if (forimagedata != null) {

            try {

                JSONObject jsonS = new JSONObject(forimagedata);
                JSONObject guid = jsonS.getJSONObject("guid");
                String render = guid.getString("rendered");
                Log.i("List image url ", render);
                return "http://www.news-site.example" + render;

            } catch (Exception e) {

                System.out.println("List image Json Parsing Error " + e.toString());
            }
        }
        return null;

    }

    /**
     * Adds a newline after every line read, so a non-empty result always ends in one and an empty
     * stream gives an empty string. An IOException yields null. Closing the reader in finally also
     * closes the wrapped stream, so callers cannot reuse it.
     */
    public static String getdatastream(InputStream isp) {
        BufferedReader bf = new BufferedReader(new InputStreamReader(isp));
        String line;
        StringBuilder sb = new StringBuilder();

        try {

            while ((line = bf.readLine()) != null) {
                sb.append(line).append("\n");
            }
            return sb.toString();
        } catch (IOException e) {
            Log.d("getdatastream", e.toString());
            e.printStackTrace();

        } finally {
            try {
                bf.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    // Turns "yyyy-MM-ddT..." into "Month dd,yyyy"
    public static String setDate(String date) {

        // Stays null for a month outside 1 to 12, which the concatenation below writes as the text
        // null.
        String month = null;

        if (date != null) {

            // For input of the form YYYY-03-05T..., the parts are YYYY, 03 and 05, and
            // Integer.valueOf gives 3, so the result is March 05,YYYY with the day's leading zero
            // kept. Input with fewer than two dashes, or a non-numeric month, throws a runtime
            // exception.
            String[] strDate = date.split("T");
            String Date = strDate[0];
            String[] strFinal = Date.split("-");


            int onJson = Integer.valueOf(strFinal[1]);
            switch (onJson) {

                case 1:
                    month = "January";
                    break;
                case 2:
                    month = "February";
                    break;
                case 3:
                    month = "March";
                    break;
                case 4:
                    month = "April";
                    break;
                case 5:
                    month = "May";
                    break;
                case 6:
                    month = "June";
                    break;
                case 7:
                    month = "July";
                    break;
                case 8:
                    month = "August";
                    break;
                case 9:
                    month = "September";
                    break;
                case 10:
                    month = "October";
                    break;
                case 11:
                    month = "November";
                    break;
                case 12:
                    month = "December";
                    break;
            }
            date = month + " " + strFinal[2] + "," + strFinal[0];
        }

        // A null date is returned as null.
        return date;
    }
}
