/*
 * Shows a swipeable full-screen view of an image list read from preferences. A horizontal
 * thumbnail strip follows the pager, and a set of actions works on the image shown: share, delete,
 * set as, edit, details, slideshow and transition effect. onCreate reads the start index from the
 * intent and builds both adapters over the same imageList. It then wires the pager, its
 * page-change listener and the SelectEffect callbacks, and from then on the pager's current item
 * is the index every action uses. Deleting starts DeleteService and drops the entry from
 * imageList, and a CountDownTimer drives the slideshow until onDestroy cancels it.
 */
package oss.gallerynew.android.Fragments;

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
import android.view.MenuInflater;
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

import oss.gallerynew.android.AdManager;
import oss.gallerynew.android.Fragments.Adapters.FullScreenImageAdapter;
import oss.gallerynew.android.Fragments.Adapters.ImagePreviewAdapter;
import oss.gallerynew.android.Fragments.Model.MediaFileListModel;
import oss.gallerynew.android.ImageViewer.SelectEffect;
import oss.gallerynew.android.ImageViewer.ViewPagerEffect.MagicTransformer;
import oss.gallerynew.android.ImageViewer.ViewPagerEffect.TransitionEffect;
import oss.gallerynew.android.MainActivityHelper;
import oss.gallerynew.android.R;
import oss.gallerynew.android.Services.DeleteService;
import oss.gallerynew.android.Utils.PreferencesUtils;
import oss.gallerynew.android.Utils.Utils;

/**
 * Full-screen pager over the image list stored in preferences, with a thumbnail strip, a top and
 * bottom bar, and an optional timed slideshow. The stored list is cleared in onDestroy when the activity finishes.
 */
public class ImageViewActivity extends AppCompatActivity implements View.OnClickListener {
    private LinearLayout layout_bottom;
    private ImageView imgBackArrow;
    private RelativeLayout layout_top;
    /**
     * Slideshow timer. It stays null until AutoSlide first runs and is replaced on each restart.
     */
    private CountDownTimer countDown;
    /**
     * Holds the start index from the intent, then is reused by the slideshow as the next page to
     * show.
     */
    int imagePosition;
    public TransitionEffect transitionEffect;
    private SelectEffect selectEffect;
    /**
     * Both adapters are built over this one list, so removing an entry here changes what both show
     * once they are notified.
     */
    private ArrayList<MediaFileListModel> imageList;
    public RecyclerView previewImageGridRecyclerView;
    private ViewPager viewPager;
    private Utils utils;
    private FullScreenImageAdapter adapter;
    private MainActivityHelper mainActivityHelper;
    private ImagePreviewAdapter imagePreviewAdapter;


    /**
     * Cancelling the timer keeps its ticks from moving a pager whose activity is gone.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (countDown != null)
            countDown.cancel();
        /* For Clear The Urls Of Selected Items On activity Destroy, unless it is only re-created */
        if (isFinishing())
            PreferencesUtils.removeAllImages(this);
    }


    /**
     * Restarts the slideshow from the page shown. Any running timer is cancelled first, so only
     * one timer ever advances the pager. The timer lasts one hour (60*60*1000 = 3,600,000 ms), so
     * a 1000 ms interval gives about 3600 ticks.
     */
    public void AutoSlide(int IntervalTime) {
        Log.d("TimerCount", "SelectedTime :- " + IntervalTime);
        // Captured once when the timer starts, so the bound stays the same for the whole run even
        // if images are deleted meanwhile.
        final int totalImages = imageList.size();
        // Starting from the page shown means the first tick re-sets that same page. For example,
        // on page 2 of 5 the ticks show pages 2, 3 and 4 and then stop moving.
        imagePosition = viewPager.getCurrentItem();
        if (countDown != null)
            countDown.cancel();

        // Only the interval is chosen by the caller; the total length is fixed.
        countDown = new CountDownTimer(60 * 60 * 1000, IntervalTime) {
            public void onTick(long millisUntilFinished) {
                // The index advances from the page shown at the start. It keeps growing past the
                // last image, so the pager simply stays on the last page until the timer ends.
                if (totalImages > imagePosition)
                    viewPager.setCurrentItem(imagePosition);
                imagePosition++;
            }

            public void onFinish() {
            }
        }.start();
    }

    //Its Called On Screen Creation
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_imageview);
        mainActivityHelper = new MainActivityHelper(ImageViewActivity.this);
        utils = new Utils(this);
        selectEffect = new SelectEffect(this);
        transitionEffect = selectEffect.getTransitionEffect();
        TextView imagecount = (TextView) findViewById(R.id.imagecount);
        ImageView share = (ImageView) findViewById(R.id.share);
        ImageView delete = (ImageView) findViewById(R.id.delete);
        imgBackArrow = (ImageView) findViewById(R.id.id_back_arrow);
        ImageView ic_more = (ImageView) findViewById(R.id.ic_more);
        viewPager = (ViewPager) findViewById(R.id.pager);
        //Get The Image Index passed in the intent
        Intent intent = getIntent();
        // Defaults to 0, the first image, when the extra is missing.
        imagePosition = intent.getIntExtra("imagePosition", 0);
        //Get The Image list stored in preferences
        imageList = PreferencesUtils.getImageList(this);
        //Initialise the image viewer adapter
        try {
            // An empty list leaves adapter null, so the pager gets no adapter. Only a null list
            // ends the activity here.
            if (imageList != null) {
                if (imageList.size() > 0)
                    adapter = new FullScreenImageAdapter(this, imageList);
            } else {
                //Finish The Activity On Image List Null.
                finish();
            }
        } catch (Exception e) {
            // finish() only marks the activity to close; the rest of onCreate still runs
            // afterwards.
            finish();
        }
        //Initialise the preview(thumbnail) adapter
        previewImageGridRecyclerView = (RecyclerView) findViewById(R.id.previewImageGridRecyclerView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        previewImageGridRecyclerView.setLayoutManager(layoutManager);
        try {
            // With a null list, size() throws here and the catch also calls finish().
            if (imageList.size() > 0) {
                imagePreviewAdapter = new ImagePreviewAdapter(this, imageList);
                // Highlights the start thumbnail before the pager has been moved to it.
                imagePreviewAdapter.setSelectedPosition(imagePosition);
                previewImageGridRecyclerView.setAdapter(imagePreviewAdapter);
            }
        } catch (Exception e) {
            finish();
        }

        //Setting on click listeners
        ic_more.setOnClickListener(this);
        share.setOnClickListener(this);
        delete.setOnClickListener(this);
        imgBackArrow.setOnClickListener(this);

        //Set image viewer adapter On viewPager
        viewPager.setAdapter(adapter);
        // Set after setAdapter so the index refers to pages the adapter already has.
        viewPager.setCurrentItem(imagePosition);
        //Called On Change Viewer Effect
        selectEffect.onEffectChangeListener(new SelectEffect.EffectListener() {
            @Override
            public void onEffectSelect() {
                // Re-reads the chosen effect so the field and the pager's transformer stay in
                // step.
                transitionEffect = selectEffect.getTransitionEffect();
                viewPager.setPageTransformer(true, MagicTransformer.getPageTransformer(transitionEffect));
            }
        });
        // Applies the effect in use when the screen opens; the listener above only covers later
        // changes.
        viewPager.setPageTransformer(true, MagicTransformer.getPageTransformer(transitionEffect));
        //Called On Page Scroll To show the image count and update the preview selection
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Runs on every scroll step, so the counter updates while the user drags, not only
                // once a page settles. For example, position 0 of 10 reads "1 / 10".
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
        //Tap detection on the viewPager
        layout_top = (RelativeLayout) findViewById(R.id.layout_top);
        layout_bottom = (LinearLayout) findViewById(R.id.layout_bottom);
        // Tap detection is kept as a local and fed from the pager's touch listener below.
        final GestureDetectorCompat tapGestureDetector = new GestureDetectorCompat(this, new TapGestureListener());
        viewPager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                tapGestureDetector.onTouchEvent(event);
                // Returning false leaves the event unconsumed, so the pager still receives it and
                // can swipe; the detector only watches.
                return false;
            }
        });
        //For Slider Timer Set
        try {
            if (intent.getBooleanExtra("DirectAutoSlide", false)) {
                // The interval is in milliseconds and defaults to 1000 when the extra is missing.
                int interTime = intent.getIntExtra("IntervalTime", 1000);
                AutoSlide(interTime);
            }

        } catch (Exception ignored) {
        }
        //called slide show timer change
        selectEffect.onSlideShowTimeChangeListener(new SelectEffect.SlideShowListener() {
            @Override
            public void onTimeChange(int autoSlideShowTime) {
                // A new interval restarts the timer from the page shown now. AutoSlide cancels the
                // old timer first.
                AutoSlide(autoSlideShowTime);
            }
        });

    }

    /**
     * Moves the pager to the given index. The page-change listener then refreshes the counter and
     * the thumbnail highlight.
     */
    public void setSelecteditem(int imagePosition) {
        viewPager.setCurrentItem(imagePosition);
    }

    //For Hide Unhide Views
    public void HideUnHide() {
        // The top bar's state decides both bars, so the bottom bar always ends up matching the
        // top.
        if (layout_top.getVisibility() == View.VISIBLE) {
            layout_top.setVisibility(View.GONE);
            layout_bottom.setVisibility(View.GONE);
        } else {
            layout_top.setVisibility(View.VISIBLE);
            layout_bottom.setVisibility(View.VISIBLE);
        }
    }

    //popupMenu for menu click
    public void popupMenu(View view, final MediaFileListModel mediaFileListModel) {
        // From Honeycomb on, a PopupMenu is built from R.menu.imageviewer_menu. Older versions get
        // a MaterialDialog list instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            PopupMenu popup = new PopupMenu(ImageViewActivity.this, view);
            MenuInflater inflater = popup.getMenuInflater();
            inflater.inflate(R.menu.imageviewer_menu, popup.getMenu());
            popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                public boolean onMenuItemClick(MenuItem item) {
                    switch (item.getItemId()) {
                        case R.id.setas:
                            try {
                                Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                                intent.addCategory(Intent.CATEGORY_DEFAULT);
                                File file = new File(mediaFileListModel.getFilePath());
                                Uri uri;
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                    uri = FileProvider.getUriForFile(
                                            ImageViewActivity.this,
                                            getPackageName() + ".provider",
                                            file);
                                } else {
                                    uri = Uri.fromFile(file);
                                }
                                // Lets the chosen app read the content URI without holding storage
                                // permission itself.
                                intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                intent.setDataAndType(uri, "image/*");
                                intent.putExtra("mimeType", "image/*");
                                // The chooser lists every app that accepts ATTACH_DATA for images.
                                startActivity(Intent.createChooser(intent, "Set as:"));
                            } catch (Exception e) {
                            }
                            break;
                        case R.id.edit:
                            try {
                                Intent editIntent = new Intent(Intent.ACTION_EDIT);
                                File file = new File(mediaFileListModel.getFilePath());
                                Uri uri;
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                    uri = FileProvider.getUriForFile(
                                            ImageViewActivity.this,
                                            getPackageName() + ".provider",
                                            file);
                                } else {
                                    uri = Uri.fromFile(file);
                                }
                                editIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                editIntent.setDataAndType(uri, "image/*");
                                // The intent carries only a read grant, so the chosen editor gets
                                // read access to the content URI.
                                startActivity(Intent.createChooser(editIntent, "Edit Image"));
                            } catch (Exception e) {
                            }
                            break;
                        case R.id.moreinfo:
                            // Details work from the path alone, so no URI or permission is needed.
                            File file = new File(mediaFileListModel.getFilePath());
                            utils.file_detail_dialog(file);
                            break;
                        case R.id.slideshow:
                            // Opens the interval picker. Its choice comes back through the
                            // SlideShowListener set in onCreate.
                            selectEffect.AutoSliderTimerSet();
                            break;
                        case R.id.effect:
                            selectEffect.showDialog();
                            break;
                    }
                    // Returning true marks every item click as handled, including ids not matched
                    // above.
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
                            // which is the index of the tapped row in R.array.menu_list. Here 0 is
                            // set as, 1 is details and 2 is the effect picker.
                            switch (which) {
                                case 0:
                                    try {
                                        Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                                        intent.addCategory(Intent.CATEGORY_DEFAULT);
                                        // Below Honeycomb there is no FileProvider step, so the
                                        // plain file URI is used.
                                        intent.setDataAndType(Uri.fromFile(new File(mediaFileListModel.getFilePath())), "image/*");
                                        intent.putExtra("mimeType", "image/*");
                                        startActivity(Intent.createChooser(intent, "Set as:"));
                                    } catch (Exception e) {
                                    }
                                    break;
                                case 1:
                                    File file = new File(mediaFileListModel.getFilePath());
                                    utils.file_detail_dialog(file);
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

    /**
     * Every button acts on the image under the pager's current item.
     */
    @Override
    public void onClick(View view) {
        // With an empty list every button but the back arrow is ignored.
        if (imageList.size() > 0) {
            final ArrayList<MediaFileListModel> selectedImages = new ArrayList<>();
            // The current pager index is used directly as an index into imageList.
            MediaFileListModel mediaFileListModel = imageList.get(viewPager.getCurrentItem());
            selectedImages.add(mediaFileListModel);
            switch (view.getId()) {
                case R.id.share:
                    // Sharing takes a list, so the single image is wrapped in one.
                    utils.shareFiles(selectedImages);
                    break;
                case R.id.ic_more:
                    popupMenu(view, mediaFileListModel);
                    break;
                case R.id.id_back_arrow:
                    finish();
                    break;
                case R.id.delete:
                    ArrayList<String> stringArrayList = new ArrayList<String>();
                    // Reads the same current item again to get the path of the file to delete.
                    stringArrayList.add(imageList.get(viewPager.getCurrentItem()).getFilePath());
                    DeleteFile(stringArrayList);
                    break;
            }
        } else if (view.getId() == R.id.id_back_arrow) {
            finish();
        }

    }

    /**
     * Asks the shared AdManager to load an ad for this activity.
     */
    public void CreateAds() {
        AdManager adManager = AdManager.getInstance();
        adManager.createAd(this);
    }

    /**
     * Shows an ad only if one exists and has finished loading. A new one is always requested
     * afterwards so the next call has one ready.
     */
    public void ShowAds() {
        try {
            AdManager adManager = AdManager.getInstance();
            InterstitialAd ad = adManager.getAd();
            if (ad != null) {
                if (ad.isLoaded()) {
                    ad.show();
                }
            }
        } catch (Exception e) {
        }
        CreateAds();
    }

    private void DeleteFile(final ArrayList<String> stringArrayList) {
        /*Set Ads*/
        Random r = new Random();
        // nextInt(3) returns 0, 1 or 2, so an ad is shown on about one delete tap in three, before
        // the confirmation appears.
        int randomValue = r.nextInt(3);
        System.out.println("" + randomValue);
        if (randomValue == 1) {
            ShowAds();
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("Are you sure you want to delete this file? This cannot be undone.");
        // A back press or an outside tap cannot dismiss it; only the two buttons close it.
        builder.setCancelable(false);
        builder.setPositiveButton("Delete", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Only the first path is checked, and its parent folder decides whether deletion
                // may go ahead.
                if (stringArrayList.size() > 0) {
                    File file = new File(stringArrayList.get(0));
                    // Results 0 and 1 start the delete. Result 2 shows a permission message and
                    // leaves the list as it is.
                    switch (mainActivityHelper.checkFolder(file.getParentFile())) {
                        case 0:
                        case 1:
                            Intent intent1 = new Intent(ImageViewActivity.this, DeleteService.class);
                            // The whole path list goes to the service under FILE_PATHS, with
                            // ServiceType set to "show".
                            intent1.putExtra("FILE_PATHS", stringArrayList);
                            intent1.putExtra("ServiceType", "show");
                            startService(intent1);
                            // The entry is removed right away without waiting for the service. For
                            // example, deleting index 3 of 5 leaves the former index 4 at position
                            // 3.
                            imageList.remove(viewPager.getCurrentItem());
                            adapter.notifyDataSetChanged();
                            imagePreviewAdapter.notifyDataSetChanged();
                            // Gives the thumbnail strip the shortened list and the pager's current
                            // index to highlight.
                            imagePreviewAdapter.refreshList(imageList, viewPager.getCurrentItem());

                            break;
                        case 2:
                            Toast.makeText(ImageViewActivity.this, "Please give a permission for file operation", Toast.LENGTH_SHORT).show();
                            break;
                        default:
                            break;
                    }
                }
            }
        });
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });

        builder.create().show();
    }

    @Override
    protected void onActivityResult(int requestCode, int responseCode, Intent intent) {
        super.onActivityResult(requestCode, responseCode, intent);
        Uri treeUri = null;
        // Request code 3 carries the result of a storage folder pick.
        if (requestCode == 3) {
            // The previously saved folder URI is read before it can be overwritten.
            String uriString = (String) PreferencesUtils.getValueFromPreference(this, String.class, "URI", null);

            Uri oldUri = null;
            if (uriString != null) {
                oldUri = Uri.parse(uriString);
            }

            if (responseCode == Activity.RESULT_OK) {
                // Get Uri from Storage Access Framework.
                treeUri = intent.getData();
                // Persist URI in shared preference so that you can use it later.
                if (treeUri != null) {
                    // The string is stored under "URI", the same key read above.
                    PreferencesUtils.saveToPreference(this, "URI", treeUri.toString());
                }

            } else {
                if (treeUri != null) {
                    PreferencesUtils.saveToPreference(this, "URI", oldUri.toString());
                }
            }

            if (responseCode == Activity.RESULT_OK) {
                // Persist URI permission - this is required for verification of writability.
                int takeFlags = intent.getFlags() & (Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                // A persisted grant keeps access to the folder after the app restarts.
                getContentResolver().takePersistableUriPermission(treeUri, takeFlags);
            }
        }
    }

    /**
     * Reports each single tap as handled to the detector. The pager's touch listener still returns
     * false, so swipes reach the pager.
     */
    class TapGestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            return true;
        }
    }
}
