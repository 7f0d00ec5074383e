/*
 * Loads a list of top posts into TopTele items, parsing the array as FatchData does but adding a
 * category name per post. Each post can trigger more blocking requests: one for its featured
 * media, and one for each entry in its categories array to fetch a category JSON. fatchNames
 * leaves the category name in the static nameCate, which is read when the item is built. Title
 * text and category results pass through static fields that every instance shares and that are
 * overwritten post by post.
 */
package com.melralio.azhar.Telenews.utilities;

import android.content.Context;
import android.support.v4.content.AsyncTaskLoader;
import android.text.Html;
import android.util.Log;

import com.melralio.azhar.Telenews.R;
import com.melralio.azhar.Telenews.TopTele;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FatchTop extends AsyncTaskLoader<List<TopTele>> {

    private String calUrl;
    /**
     * These static fields are rewritten for each post. contactVar holds the raw title HTML, str
     * its plain-text form, cateName the raw category JSON and nameCate the parsed category name.
     */
    static String str;
    String contactContent;
    static String contactVar;
    static String cateName;
    static String nameCate;

    public FatchTop(Context context , String calUrl) {
        super(context);
        this.calUrl = calUrl;
    }

    @Override
    protected void onStartLoading() {
        forceLoad();
    }

    @Override
    public List<TopTele> loadInBackground() {

        return TopgetResponseFromHttpUrl(calUrl);

    }
    /**
     * Sets no connect or read timeout. Any failure, including an error status raised by
     * getInputStream, returns null.
     */
    public static List<TopTele> TopgetResponseFromHttpUrl(String url){

        if (url != null)
            try {

                URL ur = new URL(url);
                HttpURLConnection htp = (HttpURLConnection)ur.openConnection();
                htp.setRequestMethod("GET");
                InputStream isp = new BufferedInputStream(htp.getInputStream());
                String data = FatchData.getdatastream(isp);

                return TopfetchTeleData(data);
            } catch (Exception e) {
                Log.d("Url", e.toString());
                e.printStackTrace();
            }

        return null;
    }

    public static List<TopTele> TopfetchTeleData(String data){

        List<TopTele> ls = new ArrayList<>();

        if (data != null )
            try {

                // If the array fails to parse, or any element fails with JSONException, the whole
                // list is abandoned and null is returned.
                JSONArray js = new JSONArray(data);
                for (int i = 0; i < js.length(); i++) {


                    JSONObject name = js.getJSONObject(i);
                    JSONObject title = name.getJSONObject("title");
                    JSONObject images = name.getJSONObject("_links");

                    String imgurl;
                    if ( !images.has("wp:featuredmedia")){

                        imgurl =  String.valueOf(R.mipmap.ic_launcher);

                    }else {

                        JSONArray jsaa = images.getJSONArray("wp:featuredmedia");
                        JSONObject url = jsaa.getJSONObject(0);
                        String mainurl = url.getString("href");
                        imgurl = TopgetImageResource(mainurl);
                        Log.i("Top list Images", "" + imgurl);

                    }

                    int id = name.getInt("id");
                     contactVar =  title.getString("rendered");

                    Log.d("Json", contactVar);

                    // The Html.fromHtml output is flattened to a String here, so the TopTele title
                    // keeps no styling, unlike Tele titles.
                    str = String.valueOf(Html.fromHtml(contactVar));

                    String date = name.getString("date");

                    // for Date
                    date = FatchData.setDate(date);

                    // A post with an empty categories array skips the loop. nameCate then keeps
                    // the previous post's value (or null for the first post), and that value is
                    // stored in the item.
                    JSONArray cate = name.getJSONArray("categories");

                    for (int j = 0; j < cate.length(); j++) {
                        js.getJSONObject(i);
                        // The category id sent is the entry at index 0 of the categories array.
                        int catnum = cate.getInt(0);
String builUrl = "http://www.news-site.example/wp-json/wp/v2/categories/" + catnum;
                       // cateName receives the raw category JSON that fatchNames returns; the name
                       // itself arrives through the nameCate side effect.
                       cateName = returnCatName(builUrl);
                        Log.i("Name of Category Url:", builUrl);
                        Log.i("Category showing", String.valueOf(catnum));
                        System.out.println("Categories Name = " + cateName);
                        System.out.println("Name of category in For loop" + nameCate);
                    }
// The category comes from nameCate, not cateName. If the category request failed, nameCate still
// holds the earlier value.
ls.add(new TopTele(id, str, imgurl,nameCate, date));
                }


                return ls;

            } catch (JSONException e) {

                Log.d("fetchlistdata", e.toString());
                e.printStackTrace();
            }
        return null;
    }

    /**
     * Does the same media lookup as FatchData, with only a connect timeout; failures give null as
     * the item's image.
     */
    private static String TopgetImageResource(String url) {

        String forimagedata;

        if ( url != null )
            try {

                URL ur = new URL(url);
                HttpURLConnection http = (HttpURLConnection) ur.openConnection();
                http.setRequestMethod("GET");
                http.setConnectTimeout(2000);


                InputStream is = new BufferedInputStream(http.getInputStream());
                forimagedata = FatchData.getdatastream(is);

                return TopfatchImages(forimagedata);

            } catch (Exception e) {

                Log.d("Url", e.toString());
                e.printStackTrace();

            }

        return null;

    }

    private static String TopfatchImages( String forimagedata ) {

        String render;

        if ( forimagedata != null ) {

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

    /**
     * Fetches the category object and returns its raw JSON through fatchNames. Any exception
     * returns null and leaves nameCate unchanged.
     */
    private static String returnCatName(String builUrl) {

        String catJson;

        if ( builUrl != null )
            try {

                URL ur = new URL(builUrl);
                HttpURLConnection http = (HttpURLConnection) ur.openConnection();
                http.setRequestMethod("GET");
                http.setConnectTimeout(2000);

                InputStream is = new BufferedInputStream(http.getInputStream());
                catJson = FatchData.getdatastream(is);
              return  fatchNames(catJson);
             } catch (Exception e) {
                Log.e("", "Problem with the retrieving the News Images JSON result", e);
            }

        return null;
    }

    // Stores the category name in nameCate and hands back the raw JSON
    private static String fatchNames(String catJson){

        // Returns catJson whether or not parsing succeeds. On a JSONException nameCate keeps its
        // earlier value, and a null input is returned as null.
        if ( catJson != null )
            try {

                JSONObject jsonS = new JSONObject(catJson);
                nameCate = jsonS.getString("name");

                System.out.println("Name of Categories fatch Name "+nameCate+"\n"+contactVar);

            } catch (JSONException e) {
                e.printStackTrace();

        }

        return catJson;
    }
}
