// Stand-in for Google Play services' AccountPicker: hands on to the platform account chooser.
package com.google.android.gms.common;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;

/**
 * Builds the account chooser intent. The platform chooser answers RESULT_OK with
 * AccountManager.KEY_ACCOUNT_NAME, as the Play services one did.
 */
public final class AccountPicker {

    private AccountPicker() {
    }

    /**
     * Same parameters as android.accounts.AccountManager.newChooseAccountIntent, passed on unchanged.
     */
    public static Intent newChooseAccountIntent(Account selectedAccount, ArrayList<Account> allowableAccounts,
            String[] allowableAccountTypes, boolean alwaysPromptForAccount, String descriptionOverrideText,
            String addAccountAuthTokenType, String[] addAccountRequiredFeatures, Bundle addAccountOptions) {
        return AccountManager.newChooseAccountIntent(selectedAccount, allowableAccounts, allowableAccountTypes,
                alwaysPromptForAccount, descriptionOverrideText, addAccountAuthTokenType,
                addAccountRequiredFeatures, addAccountOptions);
    }
}
