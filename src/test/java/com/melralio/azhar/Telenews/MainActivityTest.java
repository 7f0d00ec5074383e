package com.melralio.azhar.Telenews;

import android.content.Intent;
import android.net.NetworkInfo;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.melralio.azhar.Telenews.utilities.FatchData;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static com.melralio.azhar.Telenews.TestSupport.pullToRefresh;
import static com.melralio.azhar.Telenews.TestSupport.selectTab;
import static com.melralio.azhar.Telenews.TestSupport.setNetwork;
import static com.melralio.azhar.Telenews.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Before
    public void startSite() throws Exception {
        TestSupport.startNewsSite();
    }

    @Test
    public void showsNineTabsAndMenuOpensEachScreen() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        String[] titles = {"Top Stories", "Sci-Tech", "Business", "Innovation", "Health", "Automotive", "Sport",
                "Travel", "Others"};
        assertEquals(titles.length, MainActivity.tabLayout.getTabCount());
        for (int i = 0; i < titles.length; i++) {
            assertEquals(titles[i], MainActivity.tabLayout.getTabAt(i).getText().toString());
        }
        int[] items = {R.id.menu_search, R.id.menu_about, R.id.menu_social};
        Class<?>[] screens = {SearchActivity.class, HelpActivity.class, SocialActivity.class};
        for (int i = 0; i < items.length; i++) {
            shadowOf(activity).clickMenuItem(items[i]);
            Intent started = shadowOf(activity).getNextStartedActivity();
            assertEquals(screens[i].getName(), started.getComponent().getClassName());
        }
    }

    @Test
    public void topStoriesListLatestPosts() throws Exception {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        TopFragment top = (TopFragment) activity.getSupportFragmentManager().getFragments().get(0);
        waitUntil(() -> top.adapter.getItemCount() == 10);
        RecyclerView list = top.recyclerView;
        View first = list.getChildAt(0);
        assertEquals("Quantum chip passes its first field trial", text(first, R.id.last_text));
        assertEquals("Sci-Tech", text(first, R.id.catName));
        assertEquals("December 16,2026", text(first, R.id.last_text_time));

        List<TopTele> loaded = top.adapter.lv;
        pullToRefresh(top.swipeRefreshLayout);
        waitUntil(() -> top.adapter.lv != loaded);
        assertEquals(10, top.adapter.getItemCount());
    }

    @Test
    public void withoutNetworkListsShowTheEmptyLayoutAndRefreshLoadsAgain() throws Exception {
        NetworkInfo network = setNetwork(null);
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        TopFragment top = (TopFragment) activity.getSupportFragmentManager().getFragments().get(0);
        SciTechFragment sciTech = selectTab(activity, 1);
        for (Fragment list : new Fragment[]{top, sciTech}) {
            assertEquals(View.VISIBLE, list.getView().findViewById(R.id.empty_layout).getVisibility());
            assertEquals(View.VISIBLE, list.getView().findViewById(R.id.refresh).getVisibility());
        }
        assertEquals(View.GONE, MainActivity.tabLayout.getVisibility());

        setNetwork(network);
        top.button.performClick();
        waitUntil(() -> top.adapter.getItemCount() == 10);
        assertEquals(View.GONE, top.getView().findViewById(R.id.empty_layout).getVisibility());

        pullToRefresh(sciTech.swipeRefreshLayout);
        waitUntil(() -> sciTech.adapater.getItemCount() == 10);
        assertEquals(View.VISIBLE, sciTech.recyclerView.getVisibility());

        // No category list has loaded since the app started when Business's refresh is tapped.
        BusinessFragment business = (BusinessFragment) activity.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.viewpager + ":2");
        FatchData.jsArray = null;
        business.button.performClick();
        waitUntil(() -> business.adapater.getItemCount() == 2);
        assertEquals(View.GONE, business.loadingIndicator.getVisibility());
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
