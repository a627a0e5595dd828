/*
 * Full-screen image viewer that loads its image list from preferences, pages through it in a
 * ViewPager, and keeps a horizontal thumbnail strip and a "n / total" counter in step with the
 * page. Buttons and the popup menu act on the file at viewPager.getCurrentItem(), so the pager
 * index is the one source of the current image. Both adapters are built on the same imageList
 * object, so a deletion removes from it once and then notifies both. SelectEffect callbacks swap
 * the page transformer and restart the CountDownTimer slideshow. onDestroy stops that timer and,
 * when the activity is finishing, clears the stored list.
 */
package oss.photogallery.android.Fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.support.v4.content.FileProvider;
import android.support.v4.view.GestureDetectorCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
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

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.util.ArrayList;
import java.util.Random;

import oss.photogallery.android.AdManager;
import oss.photogallery.android.Fragments.Adapters.FullScreenImageAdapter;
import oss.photogallery.android.Fragments.Adapters.ImagePreviewAdapter;
import oss.photogallery.android.Fragments.Model.MediaFileListModel;
import oss.photogallery.android.ImageViewer.SelectEffect;
import oss.photogallery.android.ImageViewer.ViewPagerEffect.MagicTransformer;
import oss.photogallery.android.ImageViewer.ViewPagerEffect.TransitionEffect;
import oss.photogallery.android.MainActivityHelper;
import oss.photogallery.android.R;
import oss.photogallery.android.Services.DeleteService;
import oss.photogallery.android.Utils.PreferencesUtils;
import oss.photogallery.android.Utils.Utils;

public class ImageViewActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Next page index the slideshow will show. onCreate seeds it from the "imagePosition" extra,
     * and AutoSlide resets it to the current page and then adds one on each tick.
     */
    int imagePosition;
    public TransitionEffect transitionEffect;
    private FullScreenImageAdapter adapter;
    private Utils utils;
    private MainActivityHelper mainActivityHelper;
    private ArrayList<MediaFileListModel> imageList;
    private ImageView imgBackArrow;
    private SelectEffect selectEffect;
    /**
     * Slideshow timer, null until AutoSlide first runs.
     */
    private CountDownTimer countDown;
    private ImagePreviewAdapter imagePreviewAdapter;
    public RecyclerView previewImageGridRecyclerView;
    private ViewPager viewPager;
    private RelativeLayout layout_top;
    private LinearLayout layout_bottom;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the ticks so they no longer move the pager after the activity is gone.
        if (countDown != null) {
            countDown.cancel();
        }
        // Clears the image list that onCreate reads from preferences, so a new launch needs the
        // caller to store the list again. A re-created activity (a rotation) keeps it.
        if (isFinishing()) {
            PreferencesUtils.removeAllImages(this);
        }
    }

    /**
     * Restarts the slideshow from the page on screen. Any timer already running is cancelled
     * first, so only one slideshow runs at a time.
     */
    public void AutoSlide(final int IntervalTime) {
        Log.d("TimerCount", "SelectedTime :- " + IntervalTime);
        // The size is read once per call, so a deletion during a slideshow is not counted until
        // AutoSlide runs again.
        final int totalImages = imageList.size();
        imagePosition = viewPager.getCurrentItem();
        if (countDown != null) {
            countDown.cancel();
        }
        // The timer lasts one hour (1*60*60*1000 = 3,600,000 ms) and ticks about every
        // IntervalTime ms. With 1000 ms that is up to about 3600 ticks.
        countDown = new CountDownTimer(1 * 60 * 60 * 1000, IntervalTime) {

            public void onTick(long millisUntilFinished) {

                // Example: with 5 images and the pager on index 2, the ticks show pages 2, 3 and
                // 4. After that imagePosition is 5 or more, so the remaining ticks leave the page
                // alone until the hour ends.
                if (totalImages > imagePosition) {
                    viewPager.setCurrentItem(imagePosition);
                }

                imagePosition++;

            }

            public void onFinish() {
            }
        }.start();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_imageview);
        mainActivityHelper = new MainActivityHelper(this);
        utils = new Utils(this);
        selectEffect = new SelectEffect(this);
        this.transitionEffect = selectEffect.getTransitionEffect();
        TextView imagecount = (TextView) findViewById(R.id.imagecount);
        ImageView share = (ImageView) findViewById(R.id.share);
        ImageView delete = (ImageView) findViewById(R.id.delete);
        imgBackArrow = (ImageView) findViewById(R.id.id_back_arrow);
        ImageView ic_more = (ImageView) findViewById(R.id.ic_more);
        viewPager = (ViewPager) findViewById(R.id.pager);
        Intent intent = getIntent();
        // Defaults to the first image when the caller passes no position.
        imagePosition = intent.getIntExtra("imagePosition", 0);
        // The list comes from preferences, not from the intent, so the caller must store it before
        // starting this activity.
        imageList = PreferencesUtils.getImageList(this);
        try {
            if (imageList != null) {
                // With an empty list, adapter stays null and the pager gets no pages. onClick then
                // ignores every button except back.
                if (imageList.size() > 0) {
                    adapter = new FullScreenImageAdapter(ImageViewActivity.this, imageList);
                }
            } else {
                // finish() only schedules the close, so onCreate keeps running. The try around the
                // preview setup catches the null list when size() is called.
                finish();
            }
        } catch (Exception e) {
            finish();
        }
        previewImageGridRecyclerView = (RecyclerView) findViewById(R.id.previewImageGridRecyclerView);
        LinearLayoutManager layoutManager
                = new LinearLayoutManager(ImageViewActivity.this, LinearLayoutManager.HORIZONTAL, false);
        previewImageGridRecyclerView.setLayoutManager(layoutManager);
        try {
            if (imageList.size() > 0) {
                imagePreviewAdapter = new ImagePreviewAdapter(ImageViewActivity.this, imageList);
                // Highlights the starting thumbnail before any page-change event arrives.
                imagePreviewAdapter.setSelectedPosition(imagePosition);
                previewImageGridRecyclerView.setAdapter(imagePreviewAdapter);
            }
        } catch (Exception e) {
            finish();
        }
        ic_more.setOnClickListener(this);
        share.setOnClickListener(this);
        delete.setOnClickListener(this);
        imgBackArrow.setOnClickListener(this);
        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(imagePosition);

        // Each effect the user picks in the SelectEffect dialog replaces the transformer set just
        // below.
        selectEffect.onEffectChangeListener(new SelectEffect.EffectListener() {
            @Override
            public void onEffectSelect() {
                transitionEffect = selectEffect.getTransitionEffect();
                viewPager.setPageTransformer(true, MagicTransformer.getPageTransformer(transitionEffect));
            }
        });
        // true asks ViewPager for reverse drawing order, which page transformers that overlap
        // pages rely on.
        viewPager.setPageTransformer(true, MagicTransformer.getPageTransformer(transitionEffect));
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {
                // The counter and thumbnail are updated while scrolling rather than in
                // onPageSelected. position is the left visible page, so index 2 of 10 shows "3 /
                // 10".
                imagecount.setText((position + 1) + " / " + imageList.size());
                imagePreviewAdapter.setSelectedPosition(position);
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

        final GestureDetectorCompat tapGestureDetector = new GestureDetectorCompat(this,
                new TapGestureListener());
        // Returning false leaves the event to the ViewPager, so swiping still works. The detector
        // only watches the touches.
        viewPager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                tapGestureDetector.onTouchEvent(event);
                return false;
            }
        });
        try {
            // A caller can start the slideshow at launch. The interval falls back to 1000 ms when
            // no "IntervalTime" extra is given.
            boolean DirectAutoSlide = intent.getBooleanExtra("DirectAutoSlide", false);
            if (DirectAutoSlide) {
                int IntervalTime = intent.getIntExtra("IntervalTime", 1000);
                AutoSlide(IntervalTime);
            }
        } catch (Exception e) {

        }


        // Choosing a new interval restarts the slideshow from the page on screen.
        selectEffect.onSlideShowTimeChangeListener(new SelectEffect.SlideShowListener() {
            @Override
            public void onTimeChange(int autoSlideShowTime) {
                AutoSlide(autoSlideShowTime);
            }
        });
    }

    /**
     * Moves the pager, which fires onPageScrolled and so also updates the counter and the
     * thumbnail highlight.
     */
    public void setSelecteditem(int imagePosition) {
        viewPager.setCurrentItem(imagePosition);
    }

    /**
     * Both bars follow the top bar's visibility, so they are always shown or hidden together. GONE
     * also removes them from the layout.
     */
    public void HideUnHide() {
        if (layout_top.getVisibility() == View.VISIBLE) {
            layout_top.setVisibility(View.GONE);
            layout_bottom.setVisibility(View.GONE);
        } else {
            layout_top.setVisibility(View.VISIBLE);
            layout_bottom.setVisibility(View.VISIBLE);
        }
    }

    public void popupMenu(View view, final MediaFileListModel mediaFileListModel) {
        // PopupMenu exists only from API 11. Older devices get a MaterialDialog list with fewer
        // actions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            PopupMenu popup = new PopupMenu(this, view);
            popup.getMenuInflater().inflate(R.menu.imageviewer_menu, popup.getMenu());
            popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    switch (item.getItemId()) {
                        case R.id.edit:
                            try {
                                Intent editIntent = new Intent(Intent.ACTION_EDIT);
                                File file = new File(mediaFileListModel.getFilePath());
                                Uri uri;
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                    uri = FileProvider.getUriForFile(ImageViewActivity.this, getPackageName() + ".provider", file);
                                } else
                                    uri = Uri.fromFile(file);
                                // Lets the chosen editor read the content URI.
                                editIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                editIntent.setDataAndType(uri, "image/*");
                                // Failures are caught and ignored, including a path outside the
                                // FileProvider's configured roots, for which getUriForFile throws.
                                startActivity(Intent.createChooser(editIntent, "Edit Image"));
                            } catch (Exception e) {

                            }
                            break;
                        case R.id.moreinfo:
                            utils.file_detail_dialog(new File(mediaFileListModel.getFilePath()));
                            break;
                        case R.id.effect:
                            selectEffect.showDialog();
                            break;
                        case R.id.slideshow:
                            selectEffect.AutoSliderTimerSet();
                            break;
                        case R.id.setas:
                            try {

                                // ACTION_ATTACH_DATA lists apps that can use the image, for
                                // example as wallpaper or a contact photo.
                                Intent intent1 = new Intent(Intent.ACTION_ATTACH_DATA);
                                intent1.addCategory(Intent.CATEGORY_DEFAULT);
                                File file = new File(mediaFileListModel.getFilePath());
                                Uri uri;
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                    uri = FileProvider.getUriForFile(ImageViewActivity.this, getPackageName() + ".provider", file);
                                } else
                                    uri = Uri.fromFile(file);
                                // As with edit, the receiving app needs this grant to open the
                                // content URI.
                                intent1.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                intent1.setDataAndType(uri, "image/*");
                                intent1.putExtra("mimeType", "image/*");
                                startActivity(Intent.createChooser(intent1, "Set as:"));
                            } catch (Exception ex) {

                            }
                            break;
                    }
                    return true;
                }
            });
            popup.show();
        } else {
            new MaterialDialog.Builder(this)
                    .title(R.string.menu)
                    .items(R.array.menu_list)
                    .itemsCallback(new MaterialDialog.ListCallback() {
                        @Override
                        public void onSelection(MaterialDialog dialog, View view, int which, CharSequence text) {
                            // which is the tapped index in R.array.menu_list. The cases map 0 to
                            // set-as, 1 to file details and 2 to the effect dialog, so the array
                            // order must match.
                            switch (which) {
                                case 0:
                                    try {
                                        Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                                        intent.addCategory(Intent.CATEGORY_DEFAULT);
                                        // This branch runs only below API 11, where a plain file
                                        // URI is accepted.
                                        intent.setDataAndType(Uri.fromFile(new File(mediaFileListModel.getFilePath())), "image/*");
                                        intent.putExtra("mimeType", "image/*");
                                        startActivity(Intent.createChooser(intent, "Set as:"));
                                    } catch (Exception e) {

                                    }
                                    break;
                                case 1:
                                    utils.file_detail_dialog(new File(mediaFileListModel.getFilePath()));
                                    break;
                                case 2:
                                    selectEffect.showDialog();
                                    break;
                            }
                        }
                    })
                    .show();

        }
    }

    @Override
    public void onClick(View v) {
        // With an empty list, every button but back does nothing.
        if (imageList.size() > 0) {
            // Every action below works on the image now on screen.
            MediaFileListModel mediaFileListModel =
                    imageList.get(viewPager.getCurrentItem());
            switch (v.getId()) {
                case R.id.ic_more:
                    popupMenu(v, mediaFileListModel);
                    break;
                case R.id.id_back_arrow:
                    finish();
                    break;
                case R.id.delete:
                    ArrayList<String> stringArrayList1 = new ArrayList<>();
                    // Reads the same entry as mediaFileListModel, the current page's file.
                    stringArrayList1.add(imageList.get(viewPager.getCurrentItem()).getFilePath());
                    DeleteFile(stringArrayList1);
                    break;
                case R.id.share:
                    ArrayList<MediaFileListModel> mediaFileListModels = new ArrayList<>();
                    mediaFileListModels.add(mediaFileListModel);
                    utils.shareFiles(mediaFileListModels);
                    break;
            }
        } else if (v.getId() == R.id.id_back_arrow) {
            finish();
        }
    }
    /**
     * Marks single taps as handled, but the touch listener discards the detector's result, so a
     * tap changes nothing.
     */
    class TapGestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            return true;
        }

    }
    /**
     * Asks the shared AdManager to load a new interstitial.
     */
    public void CreateAds() {
        AdManager adManager = AdManager.getInstance();
        adManager.createAd(this);
    }
    /**
     * Shows the interstitial only if one has finished loading. It then always requests a fresh ad,
     * so a later call may have one ready.
     */
    public void ShowAds()
    {
        try {
            AdManager adManager = AdManager.getInstance();
            InterstitialAd interstitialAd = adManager.getAd();
            if (interstitialAd != null) {
                if (interstitialAd.isLoaded()) {
                    interstitialAd.show();
                }
            }
        }catch (Exception e)
        {

        }
        CreateAds();

    }






    private void DeleteFile(final ArrayList<String> stringArrayList) {

        Random random = new Random();
        // nextInt(3) returns 0, 1 or 2, so an ad is attempted on about one delete in three.
        int randomValue = random.nextInt(3);
        System.out.println(""+randomValue);
        if (randomValue==1) {
            ShowAds();
        }
        // Not cancelable, so back or an outside tap cannot dismiss it; the user must choose Delete
        // or Cancel.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("Are you sure you want to delete this file? This cannot be undone.");
        builder.setCancelable(false);
        builder.setPositiveButton("Delete", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (stringArrayList.size() > 0) {
                    File file = new File(stringArrayList.get(0));
                    // The status is checked against the folder of the first path. 2 shows a toast,
                    // 0 and 1 go ahead, and any other value does nothing.
                    int permissionStatus = mainActivityHelper.checkFolder(file.getParentFile());
                    if (permissionStatus == 2) {
                        Toast.makeText(ImageViewActivity.this, "Please give a permission for file operation", Toast.LENGTH_SHORT).show();
                    } else if (permissionStatus == 1 || permissionStatus == 0) {
                        // DeleteService does the deletion and gets the path list under
                        // "FILE_PATHS". The on-screen list is updated right away, without waiting
                        // for the service to finish.
                        Intent intent = new Intent(ImageViewActivity.this, DeleteService.class);
                        intent.putExtra("FILE_PATHS", stringArrayList);
                        intent.putExtra("ServiceType", "show");
                        startService(intent);
                        // Removes the entry at the current page from the shared list. Both
                        // adapters read that list, so both must be notified or they would show a
                        // stale item.
                        imageList.remove(viewPager.getCurrentItem());
                        adapter.notifyDataSetChanged();
                        imagePreviewAdapter.notifyDataSetChanged();
                        imagePreviewAdapter.refreshList(imageList, viewPager.getCurrentItem());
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

    @Override
    protected void onActivityResult(int requestCode, int responseCode, Intent intent) {
        super.onActivityResult(requestCode, responseCode, intent);
        if (requestCode == 3) {

            // Only request code 3 is handled. The stored "URI" preference is read first so it can
            // be written back if the request does not succeed.
            String oldString = (String) PreferencesUtils.getValueFromPreference(ImageViewActivity.this, String.class, "URI", null);
            Uri oldUri = null;
            if (oldString != null) {
                oldUri = Uri.parse(oldString);
            }

            Uri uri = null;
            if (responseCode == Activity.RESULT_OK) {
                // On RESULT_OK, the returned URI replaces the stored one.
                uri = intent.getData();
                if (uri != null) {
                    PreferencesUtils.saveToPreference(ImageViewActivity.this, "URI", uri.toString());
                }
            }

            if (responseCode != Activity.RESULT_OK) {
                if (uri != null) {
                    PreferencesUtils.saveToPreference(ImageViewActivity.this, "URI", oldUri.toString());
                }

            } else {
                // Keeps only the read and write grant bits from the result's flags, since
                // takePersistableUriPermission accepts only those. The persisted grant then lasts
                // across restarts.
                final int takeFlags = intent.getFlags()
                        & (Intent.FLAG_GRANT_READ_URI_PERMISSION
                        | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                // Persist access permissions.
                getContentResolver().takePersistableUriPermission(uri, takeFlags);
            }
        }
    }
}
