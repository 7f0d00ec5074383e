package com.melralio.azhar.Telenews;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static com.melralio.azhar.Telenews.TestSupport.clickUpArrow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SocialActivityTest {

    @Test
    public void eachRowOpensItsAddressAndBackCloses() {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        shadowOf(main).clickMenuItem(R.id.menu_social);
        SocialActivity social = Robolectric.buildActivity(SocialActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        assertEquals("https://twitter.com/examplenews", social.txt_socialpage_2.getText().toString());

        int[] rows = {R.id.ly_socialpage_1, R.id.ly_socialpage_2, R.id.ly_socialpage_3};
        String[] addresses = {"https://www.facebook.com/examplenews/?fref=ts", "https://twitter.com/examplenews",
                "https://www.instagram.com/examplenews/?hl=en"};
        for (int i = 0; i < rows.length; i++) {
            social.findViewById(rows[i]).performClick();
            Intent opened = shadowOf(social).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, opened.getAction());
            assertEquals(addresses[i], opened.getDataString());
        }

        clickUpArrow(social.toolbar_socialpage);
        assertTrue(social.isFinishing());
    }
}
