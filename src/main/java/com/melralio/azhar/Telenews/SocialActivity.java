package com.melralio.azhar.Telenews;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

/**
 * Social links page: each of three rows opens a fixed web address through ACTION_VIEW.
 */
public class SocialActivity extends AppCompatActivity {

    Toolbar toolbar_socialpage;

    LinearLayout ly_socialpage_1, ly_socialpage_2, ly_socialpage_3;

    TextView txt_socialpage_2;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before the findViewById calls below, or they return null.
        setContentView(R.layout.activity_social);

        // Find the Toolbar
        toolbar_socialpage = (Toolbar) findViewById(R.id.toolbar_socialpage);
        // find the layout view
        ly_socialpage_1 = (LinearLayout) findViewById(R.id.ly_socialpage_1);
        ly_socialpage_2 = (LinearLayout) findViewById(R.id.ly_socialpage_2);
        ly_socialpage_3 = (LinearLayout) findViewById(R.id.ly_socialpage_3);
        // find the text view 2
        txt_socialpage_2 = (TextView) findViewById(R.id.txt_socialpage_2);
        // The text shows the address that ly_socialpage_2 opens; change both together.
        txt_socialpage_2.setText("https://twitter.com/examplenews");
        // Make Toolbar for the Social page
        setSupportActionBar(toolbar_socialpage);
        // Show back button at toolbar
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Setup for the title of social page
        getSupportActionBar().setTitle("Let's be social");

        // Set navigation return command at each layout

        toolbar_socialpage.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The toolbar back arrow behaves like the back key and closes this page.
                onBackPressed();
            }
        });

        // ACTION_VIEW on an https Uri lets the system pick a browser or a matching app.
        // startActivity throws ActivityNotFoundException if nothing can handle it.
        ly_socialpage_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String socialconstant = "https://www.facebook.com/examplenews/?fref=ts";
                // Apply the Url, the system lets the user choose the app to open it
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(socialconstant));
                // Start the requested app
                startActivity(intent);
            }
        });
        ly_socialpage_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String socialconstant = "https://twitter.com/examplenews";
                // Apply the Url, the system lets the user choose the app to open it
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(socialconstant));
                // Start the requested app
                startActivity(intent);
            }
        });
        ly_socialpage_3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String socialconstant = "https://www.instagram.com/examplenews/?hl=en";
                // Apply the Url, the system lets the user choose the app to open it
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(socialconstant));
                // Start the requested app
                startActivity(intent);
                String message = "Remind me to ask Sam what's the link of Insta";
                // The toast is raised right after startActivity, so it appears while the opened
                // app is in front.
                Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
