/*
 * Detects the server's token-mismatch message, clears the stored preferences, and sends the user
 * back to the login screen. The caller checks first, then calls startLoginPage.
 */
package brireria.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import brireria.activity.LoginPage;

public class TokenNotMatch {
    /**
     * string must not be null. On a match, clearing preferences is a side effect of this check.
     */
    public boolean isTokenNotMatch(String string, Context context) {
        boolean isTokenDoNotMatch = false;
        if (string.equals(ConstantStrings.TOKEN_NOT_MATCH)) {
            ZenritroPreferences preferences = new ZenritroPreferences(context);
            preferences.clearPreferences();
            isTokenDoNotMatch = true;
        }
        return isTokenDoNotMatch;
    }

    public void startLoginPage(Activity activity){
        Intent intent = new Intent(activity, LoginPage.class);
        // finish only marks the activity to close, so startActivity on the next line still
        // launches the login page.
        activity.finish();
        activity.startActivity(intent);
    }
}
