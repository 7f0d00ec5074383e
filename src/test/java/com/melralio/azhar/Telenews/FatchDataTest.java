package com.melralio.azhar.Telenews;

import com.melralio.azhar.Telenews.utilities.FatchData;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class FatchDataTest {

    @Test
    public void setDateWritesMonthDayCommaYear() {
        assertEquals("January 09,2026", FatchData.setDate("2026-01-09T08:00:00"));
        assertEquals("October 31,2025", FatchData.setDate("2025-10-31T23:59:59"));
        assertEquals("December 01,2024", FatchData.setDate("2024-12-01T00:00:00"));
    }

    @Test
    public void postWithoutFeaturedMediaTakesTheLauncherIcon() {
        List<Tele> posts = FatchData.fetchTeleData("[{\"id\":7,\"date\":\"2026-05-02T10:00:00\","
                + "\"title\":{\"rendered\":\"Fish &amp; chips\"},\"_links\":{}}]");
        assertEquals(1, posts.size());
        assertEquals(String.valueOf(R.mipmap.ic_launcher), posts.get(0).img);
        assertEquals("Fish & chips", posts.get(0).title.toString());
        assertEquals("May 02,2026", posts.get(0).dat);
    }

    @Test
    public void errorBodyGivesNoList() {
        assertNull(FatchData.fetchTeleData("{\"code\":\"rest_post_invalid_page_number\",\"data\":{\"status\":400}}"));
    }
}
