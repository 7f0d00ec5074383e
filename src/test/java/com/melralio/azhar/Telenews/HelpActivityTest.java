package com.melralio.azhar.Telenews;

import android.net.NetworkInfo;
import android.view.View;

import com.melralio.azhar.Telenews.utilities.FatchData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static com.melralio.azhar.Telenews.TestSupport.setNetwork;
import static com.melralio.azhar.Telenews.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HelpActivityTest {

    @Before
    public void startSite() throws Exception {
        TestSupport.startNewsSite();
    }

    private HelpActivity openAboutUs() {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        shadowOf(main).clickMenuItem(R.id.menu_about);
        return Robolectric.buildActivity(HelpActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
    }

    @Test
    public void showsTheAboutPageTitleAndContent() throws Exception {
        HelpActivity help = openAboutUs();
        waitUntil(() -> help.about.getText().length() > 0);
        assertEquals("About & contact", help.about.getText().toString());
        assertEquals("<p>Telenews brings you the news of the day.</p><p>Write to us at the newsroom.</p>",
                shadowOf(help.wv).getLastLoadDataWithBaseURL().data);
    }

    @Test
    public void opensBeforeAnyNewsListHasLoaded() throws Exception {
        FatchData.jsArray = null;
        HelpActivity help = Robolectric.setupActivity(HelpActivity.class);
        waitUntil(() -> help.about.getText().length() > 0);
    }

    @Test
    public void withoutNetworkShowsTheEmptyLayoutAndRefreshFetchesAgain() throws Exception {
        NetworkInfo network = setNetwork(null);
        HelpActivity help = openAboutUs();
        assertEquals(View.VISIBLE, help.findViewById(R.id.empty_layout).getVisibility());

        setNetwork(network);
        help.button.performClick();
        waitUntil(() -> help.about.getText().length() > 0);
        assertEquals(View.GONE, help.findViewById(R.id.empty_layout).getVisibility());
    }
}
