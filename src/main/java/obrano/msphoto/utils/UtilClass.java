/*
 * Answers whether the device has a tablet-sized screen, and keeps the login username, password and
 * database under three fixed keys in the default SharedPreferences. saveLoginCredentials writes
 * all three keys, getCredentials reads them back as one Credentials value, and logout removes
 * them. All three methods go through the same preferences and key names, so a change to one key
 * must be made in each of them.
 */
package obrano.msphoto.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.preference.PreferenceManager;

/**
 * Screen size check and the login credentials kept in the default SharedPreferences.
 */
public class UtilClass {

    /**
     * Large and extra-large screens count as tablets.
     */
    public static boolean isTablet(Context context) {
        // screenLayout packs several fields, so the mask keeps only the size bits; LARGE (3) and
        // XLARGE (4) pass the comparison, while SMALL (1) and NORMAL (2) do not.
        return (context.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    public static void saveLoginCredentials(Context context, String username, String password, String database) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putString("loginUsername", username);
        editor.putString("loginPassword", password);
        editor.putString("loginDatabase", database);
        // commit blocks until the write is done, unlike apply, so a getCredentials call made right
        // after sees the new values.
        editor.commit();
    }

    /**
     * Returns null when no credentials are stored.
     */
    public static Credentials getCredentials(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // Only the username key decides whether credentials exist; if it is present, a missing
        // password or database comes back as an empty string.
        if (!prefs.contains("loginUsername")) {
            return null;
        }
        return new Credentials(prefs.getString("loginUsername", ""), prefs.getString("loginPassword", ""),
                prefs.getString("loginDatabase", ""));
    }

    /**
     * Forgets the stored credentials, so the login screen no longer signs in by itself.
     */
    public static void logout(Context context) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.remove("loginUsername");
        editor.remove("loginPassword");
        editor.remove("loginDatabase");
        // All three keys are removed together, so getCredentials returns null from here on.
        editor.commit();
    }

    /**
     * Immutable holder for the three values that getCredentials reads back in one go.
     */
    public static class Credentials {

        private final String username;
        private final String password;
        private final String database;

        public Credentials(String username, String password, String database) {
            this.username = username;
            this.password = password;
            this.database = database;
        }

        public String getUsername() {
            return this.username;
        }

        public String getPassword() {
            return this.password;
        }

        public String getDatabase() {
            return this.database;
        }
    }
}
