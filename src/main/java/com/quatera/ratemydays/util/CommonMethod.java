/*
 * Shared helpers for the screens. The signed-in user is kept in a private preferences file as four
 * strings, and "" is returned for any missing key. It also offers a connectivity check and a
 * one-button alert.
 */
package com.quatera.ratemydays.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v7.app.AlertDialog;

public class CommonMethod {
    private static final String PREFERENCES = "user";

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    /** Keeps the signed-in user; an empty id means signed out. */
    public static void saveUser(Context context, String userId, String name, String email, String picture) {
        // apply writes to disk asynchronously, but later reads in this process already see the new
        // values.
        preferences(context).edit()
                .putString("user_id", userId)
                .putString("name", name)
                .putString("email", email)
                .putString("picture", picture)
                .apply();
    }

    public static String getUserID(Context context) {
        return preferences(context).getString("user_id", "");
    }

    public static String getName(Context context) {
        return preferences(context).getString("name", "");
    }

    public static String getEmail(Context context) {
        return preferences(context).getString("email", "");
    }

    public static String getPicture(Context context) {
        return preferences(context).getString("picture", "");
    }

    public static boolean isOnline(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // A null network counts as offline, the same as a network that is present but not
        // connected.
        return networkInfo != null && networkInfo.isConnected();
    }

    public static void showAlert(String message, Context context) {
        // The OK button has no listener, so it only dismisses. The context must be able to show a
        // dialog, such as an activity.
        new AlertDialog.Builder(context)
                .setMessage(message)
                .setPositiveButton("OK", null)
                .show();
    }
}
