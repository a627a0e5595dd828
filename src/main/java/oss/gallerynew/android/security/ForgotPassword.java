/*
 * Recovery screen for a forgotten PIN. It shows the security question saved under
 * "securityquestion" and compares the typed answer with the one saved under "securityanswer". Both
 * keys are written by the security question setup screen. On a match it opens PinLockActivity
 * marked "forgotpassword" and closes itself. On a mismatch it vibrates briefly and shows a toast,
 * leaving the user on this screen to try again.
 */
package oss.gallerynew.android.security;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import oss.gallerynew.android.PinLockActivity;
import oss.gallerynew.android.R;
import oss.gallerynew.android.Utils.PreferencesUtils;
import oss.gallerynew.android.Widgets.CustomButton;

public class ForgotPassword extends AppCompatActivity {

    protected EditText edtQuestion, edtAnswer;
    protected CustomButton btnSubmit;
    private Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_forgot_password);
        mContext = this;
        // Must follow setContentView, because initView looks up views in the inflated layout.
        initView();
    }

    private void initView() {
        Typeface myTypeface = Typeface.createFromAsset(getAssets(), "fonts/montserrat_light.otf");

        edtQuestion = (EditText) findViewById(R.id.edt_question);
        edtQuestion.setTypeface(myTypeface);
        // Falls back to an empty string when no question has been saved, leaving the field blank.
        String question = (String) PreferencesUtils.getValueFromPreference(mContext, String.class, "securityquestion", "");
        edtQuestion.setText(question);

        edtAnswer = (EditText) findViewById(R.id.edt_answer);
        edtAnswer.setTypeface(myTypeface);

        btnSubmit = (CustomButton) findViewById(R.id.btn_submit);
        // Listeners are attached only after btnSubmit has been found, since the lookup sets that
        // field.
        ButtonClickEvents();

    }

    private void ButtonClickEvents() {
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String enteredAnswer = edtAnswer.getText().toString();
                // The comparison ignores case, so a saved answer "Paris" accepts "paris" or
                // "PARIS". Surrounding spaces are not trimmed, so " paris" fails.
                if (enteredAnswer.equalsIgnoreCase((String) PreferencesUtils.getValueFromPreference(mContext, String.class, "securityanswer", ""))) {
                    Intent i = new Intent(getApplicationContext(), PinLockActivity.class);
                    // The "type" extra tells PinLockActivity that it was opened from the recovery
                    // flow.
                    i.putExtra("type", "forgotpassword");
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(i);
                    // Finishing removes this screen from the back stack, so Back from the PIN
                    // screen doesn't return to the question.
                    finish();

                } else {
                    Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
                    // Vibrates for 200 milliseconds, which needs the VIBRATE permission in the
                    // manifest.
                    vibrator.vibrate(200);
                    Toast.makeText(getApplicationContext(), "Enter correct answer", Toast.LENGTH_LONG).show();

                }
            }
        });
    }
}
