/*
 * Wraps the platform account service so the user can pick a Google account and get an auth token
 * for it. The host activity calls chooseAccount, which starts the picker, and must forward its
 * onActivityResult here. A picked name is matched against a fresh account list, and a token is
 * requested for that account, with the answer arriving in OnTokenAcquired. That callback either
 * hands the token and account name to the listener, or starts a consent screen; the consent result
 * comes back through onActivityResult and triggers another token request. The selected account and
 * last token are kept between these steps.
 */
package oss.gallerynew.android.GooglePhotos;

import android.accounts.Account;
import android.accounts.AccountManagerCallback;
import android.accounts.AccountManagerFuture;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.common.AccountPicker;

import oss.gallerynew.android.MainActivity;
import oss.gallerynew.android.SettingActivitys.CloudSettingActivity;

public class AccountManager {
    private static final String TAG = AccountManager.class.getSimpleName();

    public static final String GOOGLE_ACCOUNT_TYPE = "com.google";
    public static final String PICASA_WEB_SERVICE = "lh2";
    public static final String USER_ACCOUNT_KEY = "gdata_account";
    public static final String ACCOUNT_NAME = "google_account_NAME";
    public static final String ACCOUNT_TOKEN = "google_account_token";

    private final Activity mActivityContext;

    private final android.accounts.AccountManager mAccountManager;
    private Account[] mAccounts;
    /**
     * The two request codes differ so onActivityResult can tell the picker result from the
     * re-authentication result.
     */
    public static final int PICK_ACCOUNT_REQUEST = 1298;
    public static final int REQUEST_AUTHENTICATE = 2298;

    private Account mSelectedAccount;
    private String mToken;

    public interface TokenListener {
        void onTokenAcquired(String token, String userAccount);

        void onTokenError(String errMsg);
    }

    /**
     * Receives every token and error outcome. It must be set through setConnectionListener before
     * any result arrives, since the code calls it without a null check.
     */
    private TokenListener mTokenListener;

    public AccountManager(Activity context) {
        mActivityContext = context;
        mAccountManager = (android.accounts.AccountManager) mActivityContext
                .getSystemService(Context.ACCOUNT_SERVICE);
        // Snapshot taken at construction. findAccount refreshes it before each lookup, so accounts
        // added later are still found.
        mAccounts = mAccountManager.getAccounts();
    }

    /**
     * Both overloads store the activity as the listener, so MainActivity and CloudSettingActivity
     * each implement TokenListener; the last call wins.
     */
    public void setConnectionListener(MainActivity main) {
        mTokenListener = main;
    }

    public void setConnectionListener(CloudSettingActivity settingActivity) {
        mTokenListener = settingActivity;
    }

    /**
     * Start account picker activity; the result comes back to the activity's onActivityResult
     */
    public void chooseAccount() {
        // Offers only accounts of the two listed types. With alwaysPromptForAccount false, the
        // picker can return at once when a single matching account exists.
        Intent intent = AccountPicker.newChooseAccountIntent(null, null,
                new String[]{GOOGLE_ACCOUNT_TYPE, "com.google.android.legacyimap"}, false, null, null, null, null);

        mActivityContext.startActivityForResult(intent, AccountManager.PICK_ACCOUNT_REQUEST);

    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case AccountManager.PICK_ACCOUNT_REQUEST:
                // A cancelled pick falls through without notifying the listener.
                if (resultCode == Activity.RESULT_OK) {
                    String selectedAccountName = data.getStringExtra(android.accounts.AccountManager.KEY_ACCOUNT_NAME);
                    // The picker returns only a name, while getAuthToken needs the Account object,
                    // so the name is looked up here.
                    mSelectedAccount = findAccount(selectedAccountName);
                    if (mSelectedAccount != null) {
                        requestToken(mSelectedAccount);
                    } else {
                        String errMsg = String.format("PICK_ACCOUNT_REQUEST - selected account %s not found",
                                selectedAccountName);
                        mTokenListener.onTokenError(errMsg);
                    }
                }
                break;

            case REQUEST_AUTHENTICATE:
                if (resultCode == Activity.RESULT_OK) {
                    // Relies on mSelectedAccount having been set by an earlier successful pick.
                    // Once the user has granted access, the token request is simply repeated.
                    Log.d(TAG, "onActivityResult - REQUEST_AUTHENTICATE" + " - Selected Account: " + mSelectedAccount.name);
                    requestToken(mSelectedAccount);
                }
                break;
        }
    }


    private void requestToken(Account account) {
        // Returns at once, and the result reaches OnTokenAcquired. With a null handler the
        // callback runs on the main thread, so listeners may touch views. PICASA_WEB_SERVICE is
        // passed as the auth token type.
        mAccountManager.getAuthToken(account, PICASA_WEB_SERVICE, null, mActivityContext, new OnTokenAcquired(), null);
    }

    public Account findAccount(String accountName) {
        mAccounts = mAccountManager.getAccounts();
        return findAccount(mAccounts, accountName);
    }

    private Account findAccount(Account[] accounts, String accountName) {
        for (Account account : accounts) {
            // The match is exact and case-sensitive. A null or unknown name matches nothing, and
            // the method returns null.
            if (account.name.equals(accountName)) {
                return account;
            }
        }
        return null;
    }


    /**
     * callback from requestToken
     */
    private class OnTokenAcquired implements AccountManagerCallback<Bundle> {

        @Override
        public void run(AccountManagerFuture<Bundle> result) {
            // Any exception from getResult or from handling the bundle reaches the listener as an
            // error.
            try {
                Bundle bundle = result.getResult();
                // There are three outcomes: a token, forwarded with the account name from the
                // bundle; an intent that needs user interaction; or neither, which is reported as
                // an error.
                if (bundle.containsKey(android.accounts.AccountManager.KEY_AUTHTOKEN)) {
                    mToken = bundle.getString(android.accounts.AccountManager.KEY_AUTHTOKEN);
                    String selectedAccountName = bundle.getString(android.accounts.AccountManager.KEY_ACCOUNT_NAME);
                    mTokenListener.onTokenAcquired(mToken, selectedAccountName);
                } else if (bundle.containsKey(android.accounts.AccountManager.KEY_INTENT)) {
                    Intent i = (Intent) bundle.getParcelable(android.accounts.AccountManager.KEY_INTENT);
                    int flags = i.getFlags();
                    // An activity started for result in a new task returns RESULT_CANCELED
                    // immediately. Clearing FLAG_ACTIVITY_NEW_TASK lets the REQUEST_AUTHENTICATE
                    // branch receive RESULT_OK.
                    flags &= ~Intent.FLAG_ACTIVITY_NEW_TASK;
                    i.setFlags(flags);
                    mActivityContext.startActivityForResult(i, REQUEST_AUTHENTICATE);
                } else {
                    String errMsg = "OnTokenAcquired - result not KEY_AUTHTOKEN or KEY_INTENT";
                    mTokenListener.onTokenError(errMsg);
                }
            } catch (Exception e) {
                mTokenListener.onTokenError(e.toString());
            }
        }
    }

}
