/*
 * Chooses between creating a PIN and checking one, from the "type" extra and the stored
 * preferences, and ends in MainActivity. In create mode the first OK tap keeps the entry in
 * firstPin and the second must match it before it is saved under PIN_KEY. In check mode each tap
 * compares the entry with the stored value. Both paths finish through openMain, which replaces the
 * whole task.
 */
package oss.photogallery.android;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import oss.photogallery.android.Utils.PreferencesUtils;
import oss.photogallery.android.Utils.Utils;
import oss.photogallery.android.security.ForgotPassword;
import oss.photogallery.android.security.SecurityQuestion;

/**
 * Launcher screen. With the "type" extra "newpassword" or "forgotpassword" it creates a PIN
 * (entered twice); without it, it asks for the stored PIN before opening MainActivity. With no
 * PIN stored and no type it starts the first-run setup (SecurityQuestion).
 */
public class PinLockActivity extends AppCompatActivity {
    /**
     * The preference key under which the PIN is saved as plain text.
     */
    private static final String PIN_KEY = "pinpassword";

    private TextView pin_title;
    private EditText edt_pin;
    private boolean isCreateMode;
    /**
     * First entry while creating a PIN; null until it is given.
     */
    private String firstPin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String type = getIntent().getStringExtra("type");
        // Reads false when the setting was never saved.
        boolean questionSet = (boolean) PreferencesUtils.getValueFromPreference(this, Boolean.class, Utils.ISSECURITYQUESTTIONSET, false);
        // A question without a PIN (first run left half-way) goes on to create the PIN.
        isCreateMode = "newpassword".equals(type) || "forgotpassword".equals(type)
                || (questionSet && getStoredPin().isEmpty());

        // Reached only with no create type and no question set, e.g. on a fresh install where both
        // preferences are missing.
        if (!isCreateMode && getStoredPin().isEmpty()) {
            Intent intent = new Intent(getApplicationContext(), SecurityQuestion.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            finish();
            // Returns before setContentView, so none of the views below are looked up.
            return;
        }

        setContentView(R.layout.activity_pin_lock);
        pin_title = (TextView) findViewById(R.id.pin_title);
        edt_pin = (EditText) findViewById(R.id.edt_pin);
        Button btn_pin_ok = (Button) findViewById(R.id.btn_pin_ok);
        TextView txt_forgot_password = (TextView) findViewById(R.id.txt_forgot_password);

        if (isCreateMode) {
            pin_title.setText("Enter new PIN");
            // Recovery is offered only when checking an existing PIN.
            txt_forgot_password.setVisibility(View.GONE);
        } else {
            pin_title.setText("Enter PIN");
            txt_forgot_password.setVisibility(View.VISIBLE);
        }

        btn_pin_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String pin = edt_pin.getText().toString();
                if (isCreateMode) {
                    createPin(pin);
                } else {
                    verifyPin(pin);
                }
            }
        });

        txt_forgot_password.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(PinLockActivity.this, ForgotPassword.class));
            }
        });
    }

    private String getStoredPin() {
        String pin = (String) PreferencesUtils.getValueFromPreference(this, String.class, PIN_KEY, "");
        // Guards against a stored null, so callers can call isEmpty() without a null check.
        return pin == null ? "" : pin;
    }

    /**
     * First call keeps the PIN, the second must repeat it; a mismatch starts over.
     */
    private void createPin(String pin) {
        // A blank or all-space entry is refused, but other entries are kept as typed, so " 12" and
        // "12" are different PINs.
        if (pin.trim().isEmpty()) {
            Toast.makeText(this, "Enter a PIN", Toast.LENGTH_SHORT).show();
            return;
        }
        // The field is cleared after each accepted entry so the confirmation starts empty.
        edt_pin.setText("");
        if (firstPin == null) {
            firstPin = pin;
            pin_title.setText("Confirm PIN");
        } else if (firstPin.equals(pin)) {
            // Saved only after two matching entries.
            PreferencesUtils.saveToPreference(this, PIN_KEY, pin);
            openMain();
        } else {
            // A mismatch drops the first entry as well, so both must be typed again.
            firstPin = null;
            pin_title.setText("Enter new PIN");
            Toast.makeText(this, "PINs do not match. Try again", Toast.LENGTH_SHORT).show();
        }
    }

    private void verifyPin(String pin) {
        // An exact string comparison; in this mode the stored PIN is never empty, because an empty
        // one led to SecurityQuestion in onCreate.
        if (pin.equals(getStoredPin())) {
            openMain();
        } else {
            edt_pin.setText("");
            Toast.makeText(this, "Wrong PIN", Toast.LENGTH_SHORT).show();
        }
    }

    private void openMain() {
        Intent intent = new Intent(getApplicationContext(), MainActivity.class);
        // CLEAR_TASK with NEW_TASK empties the task first, so Back from MainActivity does not
        // return to this lock screen.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }
}
