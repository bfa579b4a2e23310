package com.ixlador.hpclenalytics.model;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.ixlador.hpclenalytics.LoginActivity;

/**
 * Login state and user data stored as strings in the "UserSession" preferences file, all through
 * one shared editor.
 */
public class UserSession {

    // Preference file name
    public static final String PREFER_NAME = "UserSession";
    // All Shared Preferences Keys
    public static final String IS_USER_LOGIN = "IsUserLoggedIn";
    // User data (make variable public to access from outside)
    public static final String KEY_USER_DATA = "Data";
    // Email address (make variable public to access from outside)
    public static final String KEY_USER_EMAIL = "Email";
    public static final String KEY_EMP_ORG_DATA = "EmpOrgResult";
    public static final String KEY_GROUP_DATA = "GroupUserSet";
    public static final String KEY_UUID = "Uuid";
    public static final String SimpleDate = "Date";
    // Shared Preferences
    SharedPreferences pref;
    // Editor for Shared preferences
    SharedPreferences.Editor editor;
    // Context
    Context _context;
    // Shared pref mode
    int PRIVATE_MODE = 0;

    // Constructor
    public UserSession(Context context) {
        this._context = context;
        pref = _context.getSharedPreferences(PREFER_NAME, PRIVATE_MODE);
        // A single editor is reused, so each commit also writes any puts still pending from
        // earlier calls.
        editor = pref.edit();
    }

    /**
     * Writes all fields and the logged-in flag in one synchronous commit, so they are saved
     * together.
     */
    public void createUserLoginSession(String normalUserData, String email, String empDetails,
                                       String GroupTerms, String UUID) {

        // Storing login value as TRUE
        editor.putBoolean(IS_USER_LOGIN, true);
        // Storing user data in pref
        editor.putString(KEY_USER_DATA, normalUserData);
        // Storing email in pref
        editor.putString(KEY_USER_EMAIL, email);

        editor.putString(KEY_EMP_ORG_DATA, empDetails);
        editor.putString(KEY_GROUP_DATA, GroupTerms);
        editor.putString(KEY_UUID, UUID);
        // commit changes
        editor.commit();


    }

    /**
     * Overwrites any earlier value. getDate returns null until this method has been called.
     */
    public void loginDateTIme(String yiDate) {
        editor.putString(SimpleDate, yiDate);

        editor.commit();
    }

    public String getDate() {
        return pref.getString(SimpleDate, null);
    }


    /**
     * Returns null before createUserLoginSession has run and again after logoutUser.
     */
    public String getUniqueId() {
        return pref.getString(KEY_UUID, null);
    }

    public void updateUserData(String normalUserData) {
        editor.putString(KEY_USER_DATA, normalUserData);
        editor.commit();
    }

    /**
     * Check login method wil check user login status If false it will redirect
     * user to login page Else won't do anything
     */
    public boolean checkLogin() {
        // The result is true only when the user was not logged in and the login screen was
        // started. A logged-in user gets false.
        boolean loggedIn = false;
        // Check login status
        if (!this.isUserLoggedIn()) {

            // user is not logged in redirect him to Login Activity
            Intent i = new Intent(_context, LoginActivity.class);
            // Closing all the Activities
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

            // Add new Flag to start new Activity
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            // Staring Login Activity
            _context.startActivity(i);

            loggedIn = true;

        }
        return loggedIn;
    }

    /**
     * Get stored session data
     */
    public String getUserDetails() {

        // user data
        String userDetails = pref.getString(KEY_USER_DATA, null);

        // return user
        return userDetails;
    }

    public String getEmail() {
        return pref.getString(KEY_USER_EMAIL, null);
    }

    public String getEmpOrgDetails() {
        return pref.getString(KEY_EMP_ORG_DATA, null);
    }

    public String getGroupData() {
        return pref.getString(KEY_GROUP_DATA, null);
    }

    /**
     * Clear session details
     */
    public void logoutUser() {

        // Clearing all user data from Shared Preferences
        editor.clear();
        // The preferences are cleared before the cached database rows are removed, so the
        // logged-in flag is already false when the login screen opens.
        editor.commit();

        // Cached employee and state rows belong to the session and are deleted along with it; the
        // tables themselves stay.
        DatabaseHandler db = new DatabaseHandler(_context);
        db.deleteAllRows();

        // After logout redirect user to Login Activity
        Intent i = new Intent(_context, LoginActivity.class);
        // Closing all the Activities
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        // Add new Flag to start new Activity
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        // Staring Login Activity
        _context.startActivity(i);


    }

    // Check for login
    public boolean isUserLoggedIn() {
        // Defaults to false when the flag was never written or has been cleared by logoutUser.
        return pref.getBoolean(IS_USER_LOGIN, false);
    }


}
