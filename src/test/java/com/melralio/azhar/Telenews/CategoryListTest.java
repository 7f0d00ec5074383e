package com.melralio.azhar.Telenews;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import static com.melralio.azhar.Telenews.TestSupport.pullToRefresh;
import static com.melralio.azhar.Telenews.TestSupport.selectTab;
import static com.melralio.azhar.Telenews.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CategoryListTest {

    private ActivityController<MainActivity> app;
    private MainActivity activity;

    @Before
    public void startApp() throws Exception {
        TestSupport.startNewsSite();
        app = Robolectric.buildActivity(MainActivity.class).setup();
        activity = app.get();
    }

    @Test
    public void eachTabListsTheFirstPageOfItsCategory() throws Exception {
        // The newest post of Sci-Tech, Business, Innovation, Health, Automotive, Sport, Travel, Others
        int[] newest = {1001, 1020, 1030, 1040, 1050, 1060, 1070, 1080};
        for (int tab = 1; tab <= newest.length; tab++) {
            Fragment fragment = selectTab(activity, tab);
            TeleAdapater adapter = (TeleAdapater) ((RecyclerView) fragment.getView().findViewById(R.id.recycler))
                    .getAdapter();
            waitUntil(() -> adapter.getItemCount() > 0);
            assertEquals("tab " + tab, newest[tab - 1], adapter.lv.get(0).id);
            assertEquals(View.VISIBLE, fragment.getView().findViewById(R.id.section).getVisibility());
        }
    }

    @Test
    public void loadMoreAppendsTheNextPageAndFailsPastTheLastThenPullToRefreshGoesBack() throws Exception {
        SciTechFragment sciTech = selectTab(activity, 1);
        waitUntil(() -> sciTech.adapater.getItemCount() == 10);

        sciTech.btn.performClick();
        waitUntil(() -> sciTech.adapater.getItemCount() == 12);
        assertEquals(1012, sciTech.adapater.lv.get(11).id);
        assertEquals("December 05,2026", sciTech.adapater.lv.get(11).dat);

        int toasts = ShadowToast.shownToastCount();
        sciTech.btn.performClick();
        waitUntil(() -> ShadowToast.shownToastCount() >= toasts + 2);
        assertEquals("Loaded failed. Error UNKNOWN", ShadowToast.getTextOfLatestToast());
        assertEquals(12, sciTech.adapater.getItemCount());

        pullToRefresh(sciTech.swipeRefreshLayout);
        waitUntil(() -> sciTech.adapater.getItemCount() == 10);
        assertEquals(2, sciTech.page_id);
    }

    @Test
    public void pullToRefreshAfterLoadMoreStopsTheSpinnerAndLoadMoreGoesOnFromPageTwo() throws Exception {
        TravelFragment travel = selectTab(activity, 7);
        waitUntil(() -> travel.adapater.getItemCount() == 10);
        travel.btn.performClick();
        waitUntil(() -> travel.adapater.getItemCount() == 11);

        pullToRefresh(travel.swipeRefreshLayout);
        waitUntil(() -> travel.adapater.getItemCount() == 10);
        assertFalse(travel.swipeRefreshLayout.isRefreshing());

        travel.btn.performClick();
        waitUntil(() -> travel.adapater.getItemCount() == 11);
        assertEquals(1170, travel.adapater.lv.get(10).id);
    }

    @Test
    public void loadMoreThatFailsAfterTheAppIsClosedIsDropped() throws Exception {
        AutoMotiveFragment automotive = selectTab(activity, 5);
        waitUntil(() -> automotive.adapater.getItemCount() == 2);
        automotive.btn.performClick();
        // The site turns down page 2 while the user closes the app.
        Thread.sleep(2000);
        app.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
