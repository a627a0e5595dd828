/*
 * Shows a rate-the-app dialog built from a custom layout and formats today's date, or a date
 * shifted by some days, as dd-MM-yyyy. A preference counter PREF_RATE_DIALOGUE_COUNT goes up each
 * time the user taps the rate button. The dialog is shown only while that count is 3 or less:
 * starting from 0 it appears for taps one to four, and after the fourth tap (count 4) it no longer
 * appears. Any exception while building or showing the dialog is swallowed.
 */
package oss.photogallery.android.Utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import oss.photogallery.android.R;

public class RatingDialogue
{
    Context context;

    public RatingDialogue(Context context)
    {
        this.context = context;
    }


    public void displayRatingDialogue() {
        try {
            LayoutInflater li = LayoutInflater.from(context);
            View promptsView = li.inflate(R.layout.lout_rate, null);

            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
                    context);

            alertDialogBuilder.setView(promptsView);

            TextView title1 = (TextView) promptsView.findViewById(R.id.title1);
            title1.setText("Love "+context.getResources().getString(R.string.app_name)+"?");


            // With setCancelable(false), back presses and outside taps do not dismiss the dialog;
            // only its two buttons close it.
            alertDialogBuilder.setCancelable(false).setPositiveButton("Rate 5 star", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    if (dialog != null) {
                        dialog.cancel();
                    }
                    // The store page URL is built from the running package name and opened with
                    // ACTION_VIEW.
                    String url = "https://play.google.com/store/apps/details?id=" + context.getPackageName();
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url));
                    context.startActivity(intent);

                    // The count is read and written back with the same key. For example, a stored
                    // 3 becomes 4, which blocks the dialog from then on.
                    int value = (int) PreferencesUtils.getValueFromPreference(context, Integer.class, "PREF_RATE_DIALOGUE_COUNT", 0);
                    value++;
                    PreferencesUtils.saveToPreference(context, "PREF_RATE_DIALOGUE_COUNT", value);
                }
            })

                    .setNegativeButton("Cancel",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    if (dialog != null) {
                                        try {
                                            dialog.cancel();
                                        } catch (Exception e) {

                                        }
                                    }
                                }
                            });

            // create alert dialog
            final AlertDialog alertDialog = alertDialogBuilder.create();

            // The count is read each time the dialog is built, so the limit takes effect on the
            // next call after the fourth rate tap.
            int value = (int) PreferencesUtils.getValueFromPreference(context, Integer.class, "PREF_RATE_DIALOGUE_COUNT", 0);
            if (value <= 3) {
                alertDialog.show();
            }
            // The colours are set after show() because an AlertDialog's buttons exist only once
            // the dialog has been shown.
            Button btn1 = alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE);
            btn1.setTextColor(context.getResources().getColor(R.color.gray));
            Button btn2 = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
            btn2.setTextColor(context.getResources().getColor(R.color.dialogue_text));
        } catch (Exception e) {

        }
    }


    /**
     * Uses the device's default time zone and locale.
     */
    public String getCurrentDate() {
        Calendar c = Calendar.getInstance();
        SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy");
        String formattedDate = df.format(c.getTime());

        return formattedDate;
    }

    /**
     * Calendar.add carries over month and year boundaries. For example, day 30 of a 31-day month
     * plus 2 gives day 1 of the next month; a negative noofDays moves backward.
     */
    public String getCurrentDateWithAddDays(int noofDays) {
        Calendar c = Calendar.getInstance();
        SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy");
        c.setTime(new Date());
        c.add(Calendar.DAY_OF_MONTH, noofDays);
        String formattedDate = df.format(c.getTime());
        return formattedDate;
    }


}
