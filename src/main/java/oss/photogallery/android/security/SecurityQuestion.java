/*
 * First-time setup screen where the user picks a security question from a spinner and types an
 * answer. Each selection is written to the securityquestion preference at once, or null when the
 * hint entry is chosen. On submit, a stored question and a non-empty answer are required; the
 * answer and the ISSECURITYQUESTTIONSET flag are then saved and PinLockActivity opens with type
 * newpassword. If the flag is already true when the screen is created, it starts MainActivity and
 * finishes instead.
 */
package oss.photogallery.android.security;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import oss.photogallery.android.MainActivity;
import oss.photogallery.android.PinLockActivity;
import oss.photogallery.android.R;
import oss.photogallery.android.Utils.PreferencesUtils;
import oss.photogallery.android.Utils.Utils;

public class SecurityQuestion extends AppCompatActivity implements AdapterView.OnItemSelectedListener {

    public Toolbar toolbar;
    Spinner spinner;
    EditText edtAnswer;
    Button btn_submit;
    ProgressDialog progress;
    TextView txt_security_title;
    /**
     * Holds the last spinner value, but submit checks the preference rather than this field.
     */
    String SelectedQuestion;
    private Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_security_question);
        toolbar = (Toolbar) findViewById(R.id.toolbar);

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        mContext = this;

        // SetSecurity writes this flag after saving an answer, so once setup is done a later
        // launch goes straight to MainActivity.
        boolean isSecurityQuestionSet= (boolean)PreferencesUtils.getValueFromPreference(mContext,Boolean.class, Utils.ISSECURITYQUESTTIONSET,false);
        if(isSecurityQuestionSet){
            Intent intent = new Intent(getApplicationContext(), MainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            finish();
        }

        this.initview();
        this.SetAdapter();
        this.ButtonClickEvents();
    }

    private void initview(){

        Typeface myTypeface = Typeface.createFromAsset(this.getAssets(),"fonts/montserrat_light.otf");
         progress = new ProgressDialog(this);

         spinner = (Spinner) findViewById(R.id.spinner1);
         // The spinner also calls onItemSelected for its initial selection once the adapter is
         // set. That call stores the first entry, or null if it is the hint, before the user does
         // anything.
         spinner.setOnItemSelectedListener(this);
         txt_security_title=(TextView)findViewById(R.id.txt_security_title);
         edtAnswer = (EditText) findViewById(R.id.edt_answer);
         edtAnswer.setTypeface(myTypeface);
         edtAnswer.setHint("Enter Your Answer");
        btn_submit = (Button) findViewById(R.id.btn_submit);
    }


    private void ButtonClickEvents(){
        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               SetSecurity();
            }
        });
    }

    public void SetAdapter() {
        String[] QuetionslistArray = this.getResources().getStringArray(R.array.array_question);
         // Questions come from the array_question resource; spinner_textview renders the closed
         // spinner and spinner_dropdowntextview the open list.
         ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.spinner_textview, QuetionslistArray);
         adapter.setDropDownViewResource(R.layout.spinner_dropdowntextview);
         spinner.setAdapter(adapter);
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        SelectedQuestion = (String) parent.getItemAtPosition(position);
       // The hint match ignores case. Choosing the hint stores null, so a later submit shows the
       // select-question toast instead of saving.
       if(SelectedQuestion.equalsIgnoreCase(this.getResources().getString(R.string.spinner_hint))){
           PreferencesUtils.saveToPreference(mContext, "securityquestion", null);
        } else {
           PreferencesUtils.saveToPreference(mContext, "securityquestion", SelectedQuestion);
       }

    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {
    }

    public void SetSecurity(){
        System.out.println("----Select---->"+PreferencesUtils.getValueFromPreference(mContext,String.class,"securityquestion",null));
        // The check reads the value the most recent onItemSelected stored, so switching back to
        // the hint blocks submission.
        if(PreferencesUtils.getValueFromPreference(mContext,String.class,"securityquestion",null)!=null){
            // Only an empty field is rejected; the length is not trimmed, so text made only of
            // spaces passes.
            if (edtAnswer.getText().length() > 0) {
                PreferencesUtils.saveToPreference(mContext, "securityanswer", edtAnswer.getText().toString());
                // The flag is written after the answer, so setup counts as done only once an
                // answer is stored.
                PreferencesUtils.saveToPreference(getApplicationContext(), Utils.ISSECURITYQUESTTIONSET, true);  //true mean set
                Intent intent = new Intent(getApplicationContext(), PinLockActivity.class);
                intent.putExtra("type","newpassword");
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                // Finishing here means back navigation from the PIN screen does not reopen setup.
                finish();
            } else {
                Toast.makeText(getApplicationContext(), getString(R.string.enter_answer_msg), Toast.LENGTH_LONG).show();
            }
        }else {
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.select_question_msg), Toast.LENGTH_LONG).show();

        }

    }

}
