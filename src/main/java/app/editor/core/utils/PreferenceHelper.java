/*
 * Opens the app-private "myprefs.sticker" preferences once and keeps a single editor; writes
 * through that editor persist only after commit or apply is called on it.
 */
package app.editor.core.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The sticker screen's stored values: last image size, hint flags and save count.
 */
public class PreferenceHelper {
    public final SharedPreferences prefs;
    public final SharedPreferences.Editor editor;

    public PreferenceHelper(Context context) {
        prefs = context.getSharedPreferences("myprefs.sticker", Context.MODE_PRIVATE);
        editor = prefs.edit();
    }
}
