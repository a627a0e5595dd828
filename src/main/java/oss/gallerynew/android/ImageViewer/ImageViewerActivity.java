/*
 * Shows a swipeable full-screen pager of image paths, taken either from the list saved in
 * preferences (the "inner" launch) or from the single image an outside app sends. ViewImageAdapter
 * turns each path into a page and shares the same list object with this activity, so a delete here
 * removes the path and refreshes the pager. The top-bar buttons open an overflow menu, delete the
 * current file or finish the activity. SelectEffect supplies the page transition and reports a new
 * choice back through its listener. onActivityResult keeps a storage-access grant in preferences
 * and persists its permissions.
 */
package oss.gallerynew.android.ImageViewer;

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

import oss.gallerynew.android.AdManager;
import oss.gallerynew.android.ImageViewer.ViewPagerEffect.MagicTransformer;
import oss.gallerynew.android.ImageViewer.ViewPagerEffect.TransitionEffect;
import oss.gallerynew.android.MainActivityHelper;
import oss.gallerynew.android.R;
import oss.gallerynew.android.Services.DeleteService;
import oss.gallerynew.android.Utils.PreferencesUtils;
import oss.gallerynew.android.Utils.Utils;

public class ImageViewerActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Page shown first; only the "inner" launch sets it from the "imagePosition" extra, otherwise
     * it stays 0.
     */
    int imagePosition = 0;
    /**
     * Value of the "viewImageType" extra; null means an outside image intent opened the activity,
     * which also keeps the "Set as" menu item visible.
     */
    private String imageType;
    private ImageView imgBackArrow;
    private ViewPager viewPager;
    private ViewImageAdapter adapter;
    private Utils utils;
    /**
     * Same list object the adapter pages over, so removing an entry here and calling
     * notifyDataSetChanged changes the pager too.
     */
    private ArrayList<String> imageList;
    private SelectEffect selectEffect;
    private LinearLayout layout_bottom;
    private RelativeLayout layout_top;
    private MainActivityHelper mainActivityHelper;
    /**
     * Read from SelectEffect at start and read again whenever the user picks a new effect.
     */
    public TransitionEffect transitionEffect;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs PreferencesUtils.removeAllImages when the activity ends, not when it is only
        // re-created (a rotation). The "inner" launch reads its list through
        // PreferencesUtils.getStringImageList.
        if (isFinishing())
            PreferencesUtils.removeAllImages(this);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_imageview);
        mainActivityHelper = new MainActivityHelper(this);
        utils = new Utils(this);

        selectEffect = new SelectEffect(this);
        transitionEffect = selectEffect.getTransitionEffect();

        final TextView imagecount = (TextView) findViewById(R.id.imagecount);
        ImageView share = (ImageView) findViewById(R.id.share);
        ImageView delete = (ImageView) findViewById(R.id.delete);
        imgBackArrow = (ImageView) findViewById(R.id.id_back_arrow);
        ImageView ic_more = (ImageView) findViewById(R.id.ic_more);

        viewPager = (ViewPager) findViewById(R.id.pager);


        // Only two launches fill the list: "inner", which opens the saved list at imagePosition,
        // and no viewImageType with an image MIME type, which shows that one file. Any other
        // viewImageType, or any exception in this block, leaves adapter and imageList null.
        try {
            Intent i = getIntent();
            imageType = i.getStringExtra("viewImageType");
            if (imageType != null) {
                if (imageType.equalsIgnoreCase("inner")) {
                    imagePosition = i.getIntExtra("imagePosition", 0);
                    imageList = PreferencesUtils.getStringImageList(this);
                    adapter = new ViewImageAdapter(ImageViewerActivity.this, imageList);
                }
            } else {
                // indexOf matches "image/" anywhere in the type, so "image/jpeg" passes; a null
                // type throws and lands in the catch below.
                if (i.getType().indexOf("image/") != -1) {
                    Uri receivedUri = i.getData();
                    // A file URI gives its path; a content URI is resolved to the file it stands
                    // for.
                    File file = new File(ContentResolver.SCHEME_CONTENT.equals(receivedUri.getScheme())
                            ? getFilePath(receivedUri) : receivedUri.getPath());
                    imageList = new ArrayList<>();
                    imageList.add(file.getAbsolutePath());
                    adapter = new ViewImageAdapter(ImageViewerActivity.this, imageList);
                    Log.d("Called", "Working");
                }
            }
        } catch (Exception e) {
        }


        ic_more.setOnClickListener(ImageViewerActivity.this);
        share.setOnClickListener(ImageViewerActivity.this);
        delete.setOnClickListener(ImageViewerActivity.this);
        imgBackArrow.setOnClickListener(this);

        // The adapter is set before the position, because ViewPager ignores setCurrentItem while
        // it has no adapter or no pages.
        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(imagePosition);


        // SelectEffect calls this after it saves a new choice, so the new transformer takes effect
        // without reopening the viewer.
        selectEffect.onEffectChangeListener(new SelectEffect.EffectListener() {
            @Override
            public void onEffectSelect() {
                transitionEffect = selectEffect.getTransitionEffect();
                viewPager.setPageTransformer(true, MagicTransformer.getPageTransformer(transitionEffect));
            }
        });


        // Applies the effect loaded at start; the true argument asks ViewPager to draw pages in
        // reverse order.
        viewPager.setPageTransformer(true, MagicTransformer.getPageTransformer(transitionEffect));

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Position is zero-based and the counter is one-based, e.g. position 2 of a
                // 5-image list shows "3 / 5".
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
        // The bottom bar starts hidden; HideUnHide toggles only layout_top.
        layout_bottom.setVisibility(View.GONE);

        final GestureDetectorCompat tapGestureDetector = new GestureDetectorCompat(this,
                new TapGestureListener());


        // Each touch is handed to the detector, but returning false lets the pager keep swiping
        // and the page views keep getting their clicks.
        viewPager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                tapGestureDetector.onTouchEvent(event);
                return false;
            }
        });


    }

    /**
     * Queries the MediaStore DATA column for a content URI and returns the first row's value. A
     * null cursor, an empty result or a missing column throws, which the catch in onCreate
     * absorbs.
     */
    private String getFilePath(Uri contentURI) {
        String[] projection = {MediaStore.Images.Media.DATA};
        Cursor cursor = getContentResolver().query(contentURI, projection, null, null, null);
        cursor.moveToFirst();
        int idx = cursor.getColumnIndex(projection[0]);
        String result = cursor.getString(idx);
        cursor.close();
        return result;
    }

    /**
     * Reached from a tap on a page image through the adapter; it flips only the top bar between
     * visible and gone.
     */
    public void HideUnHide() {
        if (layout_top.getVisibility() == View.VISIBLE) {
            layout_top.setVisibility(View.GONE);
        } else {
            layout_top.setVisibility(View.VISIBLE);
        }
    }

    class TapGestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            return true;
        }
    }

    /**
     * filePath is the page that was current when the menu button was tapped; the listener keeps
     * that path, so the menu acts on it even if the pager moves.
     */
    public void popupMenu(View view, final String filePath) {
        //creating a popup menu
        PopupMenu popup = new PopupMenu(ImageViewerActivity.this, view);
        //inflating menu from xml resource
        popup.getMenuInflater().inflate(R.menu.imageviewer_menu, popup.getMenu());

        // "Set as" is offered only for an image opened from outside, where imageType is null.
        if (imageType != null) {
            popup.getMenu().findItem(R.id.setas).setVisible(false);
        }

        //adding click listener
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {

                switch (item.getItemId()) {
                    case R.id.setas:
                        // Make new Intent instance
                        try {
                            Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                            intent.addCategory(Intent.CATEGORY_DEFAULT);
                            // Set URI on file
                            File file = new File(filePath);
                            Uri uri = Uri.fromFile(file);
                            intent.setDataAndType(uri, "image/*");
                            intent.putExtra("mimeType", "image/*");
                            startActivity(Intent.createChooser(intent, "Set as:"));
                        } catch (Exception e) {

                        }
                        break;

                    case R.id.effect:
                        selectEffect.showDialog();
                        break;

                    case R.id.moreinfo:
                        utils.file_detail_dialog(new File(filePath));
                        break;
                }
                return true;
            }
        });

        popup.show();
    }

    @Override
    public void onClick(final View view) {
        try {
            // The current path is read where a button needs it. An empty or null list throws
            // there and the tap is ignored; back still works.
            switch (view.getId()) {
                case R.id.ic_more:
                    // The pager's current item indexes the same list the adapter shows, so it
                    // names the visible file.
                    popupMenu(view, imageList.get(viewPager.getCurrentItem()));
                    break;

                case R.id.delete:
                    // DeleteFile and the FILE_PATHS extra take a list, so the single current path
                    // is wrapped in one.
                    ArrayList<String> stringArrayList = new ArrayList<>();
                    stringArrayList.add(imageList.get(viewPager.getCurrentItem()));
                    DeleteFile(stringArrayList);
                    break;

                case R.id.id_back_arrow:
                    finish();
                    break;
            }
        } catch (Exception e) {

        }
    }

    /**
     * Asks for confirmation, then checks the parent folder of the first path through
     * mainActivityHelper.checkFolder: 2 shows a permission toast, 1 or 0 hands the paths to
     * DeleteService and drops the page, and any other value does nothing.
     */
    private void DeleteFile(final ArrayList<String> stringArrayList) {
        Random random = new Random();
        if (random.nextInt() == 1) {
            ShowAds();
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(ImageViewerActivity.this);
        builder.setMessage("Are you sure you want to delete this file? This cannot be undone.");
        // Not cancelable, so back or an outside tap won't close it; only the two buttons do.
        builder.setCancelable(false);
        builder.setPositiveButton("Delete",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, final int id) {
                        if (stringArrayList.size() > 0) {
                            File file = new File(stringArrayList.get(0));
                            int permissionCheck = mainActivityHelper.checkFolder(file.getParentFile());
                            if (permissionCheck == 2) {
                                Toast.makeText(ImageViewerActivity.this, "Please give a permission for file operation", Toast.LENGTH_SHORT).show();
                            } else if (permissionCheck == 1 || permissionCheck == 0) {
                                Intent intent = new Intent(ImageViewerActivity.this, DeleteService.class);
                                intent.putExtra("FILE_PATHS", stringArrayList);
                                intent.putExtra("ServiceType", "show");
                                startService(intent);

                                // Removes by the current index, not by path; the modal dialog
                                // keeps the pager on the page whose path was queued. The service
                                // deletes the file while the list shrinks at once.
                                imageList.remove(viewPager.getCurrentItem());
                                // getItemPosition answers POSITION_NONE, so every page is rebuilt
                                // and the removed path's view goes away.
                                adapter.notifyDataSetChanged();
                            }
                        }
                    }
                });

        builder.setNegativeButton("Cancel",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });

        AlertDialog alert = builder.create();
        alert.show();
    }


    /**
     * Shows the shared interstitial only when one has loaded, then asks AdManager to create
     * another, so a later call has a new ad to try.
     */
    public void ShowAds() {
        try {
            AdManager adManager = AdManager.getInstance();
            InterstitialAd ad = adManager.getAd();

            if (ad != null && ad.isLoaded()) {
                ad.show();
            }
        } catch (Exception e) {
        }

        CreateAds();
    }


    public void CreateAds() {
        AdManager adManager = AdManager.getInstance();
        adManager.createAd(this);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Result of the storage access request
        if (requestCode == 3) {

            // The URI saved before this result, kept for the branch where the request was not
            // granted.
            String prevUri = (String) PreferencesUtils.getValueFromPreference(this, String.class, "URI", null);
            Uri oldUri = null;
            if (prevUri != null) {
                oldUri = Uri.parse(prevUri);
            }

            Uri uri = null;
            final int takeFlags;
            // On success the granted URI replaces the saved one before its permissions are taken.
            if (resultCode == RESULT_OK) {
                uri = data.getData();
                if (uri != null) {
                    PreferencesUtils.saveToPreference(this, "URI", uri.toString());
                }
            }
            if (resultCode == RESULT_OK) {
                // Keeps only the read and write grant bits that came with the result;
                // takePersistableUriPermission keeps that access across restarts.
                takeFlags = data.getFlags() & (Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                // Persist access permissions.
                getContentResolver().takePersistableUriPermission(uri, takeFlags);
            } else {
                if (uri != null) {
                    PreferencesUtils.saveToPreference(this, "URI", oldUri.toString());
                }
            }
        }
    }
}
