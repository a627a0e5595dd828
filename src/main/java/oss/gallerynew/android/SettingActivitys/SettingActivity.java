package oss.gallerynew.android.SettingActivitys;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import oss.gallerynew.android.R;

/**
 * Settings screen, opened from the tabs' menu_setting. Its one row opens the Google Photos
 * account settings (CloudSettingActivity).
 */
public class SettingActivity extends AppCompatActivity {
    private Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);

        setToolbar();

        LinearLayout cloud_setting_layout = (LinearLayout) findViewById(R.id.cloud_setting_layout);
        cloud_setting_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(SettingActivity.this, CloudSettingActivity.class));
            }
        });
    }

    private void setToolbar() {
        //setting up the toolbar
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        TextView textView = (TextView) toolbar.findViewById(R.id.toolbar_title);
        textView.setText("Settings");
        setSupportActionBar(toolbar);
        //to remove title
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        //enabling the back buttons
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Respond to the action bar's Up/Home button
            case android.R.id.home:
                finish(); //to back
                break;
        }
        return super.onOptionsItemSelected(item);
    }
}
