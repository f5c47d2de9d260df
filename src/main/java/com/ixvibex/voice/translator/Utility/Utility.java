/*
 * Static helpers the screens share for the clipboard, sharing, input checks, toasts, connectivity
 * and debug logging. Each takes the context it needs and keeps no state.
 */
package com.ixvibex.voice.translator.Utility;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;
import android.widget.Toast;

public class Utility {

    public static void copyToClipboard(Context context, String text) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // Replaces the current clip. "translation" is only the clip's label; the text is what gets
        // pasted.
        clipboard.setPrimaryClip(ClipData.newPlainText("translation", text));
    }

    /**
     * Sends text to another app through a chooser. The chooser starts in a new task, as the
     * context may be the application's.
     */
    public static void shareText(Context context, String text) {
        Intent sendIntent = new Intent(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        sendIntent.putExtra(Intent.EXTRA_TEXT, text);
        Intent chooser = Intent.createChooser(sendIntent, "Share via");
        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(chooser);
    }

    public static boolean isEmpty(String text) {
        // Whitespace counts as empty: "  " is empty after trim, " a " is not.
        return text == null || text.trim().length() == 0;
    }

    public static void showToast(Context context, String message, int duration) {
        Toast.makeText(context, message, duration).show();
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo is null when no network is active, e.g. in airplane mode, which
        // counts as offline here.
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    public static void Logger(String tag, String message) {
        // Logs at debug level. The tests count the Ads and Analytics messages logged through here.
        Log.d(tag, message);
    }
}
