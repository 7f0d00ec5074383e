package com.melralio.azhar.Telenews;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static com.melralio.azhar.Telenews.TestSupport.clickUpArrow;
import static com.melralio.azhar.Telenews.TestSupport.selectTab;
import static com.melralio.azhar.Telenews.TestSupport.setNetwork;
import static com.melralio.azhar.Telenews.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DetailActivityTest {

    @Before
    public void startSite() throws Exception {
        TestSupport.startNewsSite();
    }

    @Test
    public void tappedRowOpensThePostAndItsShareIntent() throws Exception {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        TopFragment top = (TopFragment) main.getSupportFragmentManager().getFragments().get(0);
        waitUntil(() -> top.adapter.getItemCount() == 10);
        top.recyclerView.getChildAt(0).performClick();
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(DetailActivity.class.getName(), opened.getComponent().getClassName());

        DetailActivity detail = Robolectric.buildActivity(DetailActivity.class, opened).setup().get();
        waitUntil(() -> detail.adapater.getItemCount() == 1);
        assertEquals("Quantum chip passes its first field trial",
                ((TextView) detail.findViewById(R.id.detail_content)).getText().toString());
        assertEquals("http://www.news-site.example/wp-content/uploads/teal.png", detail.adapater.lv.get(0).imag);
        String page = shadowOf(detail.wv).getLastLoadDataWithBaseURL().data;
        assertTrue(page, page.contains("max-width:100%") && page.contains("Error rates stayed low."));

        shadowOf(detail).clickMenuItem(R.id.menu_item_share);
        Intent share = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith(" :https://www.newsportal.example/?p=1001"));

        clickUpArrow(detail.toolbar_socialpage);
        assertTrue(detail.isFinishing());
    }

    @Test
    public void categoryRowOpensItsPost() throws Exception {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        BusinessFragment business = selectTab(main, 2);
        waitUntil(() -> business.adapater.getItemCount() == 2);
        business.recyclerView.getChildAt(1).performClick();
        assertEquals("1021", shadowOf(main).getNextStartedActivity().getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void postTheSiteNoLongerHasShowsTheEmptyLayoutWithItsRefreshButton() throws Exception {
        Intent intent = new Intent().putExtra(Intent.EXTRA_TEXT, "1999");
        DetailActivity detail = Robolectric.buildActivity(DetailActivity.class, intent).setup().get();
        waitUntil(() -> detail.loadingIndicator.getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, detail.findViewById(R.id.empty_layout).getVisibility());
        assertEquals(View.VISIBLE, detail.button.getVisibility());
    }

    @Test
    public void withoutNetworkShowsTheEmptyLayout() {
        setNetwork(null);
        Intent intent = new Intent().putExtra(Intent.EXTRA_TEXT, "1001");
        // Only created: the site's stand-in still answers the loader, which a real outage would not.
        DetailActivity detail = Robolectric.buildActivity(DetailActivity.class, intent).create().get();
        assertEquals(View.VISIBLE, detail.findViewById(R.id.empty_layout).getVisibility());
    }
}
