package com.ixlador.hpclenalytics.Utils;

import android.content.Context;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;

import com.google.android.material.snackbar.Snackbar;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

public class Utils {

    private static OkHttpClient okHttpClient;

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
        return activeNetwork != null && activeNetwork.isConnected();
    }

    /**
     * The last alert made. Snackbar's queue holds an alert that waits for the one on screen only
     * weakly; kept here, it can't be collected before its turn.
     */
    private static Snackbar lastAlert;

    /**
     * Shows the message in a Snackbar on the given screen's view.
     */
    public static void showAlert(Context context, View view, String message) {
        lastAlert = Snackbar.make(view, message, Snackbar.LENGTH_LONG);
        lastAlert.show();
    }

    /**
     * One client for all Fast Android Networking requests.
     */
    public static synchronized OkHttpClient getOkHttpClient() {
        if (okHttpClient == null) {
            okHttpClient = new OkHttpClient.Builder()
                    .connectTimeout(60, TimeUnit.SECONDS)
                    .readTimeout(60, TimeUnit.SECONDS)
                    .writeTimeout(60, TimeUnit.SECONDS)
                    .build();
        }
        return okHttpClient;
    }

    /**
     * Turns the backend's UTC timestamps ("2026-12-17T08:30:00.000Z") into local
     * "yyyy-MM-dd HH:mm:ss". Text in any other form is handed back unchanged.
     */
    public static String convertDateFormat(String date) {
        SimpleDateFormat utcFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.ENGLISH);
        utcFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH).format(utcFormat.parse(date));
        } catch (ParseException | NullPointerException e) {
            return date;
        }
    }

    public static Typeface setSpinnerTypeFace(Context context) {
        return FontCache.getTypeface("Comfortaa-Regular.ttf", context);
    }
}
