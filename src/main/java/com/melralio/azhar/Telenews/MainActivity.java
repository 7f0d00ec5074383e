package com.melralio.azhar.Telenews;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;

/**
 * Launcher screen: the toolbar, the category tabs over their pager, and a menu that opens Search,
 * About us and the Social page.
 */
public class MainActivity extends AppCompatActivity {

    /**
     * Shared with the fragments, which show or hide it by their network state.
     */
    public static TabLayout tabLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));

        // Assigned before the pager creates any fragment, since each one reads it.
        tabLayout = (TabLayout) findViewById(R.id.tabs);
        ViewPager viewPager = (ViewPager) findViewById(R.id.viewpager);
        viewPager.setAdapter(new FragmentCategory(this, getSupportFragmentManager()));
        tabLayout.setupWithViewPager(viewPager);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.menu_search) {
            startActivity(new Intent(this, SearchActivity.class));
        } else if (id == R.id.menu_about) {
            startActivity(new Intent(this, HelpActivity.class));
        } else if (id == R.id.menu_social) {
            startActivity(new Intent(this, SocialActivity.class));
        } else {
            return super.onOptionsItemSelected(item);
        }
        return true;
    }
}
