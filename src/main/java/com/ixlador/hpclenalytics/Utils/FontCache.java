package com.ixlador.hpclenalytics.Utils;

import android.content.Context;
import android.graphics.Typeface;

import java.util.HashMap;

/**
 * Loads each font from the assets once and keeps it by its asset name.
 */
public class FontCache {

    private static HashMap<String, Typeface> fontCache = new HashMap<>();

    public static Typeface getTypeface(String assetName, Context context) {
        Typeface typeface = fontCache.get(assetName);
        if (typeface == null) {
            typeface = Typeface.createFromAsset(context.getAssets(), assetName);
            fontCache.put(assetName, typeface);
        }
        return typeface;
    }
}
