/*
 * Makes listing an asset folder return its direct entries on API 34 and above. Robolectric's
 * recursive listing is cut to the first path segment of each name, so "long/long_1.png" and
 * "long/long_2.png" become one "long". The TreeSet also drops duplicates and returns the names
 * sorted.
 */
package com.dorvatix.beautymakeupperfect.activities;

import android.content.res.AssetManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowArscAssetManager10;
import org.robolectric.shadows.ShadowArscAssetManager14;

import java.io.IOException;
import java.util.TreeSet;

/**
 * The host's part, registered in robolectric.properties: Robolectric lists every file below an
 * asset folder ("long/long_1.png"), where Android lists the folder's own entries ("long").
 */
@Implements(value = AssetManager.class, minSdk = 34)
public class ShadowAssetFolders extends ShadowArscAssetManager14 {

    @Implementation
    protected static String[] nativeList(long ptr, String path) throws IOException {
        String[] all = ShadowArscAssetManager10.nativeList(ptr, path);
        if (all == null) {
            return null;
        }
        TreeSet<String> names = new TreeSet<>();
        for (String name : all) {
            names.add(name.split("/")[0]);
        }
        return names.toArray(new String[0]);
    }
}
