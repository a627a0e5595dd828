/*
 * Saves the viewer's page-transition and slideshow-interval choices in preferences as list indexes
 * and turns them back into values. showDialog and AutoSliderTimerSet show single-choice lists,
 * store the picked index under "selecteffect" or "slideshowtimer", then call the registered
 * listener so the host can apply the change at once. getTransitionEffect and getAutoSlideShowTime
 * map a saved index back, falling back to Default and 1000 ms for indexes they don't know. Each
 * listener is a single slot that a new registration replaces.
 */
package oss.gallerynew.android.ImageViewer;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.View;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.gms.ads.InterstitialAd;

import java.util.Random;

import oss.gallerynew.android.AdManager;
import oss.gallerynew.android.ImageViewer.ViewPagerEffect.TransitionEffect;
import oss.gallerynew.android.R;
import oss.gallerynew.android.Utils.PreferencesUtils;

public class SelectEffect {
    Context mContext;
    private int AutoSlideShowWhich = 0;
    EffectListener effectListener;
    private SlideShowListener slideShowListener;
    int AutoSlideSelectedPosition = -1;


    /**
     * Called after a new effect index is saved, so a listener that rereads getTransitionEffect
     * sees the new choice.
     */
    public interface EffectListener {
        void onEffectSelect();
    }

    /**
     * Receives the interval in milliseconds, already mapped by getAutoSlideShowTime.
     */
    public interface SlideShowListener {
        void onTimeChange(int time);
    }


    public SelectEffect(Context mContext) {
        this.mContext = mContext;
    }


    public void onEffectChangeListener(EffectListener effectListener) {
        this.effectListener = effectListener;
    }

    public void onSlideShowTimeChangeListener(SlideShowListener slideShowListener) {
        this.slideShowListener = slideShowListener;
    }

    /**
     * showDialog saves the row index of R.array.imageside_effects, so case n here is the effect
     * for row n. The unsaved default -1 and any index above 15 give Default, the same as row 0.
     */
    public TransitionEffect getTransitionEffect() {
        TransitionEffect transitionEffect = null;
        switch ((Integer) PreferencesUtils.getValueFromPreference(mContext, Integer.class, "selecteffect", -1)) {
            case 0:
                transitionEffect = TransitionEffect.Default;
                break;
            case 1:
                transitionEffect = TransitionEffect.Alpha;
                break;
            case 2:
                transitionEffect = TransitionEffect.Rotate;
                break;
            case 3:
                transitionEffect = TransitionEffect.Cube;
                break;
            case 4:
                transitionEffect = TransitionEffect.Flip;
                break;
            case 5:
                transitionEffect = TransitionEffect.Accordion;
                break;
            case 6:
                transitionEffect = TransitionEffect.Fade;
                break;
            case 7:
                transitionEffect = TransitionEffect.Zoom;
                break;
            case 8:
                transitionEffect = TransitionEffect.ZoomFade;
                break;
            case 9:
                transitionEffect = TransitionEffect.ZoomCenter;
                break;
            case 10:
                transitionEffect = TransitionEffect.ZoomStack;
                break;
            case 11:
                transitionEffect = TransitionEffect.Stack;
                break;
            case 12:
                transitionEffect = TransitionEffect.Depth;
                break;
            case 13:
                transitionEffect = TransitionEffect.InRightDown;
                break;
            case 14:
                transitionEffect = TransitionEffect.InRightUp;
                break;
            case 15:
                transitionEffect = TransitionEffect.SlowBackground;
                break;
            default:
                transitionEffect = TransitionEffect.Default;
                break;
        }

        return transitionEffect;
    }

    public void CreateAds() {
        AdManager adManager = AdManager.getInstance();
        adManager.createAd(mContext);
    }

    /**
     * Shows the shared interstitial only if it has loaded, then requests another one through
     * CreateAds.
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


    /**
     * Returns -1 when nothing is saved, which the dialog takes as the preselected index, leaving
     * no row checked.
     */
    private int getSelectedEffect() {
        return (Integer) PreferencesUtils.getValueFromPreference(mContext, Integer.class, "selecteffect", -1);
    }


    public void showDialog() {
        // nextInt(3) returns 0, 1 or 2, so about one opening in three tries to show an ad before
        // the list appears.
        if (new Random().nextInt(3) == 1) {
            ShowAds();
        }

        MaterialDialog.Builder builder = new MaterialDialog.Builder(mContext)
                .title(R.string.effectdialogtitle)
                .items(R.array.imageside_effects)
                .itemsCallbackSingleChoice(getSelectedEffect(), new MaterialDialog.ListCallbackSingleChoice() {
                    @Override
                    public boolean onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text) {
                        // The index is saved before the listener runs, so its reread of
                        // getTransitionEffect returns the new effect; returning true accepts the
                        // choice.
                        PreferencesUtils.saveToPreference(mContext, "selecteffect", which);
                        if (effectListener != null) {
                            effectListener.onEffectSelect();
                        }
                        return true; // allow selection
                    }
                })
                .positiveText(R.string.choose);

        builder.show();

        builder.onPositive(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {

            }
        });
    }


    /**
     * The default 0 maps to the first interval, 1000 ms.
     */
    private int getSelectedAutoSlideshowTimer() {
        return (Integer) PreferencesUtils.getValueFromPreference(mContext, Integer.class, "slideshowtimer", 0);
    }


    public void AutoSliderTimerSet() {
        final MaterialDialog.Builder builder = new MaterialDialog.Builder(mContext);
        builder.title(R.string.slideshowtimer)
                .items(R.array.slideshow_times)
                .itemsCallbackSingleChoice(getSelectedAutoSlideshowTimer(), new MaterialDialog.ListCallbackSingleChoice() {
            @Override
            public boolean onSelection(MaterialDialog dialog, View view, int which, CharSequence text) {
                PreferencesUtils.saveToPreference(mContext, "slideshowtimer", which);
                Log.d("Effect", "EffectBeforeSaved :- " + which);
                if (slideShowListener != null) {
                    slideShowListener.onTimeChange(getAutoSlideShowTime());
                }
                // The list has no buttons, so the dialog is closed here once a row is picked.
                dialog.dismiss();

                return true;
            }
        }).show();
    }


    /**
     * Index n of slideshow_times gives (n + 1) seconds for n from 0 to 4, e.g. index 2 gives 3000
     * ms; any other index gives 1000.
     */
    public int getAutoSlideShowTime() {
        int timerIndex = getSelectedAutoSlideshowTimer();
        Log.d("Effect", "EffectAfterSaved :- " + timerIndex);
        int time = 0;
        switch (timerIndex) {
            case 0:
                time = 1000;
                break;
            case 1:
                time = 2000;
                break;
            case 2:
                time = 3000;
                break;
            case 3:
                time = 4000;
                break;
            case 4:
                time = 5000;
                break;
            default:
                time = 1000;
                break;
        }
        return time;
    }
}
