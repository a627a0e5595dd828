package oss.gallerynew.android.MoveMedia;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.widget.TextView;

import java.io.File;

import oss.gallerynew.android.R;
import oss.gallerynew.android.Utils.PreferencesUtils;

/**
 * Picks photos to copy or move into the album folder given as extra "currentPath". It hosts
 * MainTabFragment; the Back key goes to whichever tab registered itself in buttonBackPressListener.
 */
public class CopyMoveActivity extends AppCompatActivity {
    /**
     * Set through AppController.setButtonBackPressed1 by the tab that owns Back. May be null, and
     * then Back closes the screen.
     */
    public static ButtonBackPressListener buttonBackPressListener;
    // Destination folder of the copy/move, read by AllImagesTab when Copy or Move is pressed.
    public String currentPath;

    public interface ButtonBackPressListener {
        void onButtonBackPressed(int keyCode, KeyEvent event);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set first: super.onCreate may already restore the tabs that read it.
        currentPath = getIntent().getStringExtra("currentPath");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_copy_move);
        setToolbar();
        // After a recreation the fragment manager brings MainTabFragment back by itself.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.copy_move_container, new MainTabFragment())
                    .commit();
        }
    }

    private void setToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        TextView textView = (TextView) toolbar.findViewById(R.id.toolbar_title);
        textView.setText(currentPath != null ? "Add photos to " + new File(currentPath).getName() : "Add photos");
        setSupportActionBar(toolbar);
        //to remove title
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        //enabling the back buttons
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
    }

    @Override
    public void onBackPressed() {
        // The listener consumes Back; it decides whether to leave an album or close the screen.
        if (buttonBackPressListener != null) {
            buttonBackPressListener.onButtonBackPressed(KeyEvent.KEYCODE_BACK,
                    new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        } else {
            finish();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Respond to the action bar's Up/Home button
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Request 3 is the storage-access picker opened from MainActivityHelper's "needs access"
     * dialog: the chosen tree is stored under "URI" and its permission persisted, as in
     * ImageViewActivity.
     */
    @Override
    protected void onActivityResult(int requestCode, int responseCode, Intent intent) {
        super.onActivityResult(requestCode, responseCode, intent);
        if (requestCode == 3 && responseCode == Activity.RESULT_OK && intent != null && intent.getData() != null) {
            Uri treeUri = intent.getData();
            PreferencesUtils.saveToPreference(this, "URI", treeUri.toString());
            int takeFlags = intent.getFlags() & (Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            try {
                getContentResolver().takePersistableUriPermission(treeUri, takeFlags);
            } catch (Exception e) {
            }
        }
    }
}
