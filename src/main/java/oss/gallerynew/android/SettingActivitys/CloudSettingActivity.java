/*
 * Shows and changes the Google Photos sign-in state, which is kept in preferences as an account
 * token and an account name. getAccountDetail reads both values, sets isLogin and the label text,
 * and runs again after each change: on every tap, after sign-out and after a token arrives. When
 * signed out, a tap starts the account chooser through the app's AccountManager. Its activity
 * result is forwarded back to that class, and onTokenAcquired stores the returned token and name.
 * When signed in, a tap shows a dialog offering sign-out, whose positive handler clears both
 * values.
 */
package oss.gallerynew.android.SettingActivitys;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import oss.gallerynew.android.GooglePhotos.AccountManager;
import oss.gallerynew.android.R;
import oss.gallerynew.android.Utils.Permission;
import oss.gallerynew.android.Utils.PreferencesUtils;

public class CloudSettingActivity extends AppCompatActivity implements AccountManager.TokenListener{
    private Toolbar toolbar;

    private String mToken = "";
    private String mAccountName = "";
    private android.accounts.AccountManager mAccountManager;
    private AccountManager accountManager;
    private Permission permission;

    /**
     * True when the stored token or account name is non-empty; getAccountDetail refreshes it.
     */
    private boolean isLogin = false;

    private TextView account_name;
    private LinearLayout login_account_layout;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cloud_setting);

        //Toolbar
        setToolbar();
        //Permission
        permission = new Permission(this);
        //Account manager
        mAccountManager = (android.accounts.AccountManager) getSystemService(ACCOUNT_SERVICE);
        accountManager = new AccountManager(this);
        // Registers this activity to receive onTokenAcquired and onTokenError from the app's
        // AccountManager.
        accountManager.setConnectionListener(this);

        // Must be looked up before getAccountDetail, which writes into this label.
        account_name = (TextView) findViewById(R.id.account_name);

        getAccountDetail();

        initView();
    }

    private void getAccountDetail(){
        mToken = (String) PreferencesUtils.getValueFromPreference(this, String.class, AccountManager.ACCOUNT_TOKEN, "");
        mAccountName = (String) PreferencesUtils.getValueFromPreference(this, String.class, AccountManager.ACCOUNT_NAME, "");

        // Signed out only when both values are empty; a stored name without a token still counts
        // as signed in and shows "Signed in as" with that name.
        if(mToken.equalsIgnoreCase("") && mAccountName.equalsIgnoreCase("")){
            isLogin = false;
            account_name.setText(getString(R.string.toptoconnect));
        } else{
            isLogin = true;
            account_name.setText("Signed in as " + mAccountName);
        }
    }

    private void initView(){
        login_account_layout = (LinearLayout) findViewById(R.id.login_account_layout);

        login_account_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Re-reads preferences on every tap so the choice below uses the current sign-in
                // state.
                getAccountDetail();

                MaterialDialog.Builder dialog = new MaterialDialog.Builder(CloudSettingActivity.this);
                dialog.content(R.string.googlephotos_dialog_content);
                dialog.negativeText(R.string.cancel);
                dialog.positiveColor(Color.parseColor("#039BE5"));
                dialog.negativeColor(Color.RED);
                // Only the signed-in case shows the dialog, with sign-out as its positive button;
                // the signed-out case goes straight to the chooser.
                if(isLogin){
                    dialog.positiveText(R.string.signout);
                    dialog.show();
                } else{
                    try{
                        // Without the account permission the chooser is not started and only a
                        // toast is shown; exceptions from the check or the chooser are logged
                        // under "Account Error" instead.
                        if (permission.isAccountPermissionGranted()) {
                            accountManager.chooseAccount();
                        } else {
                            Toast.makeText(CloudSettingActivity.this, "Please give permission to access google photos", Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e){
                        Log.d("Account Error", e.getMessage());
                    }

                }
                dialog.onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        // Writing empty strings for both values makes the next getAccountDetail
                        // report signed out and bring back the tap-to-connect text.
                        PreferencesUtils.saveToPreference(CloudSettingActivity.this, AccountManager.ACCOUNT_TOKEN, "");
                        PreferencesUtils.saveToPreference(CloudSettingActivity.this, AccountManager.ACCOUNT_NAME, "");
                        getAccountDetail();
                    }
                });
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int responseCode, Intent resultIntent) {
        super.onActivityResult(requestCode, responseCode, resultIntent);
        // Only request code 1298 is handed to the account manager. Errors it throws are logged,
        // leaving the label unchanged.
        if (requestCode == AccountManager.PICK_ACCOUNT_REQUEST) {
            try {
                accountManager.onActivityResult(requestCode, responseCode, resultIntent);
            } catch (Exception e){
                Log.d("Account Error", e.toString());
            }
        }
    }

    private void setToolbar(){
        //setting up the toolbar
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        //to remove title
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        //enabling the back buttons
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()){
            // Respond to the action bar's Up/Home button
            case android.R.id.home:
                // Up closes this screen, and the item is still passed to super afterwards.
                finish(); //to back
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onTokenAcquired(String token, String accountName) {
        // Both values are saved before getAccountDetail runs, so the label switches to the new
        // account name at once.
        PreferencesUtils.saveToPreference(this, AccountManager.ACCOUNT_TOKEN, token);
        PreferencesUtils.saveToPreference(this, AccountManager.ACCOUNT_NAME, accountName);
        getAccountDetail();
    }

    @Override
    public void onTokenError(String message) {

    }
}
