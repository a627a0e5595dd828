/*
 * Lets the user pick a Google account and obtains an auth token for it through the platform
 * account service. chooseAccount starts a picker. The hosting activity must forward results to
 * onActivityResult, which matches the chosen name against the device accounts and calls
 * requestToken. OnTokenAcquired then either hands the token and account name to the TokenListener
 * or starts a consent screen. That screen's result returns as REQUEST_AUTHENTICATE and retries
 * with the stored account. Tokens and errors reach the caller only through the listener, so one
 * must be set before any result arrives.
 */
package oss.photogallery.android.GooglePhotos;

import android.accounts.Account;
import android.accounts.AccountManagerCallback;
import android.accounts.AccountManagerFuture;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.common.AccountPicker;

import oss.photogallery.android.MainActivity;
import oss.photogallery.android.SettingActivitys.CloudSettingActivity;

public class AccountManager {
    private static final String TAG = AccountManager.class.getSimpleName();

    public static final String GOOGLE_ACCOUNT_TYPE = "com.google";
    /**
     * Passed as the auth token type to getAuthToken in requestToken.
     */
    public static final String PICASA_WEB_SERVICE = "lh2";


    public static final String USER_ACCOUNT_KEY = "gdata_account";
    /**
     * Both request codes are what onActivityResult switches on, so the hosting activity must pass
     * them through unchanged and must not reuse them for its own requests.
     */
    public static final int PICK_ACCOUNT_REQUEST = 1298;
    public static final int REQUEST_AUTHENTICATE = 2298;

    private final Activity mActivityContext;

    /**
     * Refreshed by each public findAccount call, so accounts added after construction are still
     * found.
     */
    private Account[] mAccounts;
    private TokenListener mTokenListener;
    /**
     * Set by a successful pick and reused when the consent screen returns OK.
     */
    private Account mSelectedAccount;
    private String mToken;

    private final android.accounts.AccountManager mAccountManager;

    public static final String ACCOUNT_TOKEN = "google_account_token";
    public static final String ACCOUNT_NAME = "google_account_NAME";


    public AccountManager(Activity ctx) {
        this.mActivityContext = ctx;
        this.mAccountManager = (android.accounts.AccountManager) mActivityContext.getSystemService(Context.ACCOUNT_SERVICE);
        this.mAccounts = mAccountManager.getAccounts();
    }

    public interface TokenListener {
        void onTokenAcquired(String token, String accountName);
        void onTokenError(String errMsg);
    }

    /**
     * Both overloads replace any earlier listener. The assignment compiles only because each
     * activity type implements TokenListener.
     */
    public void setConnectionListener(MainActivity listener) {
        mTokenListener = listener;
    }
    public void setConnectionListener(CloudSettingActivity listener) {
        mTokenListener = listener;
    }


    public void chooseAccount () {

        // The picker lists only the two account types given, and its result comes back to the
        // activity under PICK_ACCOUNT_REQUEST.
        Intent intent = AccountPicker.newChooseAccountIntent(null,
                null, new String[] {GOOGLE_ACCOUNT_TYPE, "com.google.android.legacyimap"},
                false, null, null, null, null);
        mActivityContext.startActivityForResult(intent, PICK_ACCOUNT_REQUEST);

    }


    /**
     * Any result other than RESULT_OK, such as a cancelled pick or consent screen, does nothing
     * and notifies no listener. Unknown request codes are ignored too.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        String accountName;
        String msg;


        switch (requestCode) {
            case PICK_ACCOUNT_REQUEST:
                if (resultCode == Activity.RESULT_OK) {
                    accountName = data.getStringExtra(android.accounts.AccountManager.KEY_ACCOUNT_NAME);
                    // look up account name in accounts
                    mSelectedAccount = findAccount(accountName);
                    if (mSelectedAccount != null) {
                        requestToken(mSelectedAccount);
                        return;
                    }

                    // Also reached when the returned name is null, because findAccount compares
                    // with equals and never matches null.
                    msg = String.format("PICK_ACCOUNT_REQUEST - selected account %s not found", accountName);
                    mTokenListener.onTokenError(msg);
                }
                break;

            case REQUEST_AUTHENTICATE:
                if (resultCode == Activity.RESULT_OK) {
                    Log.d(TAG, "onActivityResult - REQUEST_AUTHENTICATE - " +
                            "Selected Account: " + mSelectedAccount.name);

                    // Retries the token request with the account kept from the pick step, now that
                    // the consent screen has returned OK.
                    requestToken(mSelectedAccount);
                }
                break;
        }
    }

    /**
     * Handles the outcome of getAuthToken: either the token goes to the listener, or the consent
     * screen is launched. Any exception from getResult reaches the listener as an error.
     */
    private class OnTokenAcquired implements AccountManagerCallback<Bundle> {
        @Override
        public void run(AccountManagerFuture<Bundle> result) {
            try {
                // Get the result of the operation from the AccountManagerFuture.
                Bundle bundle = result.getResult();

                if ( bundle.containsKey(android.accounts.AccountManager.KEY_AUTHTOKEN) ) {
                    mToken = bundle.getString(android.accounts.AccountManager.KEY_AUTHTOKEN);
                    String accountName = bundle.getString(android.accounts.AccountManager.KEY_ACCOUNT_NAME);
                    mTokenListener.onTokenAcquired(mToken, accountName);
                    return;
                }

                else if ( bundle.containsKey( android.accounts.AccountManager.KEY_INTENT ) ) {
                    // this probably means we don't have grant access yet
                    final Intent intent = bundle.getParcelable(android.accounts.AccountManager.KEY_INTENT);
                    // FLAG_ACTIVITY_NEW_TASK is cleared so that startActivityForResult delivers
                    // the result back to this activity. If the intent started in a new task, the
                    // platform would return a cancelled result at once.
                    final int flags = intent.getFlags();
                    intent.setFlags(flags & ~Intent.FLAG_ACTIVITY_NEW_TASK);
                    mActivityContext.startActivityForResult(intent, REQUEST_AUTHENTICATE);
                    return;
                }

                String msg = "OnTokenAcquired - result not KEY_AUTHTOKEN or KEY_INTENT";
                mTokenListener.onTokenError(msg);

            } catch (Exception e) {
                // Failures of getResult (cancellation, authenticator or I/O errors) reach the
                // listener as the exception's text.
                mTokenListener.onTokenError(e.toString());
            }
        }
    }


    private void requestToken(Account account) {
        // The call is asynchronous. A null handler means the callback runs on the main thread.
        mAccountManager.getAuthToken(account, PICASA_WEB_SERVICE, null, mActivityContext,
                new OnTokenAcquired(), null);
    }
    public Account findAccount(String accountName) {
        // Re-reads the device accounts before searching, so the cached array is always current
        // after this call.
        mAccounts = mAccountManager.getAccounts();
        return findAccount(mAccounts, accountName);
    }

    private Account findAccount(Account[] accountList, String accountName) {
        for (Account account : accountList) {
            // The match is exact and case-sensitive. The first match wins, and null is returned
            // when nothing matches.
            if ( account.name.equals(accountName)) {
                return account;
            }
        }
        return null;
    }
}
