/*
 * Stores and reads two user choices through PreferencesUtils: the page transition effect under
 * "selecteffect" and the slideshow interval under "slideshowtimer". Each is saved as the index
 * picked in a single-choice MaterialDialog. The getters turn those indexes into a TransitionEffect
 * or a delay in milliseconds. After each save the registered EffectListener or SlideShowListener
 * is called, so the caller can apply the new value. The effect dialog may first show an
 * interstitial ad through AdManager.
 */
package oss.photogallery.android.ImageViewer;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.View;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.gms.ads.InterstitialAd;

import java.util.Random;

import oss.photogallery.android.AdManager;
import oss.photogallery.android.ImageViewer.ViewPagerEffect.TransitionEffect;
import oss.photogallery.android.R;
import oss.photogallery.android.Utils.PreferencesUtils;

public class SelectEffect {

    Context mContext;
    int AutoSlideSelectedPosition = -1;
    private int AutoSlideShowWhich = 0;

    /**
     * Holds one listener; each onEffectChangeListener call replaces the previous one.
     */
    EffectListener effectListener;

    public interface EffectListener {
        public void onEffectSelect();
    }

    public interface SlideShowListener{
        public void onTimeChange(int time);
    }

    private SlideShowListener slideShowListener;

    public void onEffectChangeListener(EffectListener effectListener) {
        this.effectListener = effectListener;
    }

    public void onSlideShowTimeChangeListener(SlideShowListener slideShowListener){
        this.slideShowListener = slideShowListener;
    }

    public SelectEffect(Context mContext) {

        this.mContext = mContext;
    }

    /**
     * Maps the index saved by showDialog to an effect; 3 gives Cube, while -1 (nothing saved yet)
     * or any value outside 0 to 15 falls to Default.
     */
    public TransitionEffect getTransitionEffect() {
        TransitionEffect transitionEffect;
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
     * Shows a loaded interstitial if AdManager has one, swallowing any error, then requests the
     * next one through CreateAds.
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

    private int getSelectedEffect() {
        int effect = (Integer) PreferencesUtils.getValueFromPreference(mContext, Integer.class, "selecteffect", -1);
        return effect;
    }


    public void showDialog() {
        // nextInt(3) returns 0, 1 or 2, so an ad attempt happens on about one call in three.
        if (new Random().nextInt(3) == 1) {
            ShowAds();
        }
        final MaterialDialog.Builder builder = new MaterialDialog.Builder(mContext);
        builder.title(R.string.effectdialogtitle)
                .items(R.array.imageside_effects)
                .itemsCallbackSingleChoice(getSelectedEffect(), new MaterialDialog.ListCallbackSingleChoice() {
                    @Override
                    public boolean onSelection(MaterialDialog dialog, View view, int which, CharSequence text) {
                        // The list position is saved unchanged, so getTransitionEffect reads it
                        // back through the same index.
                        PreferencesUtils.saveToPreference(mContext, "selecteffect", which);
                        if (effectListener != null) {
                            effectListener.onEffectSelect();
                        }
                        // Returning true accepts the selection.
                        return true;
                    }
                })
                .positiveText(R.string.choose)
                .show();


        builder.onPositive(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {

            }
        });

    }
    /**
     * Defaults to index 0, the 1000 ms entry, when nothing is saved.
     */
    private int getSelectedAutoSlideshowTimer() {
        return (Integer) PreferencesUtils.getValueFromPreference(mContext, Integer.class, "slideshowtimer", 0);
    }

    public void AutoSliderTimerSet(){
        final MaterialDialog.Builder builder = new MaterialDialog.Builder(mContext);
        builder.title(R.string.slideshowtimer)
                .items(R.array.slideshow_times)
                .itemsCallbackSingleChoice( getSelectedAutoSlideshowTimer(),new MaterialDialog.ListCallbackSingleChoice() {
                    @Override
                    public boolean onSelection(MaterialDialog dialog, View view, int which, CharSequence text) {
                        PreferencesUtils.saveToPreference(mContext, "slideshowtimer", which);
                        Log.d("Effect","EffectBeforeSaved :- " + which);
                        if(slideShowListener != null){
                            // The listener receives milliseconds read back from the preference
                            // just written, not the raw index.
                            slideShowListener.onTimeChange(getAutoSlideShowTime());
                        }
                        dialog.dismiss();
                        return true;
                    }
                })
                .show();
    }

    /**
     * Turns index 0 to 4 into 1000 to 5000 ms in steps of 1000; index 2 gives 3000, and any other
     * value gives 1000.
     */
    public int getAutoSlideShowTime(){
        int timerIndex = getSelectedAutoSlideshowTimer();
        Log.d("Effect","EffectAfterSaved :- " + timerIndex);
        int time ;
        switch (timerIndex){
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
        }

        return time;
    }
}
