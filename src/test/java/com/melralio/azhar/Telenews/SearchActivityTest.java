package com.melralio.azhar.Telenews;

import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static com.melralio.azhar.Telenews.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {

    private SearchActivity search;

    @Before
    public void openSearch() throws Exception {
        TestSupport.startNewsSite();
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        shadowOf(main).clickMenuItem(R.id.menu_search);
        search = Robolectric.buildActivity(SearchActivity.class, shadowOf(main).getNextStartedActivity())
                .setup().get();
        waitUntil(() -> search.loadingIndicator.getVisibility() == View.GONE);
    }

    @Test
    public void opensListingTheNewestPosts() {
        assertEquals(10, search.adapater.getItemCount());
        assertEquals(1001, search.adapater.lv.get(0).id);
    }

    @Test
    public void typingOrTheSearchKeyListsMatchesAndARowOpensTheDetail() throws Exception {
        search.mSearchBoxEditText.setText("robots");
        waitUntil(() -> search.adapater.getItemCount() == 1);
        assertEquals(1003, search.adapater.lv.get(0).id);
        assertEquals(View.VISIBLE, search.recyclerView.getVisibility());

        List<Tele> typed = search.adapater.lv;
        search.mSearchBoxEditText.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitUntil(() -> search.adapater.lv != typed && search.adapater.getItemCount() == 1);

        search.recyclerView.getChildAt(0).performClick();
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(DetailActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("1003", opened.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void noMatchShowsTheEmptyLayoutAndTheErrorImage() throws Exception {
        search.mSearchBoxEditText.setText("zebra");
        waitUntil(() -> search.searchImage.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, search.findViewById(R.id.empty_layout).getVisibility());
        assertEquals(0, search.adapater.getItemCount());
    }

    @Test
    public void clearEmptiesTheBoxAndHidesTheList() throws Exception {
        search.mSearchBoxEditText.setText("robots");
        waitUntil(() -> search.adapater.getItemCount() == 1);

        search.mClearText.performClick();
        assertEquals("", search.mSearchBoxEditText.getText().toString());
        assertEquals(View.GONE, search.recyclerView.getVisibility());
        assertEquals(View.GONE, search.mClearText.getVisibility());
    }
}
