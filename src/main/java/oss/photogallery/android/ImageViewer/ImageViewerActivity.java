/*
 * Shows full-screen pages of file paths in a ViewPager, taking the list either from
 * PreferencesUtils for an "inner" launch or from a single image URI sent by another app. The
 * activity and ViewImageAdapter hold the same imageList object, so a confirmed delete removes the
 * current path from it and refreshes the pager. Tapping an image toggles the top bar. The popup
 * menu opens the effect chooser, file details or "set as". SelectEffect's stored effect sets the
 * page transformer at start and again each time a new one is picked.
 */
package oss.photogallery.android.ImageViewer;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.view.GestureDetectorCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.util.ArrayList;
import java.util.Random;

import oss.photogallery.android.AdManager;
import oss.photogallery.android.ImageViewer.ViewPagerEffect.MagicTransformer;
import oss.photogallery.android.ImageViewer.ViewPagerEffect.TransitionEffect;
import oss.photogallery.android.MainActivityHelper;
import oss.photogallery.android.R;
import oss.photogallery.android.Services.DeleteService;
import oss.photogallery.android.Utils.PreferencesUtils;
import oss.photogallery.android.Utils.Utils;

public class ImageViewerActivity extends AppCompatActivity implements View.OnClickListener {

    private String imageType;
    private ViewImageAdapter adapter;
    private RelativeLayout layout_top;
    private LinearLayout layout_bottom;
    private ViewPager viewPager;
    /**
     * Page shown first; stays 0 unless an "inner" launch passes imagePosition.
     */
    int imagePosition = 0;
    private ImageView imgBackArrow;
    /**
     * The same list object the adapter pages over, so removing an entry here changes what the
     * adapter reports once notifyDataSetChanged runs.
     */
    private ArrayList<String> imageList;
    private Utils utils;
    private MainActivityHelper mainActivityHelper;
    /**
     * Read at start and replaced by the effect listener, so it stays in step with the transformer
     * set on the pager.
     */
    public TransitionEffect transitionEffect;
    private SelectEffect selectEffect;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the image list kept by PreferencesUtils when the activity ends (not when it is
        // only re-created, as on a rotation), so an "inner" launch reads whatever list is stored
        // at that time.
        if (isFinishing()) {
            PreferencesUtils.removeAllImages(this);
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_imageview);
        mainActivityHelper = new MainActivityHelper(this);
        utils = new Utils(this);
        selectEffect = new SelectEffect(this);
        // Read before the pager is set up; an unset or unknown stored index gives
        // TransitionEffect.Default.
        transitionEffect = selectEffect.getTransitionEffect();
        TextView imagecount = (TextView) findViewById(R.id.imagecount);
        ImageView share = (ImageView) findViewById(R.id.share);
        ImageView delete = (ImageView) findViewById(R.id.delete);
        imgBackArrow = (ImageView) findViewById(R.id.id_back_arrow);
        ImageView ic_more = (ImageView) findViewById(R.id.ic_more);
        viewPager = (ViewPager) findViewById(R.id.pager);
        // Any exception while reading the intent is swallowed, which leaves imageList and adapter
        // null and the pager with no adapter.
        try {
            Intent intent = getIntent();
            // A non-null extra other than "inner" (in any case) sets neither the list nor the
            // adapter.
            imageType = intent.getStringExtra("viewImageType");
            if (imageType != null) {
                if (imageType.equalsIgnoreCase("inner")) {
                    imagePosition = intent.getIntExtra("imagePosition", 0);
                    imageList = PreferencesUtils.getStringImageList(this);
                    adapter = new ViewImageAdapter(this, imageList);
                }
            } else if (intent.getType().indexOf("image/") != -1) {
                Uri receivedUri = intent.getData();
                // A file URI gives its path and a content URI is resolved to its file; the list
                // holds just this one entry.
                File file = new File(ContentResolver.SCHEME_CONTENT.equals(receivedUri.getScheme())
                        ? getFilePath(receivedUri) : receivedUri.getPath());
                imageList = new ArrayList<String>();
                imageList.add(file.getAbsolutePath());
                adapter = new ViewImageAdapter(this, imageList);
                Log.d("Called", "Working");
            }
        } catch (Exception e) {

        }
        ic_more.setOnClickListener(this);
        share.setOnClickListener(this);
        delete.setOnClickListener(this);
        imgBackArrow.setOnClickListener(this);
        viewPager.setAdapter(adapter);
        // Set after the adapter so the pager can move to that page; for an image from another app
        // it stays 0.
        viewPager.setCurrentItem(imagePosition);
        selectEffect.onEffectChangeListener(new SelectEffect.EffectListener() {
            @Override
            public void onEffectSelect() {
                transitionEffect = selectEffect.getTransitionEffect();
                viewPager.setPageTransformer(true, MagicTransformer.getPageTransformer(transitionEffect));
            }
        });
        // Applies the effect read at start; the listener above reapplies it whenever a new effect
        // is chosen.
        viewPager.setPageTransformer(true, MagicTransformer.getPageTransformer(transitionEffect));
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // The counter is refreshed while pages scroll rather than on selection; at
                // position 2 of a five-item list it shows "3 / 5".
                imagecount.setText((position + 1) + " / " + imageList.size());
            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        layout_top = (RelativeLayout) findViewById(R.id.layout_top);
        layout_bottom = (LinearLayout) findViewById(R.id.layout_bottom);
        // Only the bottom bar is hidden at start; HideUnHide later toggles just the top bar.
        layout_bottom.setVisibility(View.GONE);
        final GestureDetectorCompat tapGestureDetector = new GestureDetectorCompat(this, new TapGestureListener());
        viewPager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                tapGestureDetector.onTouchEvent(event);
                // Returning false leaves the event to the ViewPager's own handling, so swipes
                // still change pages; the detector's return value is not used.
                return false;
            }
        });
    }
    /**
     * Queries the MediaStore DATA column for a content URI and returns the value from the first
     * row, closing the cursor before returning.
     */
    private String getFilePath(Uri uri) {
        String[] projection = {MediaStore.Images.Media.DATA};
        Cursor cursor = getContentResolver().query(uri, projection, null, null, null);
        cursor.moveToFirst();
        int columnIndex = cursor.getColumnIndex(projection[0]);
        String picturePath = cursor.getString(columnIndex);
        cursor.close();
        return picturePath;
    }

    /**
     * Claims single taps, but onTouch above discards the detector's result, so this does not stop
     * other touch handling.
     */
    class TapGestureListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            return true;
        }
    }

    /**
     * Called by the adapter when a page's image is clicked; flips only the top bar between VISIBLE
     * and GONE.
     */
    public void HideUnHide() {
        if (layout_top.getVisibility() == View.VISIBLE) {
            layout_top.setVisibility(View.GONE);
        } else {
            layout_top.setVisibility(View.VISIBLE);
        }
    }

    public void popupMenu(View view, final String filePath) {
        PopupMenu popup = new PopupMenu(this, view);
        popup.getMenuInflater().inflate(R.menu.imageviewer_menu, popup.getMenu());
        // "Set as" is hidden whenever the viewImageType extra was present, so it shows only for an
        // image opened from another app.
        if (imageType != null)
            popup.getMenu().findItem(R.id.setas).setVisible(false);
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.effect:
                        selectEffect.showDialog();
                        break;
                    case R.id.moreinfo:
                        utils.file_detail_dialog(new File(filePath));
                        break;
                    case R.id.setas:
                        try {
                            // Offers the current page's file, as a plain file URI, to apps that
                            // accept attached image data; any failure to start the chooser is
                            // ignored.
                            Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                            intent.addCategory(Intent.CATEGORY_DEFAULT);
                            intent.setDataAndType(Uri.fromFile(new File(filePath)), "image/*");
                            intent.putExtra("mimeType", "image/*");
                            startActivity(Intent.createChooser(intent, "Set as:"));
                        } catch (Exception e) {

                        }
                        break;
                }
                // Returning true marks every item click as handled, including ids with no case.
                return true;
            }
        });

        popup.show();
    }

    @Override
    public void onClick(View view) {
        try {
            // The current path is read where a button needs it, so with a null list or an empty
            // pager only back still works; the other buttons' exceptions are swallowed.
            switch (view.getId()) {
                case R.id.ic_more:
                    popupMenu(view, imageList.get(viewPager.getCurrentItem()));
                    break;
                case R.id.id_back_arrow:
                    finish();
                    break;
                case R.id.delete:
                    // Wrapped in a list because DeleteService receives its paths as a list under
                    // FILE_PATHS.
                    final ArrayList<String> stringArrayList = new ArrayList<>();
                    stringArrayList.add(imageList.get(viewPager.getCurrentItem()));
                    DeleteFile(stringArrayList);
                    break;
            }
        } catch (Exception e) {

        }
    }

    /**
     * Asks for confirmation and then passes the single path to DeleteService; the pager changes
     * only when the parent-folder check allows the operation.
     */
    private void DeleteFile(ArrayList<String> stringArrayList) {
        Random random = new Random();
        if (random.nextInt() == 1){
            ShowAds();
        }
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("Are you sure you want to delete this file? This cannot be undone.");
        // Not cancelable, so the back key and outside touches do nothing; only Delete or Cancel
        // closes the dialog.
        builder.setCancelable(false);
        builder.setPositiveButton("Delete", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (stringArrayList.size() > 0) {
                    File file = new File(stringArrayList.get(0));
                    // checkFolder returns a code for the parent folder: 2 shows the permission
                    // toast and stops, 0 or 1 goes on with the delete, and any other value does
                    // nothing.
                    int i = mainActivityHelper.checkFolder(file.getParentFile());
                    if (i == 2) {
                        Toast.makeText(ImageViewerActivity.this, "Please give a permission for file operation", Toast.LENGTH_SHORT).show();

                    } else if (i == 1 || i == 0) {
                        Intent intent = new Intent(ImageViewerActivity.this, DeleteService.class);
                        intent.putExtra("FILE_PATHS", stringArrayList);
                        intent.putExtra("ServiceType", "show");
                        startService(intent);
                        // The service is started before this removal and is not waited for; with
                        // three paths and page 1 current, the list drops to two and
                        // notifyDataSetChanged rebuilds every page, because the adapter reports
                        // POSITION_NONE.
                        imageList.remove(viewPager.getCurrentItem());
                        adapter.notifyDataSetChanged();
                    }
                }
            }
        });
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Shows the shared interstitial only if AdManager holds a loaded one, ignores errors while
     * doing so, then asks AdManager to create the next ad.
     */
    public void ShowAds() {
        try {
            AdManager adManager = AdManager.getInstance();
            InterstitialAd ad = adManager.getAd();
            if (ad != null && ad.isLoaded())
                ad.show();
        } catch (Exception e) {

        }
        CreateAds();
    }

    public void CreateAds() {
        AdManager adManager = AdManager.getInstance();
        adManager.createAd(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int responseCode, Intent intent) {
        super.onActivityResult(requestCode, responseCode, intent);
        // Request code 3 returns a tree URI, which is stored as a string under the "URI"
        // preference.
        if (requestCode == 3) {
            String uriString = (String) PreferencesUtils.getValueFromPreference(this, String.class, "URI", null);

            Uri oldUri = null;
            if (uriString != null)
                oldUri = Uri.parse(uriString);

            Uri treeUri = null;
            if (responseCode == Activity.RESULT_OK) {
                treeUri = intent.getData();
                if (treeUri != null)
                    PreferencesUtils.saveToPreference(this, "URI", treeUri.toString());
            }

            if (responseCode != Activity.RESULT_OK) {
                if (treeUri != null)
                    PreferencesUtils.saveToPreference(this, "URI", oldUri.toString());
            } else {
                int takeFlags = intent.getFlags();
                // Keeps only the read and write grant bits from the returned flags, since
                // takePersistableUriPermission accepts just those; the grant then lasts across
                // restarts.
                takeFlags &= (Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                getContentResolver().takePersistableUriPermission(treeUri, takeFlags);
            }
        }
    }

}
