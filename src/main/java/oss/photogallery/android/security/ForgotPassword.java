/*
 * Recovery screen that shows the question saved under the securityquestion preference and compares
 * the typed answer with securityanswer, ignoring case. On a match it opens PinLockActivity with
 * type forgotpassword as a new task and closes itself. On a mismatch it vibrates for 200 ms and
 * shows a long toast, leaving the user on the screen to try again.
 */
package oss.photogallery.android.security;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import oss.photogallery.android.PinLockActivity;
import oss.photogallery.android.R;
import oss.photogallery.android.Utils.PreferencesUtils;
import oss.photogallery.android.Widgets.CustomButton;

public class ForgotPassword extends AppCompatActivity {

    private Context mContext;
    protected EditText edtQuestion;
    protected EditText edtAnswer;
    protected CustomButton btnSubmit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_forgot_password);

        mContext = this;
        this.initView();
    }

    private void initView() {
        Typeface myTypeface = Typeface.createFromAsset(this.getAssets(),"fonts/montserrat_light.otf");
        edtQuestion = (EditText) findViewById(R.id.edt_question);
        edtQuestion.setTypeface(myTypeface);
        // The empty-string default means a missing question shows a blank field rather than a null
        // that the cast and setText would receive.
        edtQuestion.setText((String)PreferencesUtils.getValueFromPreference(mContext, String.class,"securityquestion",""));

        edtAnswer  = (EditText) findViewById(R.id.edt_answer);
        edtAnswer.setTypeface(myTypeface);
        btnSubmit = (CustomButton) findViewById(R.id.btn_submit);

        ButtonClickEvents();
    }


    private void ButtonClickEvents(){
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                String Answer=edtAnswer.getText().toString();
                // Case is ignored, so a typed "Paris" matches a stored "paris".
                if(Answer.equalsIgnoreCase((String)PreferencesUtils.getValueFromPreference(mContext,String.class,"securityanswer",""))){
                    Intent i = new Intent(getApplicationContext(), PinLockActivity.class);
                    i.putExtra("type","forgotpassword");
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(i);
                    // Finishing here keeps back navigation from the PIN screen from returning to
                    // this recovery form.
                    finish();
                }else{
                    Vibrator vibs = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
                    vibs.vibrate(200);
                    Toast.makeText(getApplicationContext(), "Enter correct answer", Toast.LENGTH_LONG).show();

                }


            }
        });
    }

}
