/*
 * Settings screen for connecting a Google account through the app's AccountManager wrapper.
 * Sign-in state comes only from the stored token and account name in preferences. getAccountDetail
 * reloads both, sets isLogin and updates the label. Tapping the account row either offers
 * sign-out, which clears both values, or starts the account picker when permission is granted. The
 * picker result goes through onActivityResult to the wrapper, whose onTokenAcquired callback saves
 * the pair and refreshes the screen.
 */
package oss.photogallery.android.SettingActivitys;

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

import oss.photogallery.android.GooglePhotos.AccountManager;
import oss.photogallery.android.R;
import oss.photogallery.android.Utils.Permission;
import oss.photogallery.android.Utils.PreferencesUtils;

public class CloudSettingActivity extends AppCompatActivity implements AccountManager.TokenListener {

    private Toolbar toolbar;
    private Permission permission;
    private TextView account_name;
    private LinearLayout login_account_layout;

    private String mToken = "";
    private String mAccountName = "";
    /**
     * True when either stored value is non-empty; only getAccountDetail sets it.
     */
    private boolean isLogin = false;
    private AccountManager accountManager;
    private android.accounts.AccountManager mAccountManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cloud_setting);
        setToolbar();
        permission = new Permission(this);
        mAccountManager = (android.accounts.AccountManager) getSystemService(ACCOUNT_SERVICE);
        accountManager = new AccountManager(this);
        accountManager.setConnectionListener(this);
        // Must be bound before getAccountDetail, which writes to this label.
        account_name = (TextView) findViewById(R.id.account_name);
        getAccountDetail();
        initView();
    }

    private void getAccountDetail() {
        mToken = (String) PreferencesUtils.getValueFromPreference(CloudSettingActivity.this, String.class, AccountManager.ACCOUNT_TOKEN, "");
        mAccountName = (String) PreferencesUtils.getValueFromPreference(CloudSettingActivity.this, String.class, AccountManager.ACCOUNT_NAME, "");
        // Only both values empty counts as signed out. A stored name with an empty token still
        // shows "Signed in as" with that name.
        if (mToken.equalsIgnoreCase("") && mAccountName.equalsIgnoreCase("")) {
            isLogin = false;
            account_name.setText(getString(R.string.toptoconnect));
        } else {
            isLogin = true;
            account_name.setText("Signed in as " + mAccountName);
        }
    }

    private void initView() {
        login_account_layout = (LinearLayout) findViewById(R.id.login_account_layout);
        login_account_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Re-read first so the branch reflects any change saved by the callback or a
                // sign-out.
                getAccountDetail();
                final MaterialDialog.Builder dialog = new MaterialDialog.Builder(CloudSettingActivity.this);
                dialog.content(R.string.googlephotos_dialog_content);
                dialog.negativeText(R.string.cancel);
                dialog.positiveColor(Color.parseColor("#039BE5"));
                dialog.negativeColor(Color.RED);
                if (isLogin) {
                    dialog.positiveText(R.string.signout);
                    dialog.show();
                } else {
                    try {
                        // Without the account permission the picker is not started and only a
                        // toast is shown. Any exception is logged rather than shown.
                        if (permission.isAccountPermissionGranted()) {
                            accountManager.chooseAccount();
                        } else {
                            Toast.makeText(CloudSettingActivity.this, "Please give permission to access google photos", Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        Log.d("Account Error", e.getMessage());
                    }
                }
                dialog.onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        // Empty strings for both keys are exactly what getAccountDetail reads as
                        // signed out, so the following refresh resets the label.
                        PreferencesUtils.saveToPreference(CloudSettingActivity.this, AccountManager.ACCOUNT_TOKEN, "");
                        PreferencesUtils.saveToPreference(CloudSettingActivity.this, AccountManager.ACCOUNT_NAME, "");
                        getAccountDetail();
                    }
                });
            }
        });
    }


    @Override
    protected void onActivityResult(int requestCode, int responseCode, Intent intent) {
        super.onActivityResult(requestCode, responseCode, intent);

        // Only request code 1298 is forwarded; any exception from handling it is logged.
        if (requestCode == AccountManager.PICK_ACCOUNT_REQUEST) {
            try {
                // Exceptions from the wrapper are logged so a failed pick leaves the screen as it
                // was.
                accountManager.onActivityResult(requestCode, responseCode, intent);
            } catch (Exception e) {
                Log.d("Account Error", e.toString());
            }
        }
    }

    private void setToolbar() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // setSupportActionBar was just called, so the action bar exists here.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // The up arrow finishes the screen; the item is still passed to super.
                finish();
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onTokenAcquired(String token, String accountName) {
        mToken = token;
        mAccountName = accountName;
        PreferencesUtils.saveToPreference(CloudSettingActivity.this, AccountManager.ACCOUNT_TOKEN, mToken);
        PreferencesUtils.saveToPreference(CloudSettingActivity.this, AccountManager.ACCOUNT_NAME, mAccountName);
        // Refreshing from preferences, not from the arguments, keeps the label and isLogin
        // consistent with what was saved.
        getAccountDetail();
    }

    @Override
    public void onTokenError(String message) {
    }
}
