/*
 * Reads and writes login-related values in the default SharedPreferences of the given Activity.
 * Every method fetches the preferences again rather than caching them, so the fields only hold the
 * most recent instance. Writes use apply(), so the values are visible in memory at once and reach
 * disk later.
 */
package me.app.ozon.global_helpers;

import android.app.Activity;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

public class PrefUtil {
    private Activity parentActivity;
    private SharedPreferences preferences;
    private SharedPreferences.Editor editor;

    public PrefUtil(Activity _activity){
        this.parentActivity = _activity;
    }

    public void saveAccessToken(String token){
        preferences = PreferenceManager.getDefaultSharedPreferences(parentActivity);
        editor = preferences.edit();
        editor.putString("fb_access_token", token);
        editor.apply();
    }

    public String getToken(){
        preferences = PreferenceManager.getDefaultSharedPreferences(parentActivity);
        // Returns null when no token has been saved yet or after clearToken.
        return preferences.getString("fb_access_token", null);
    }

    /**
     * Calls clear(), which removes every key in the default preferences, including fb_name and
     * fb_email, not only the token.
     */
    public void clearToken(){
        preferences = PreferenceManager.getDefaultSharedPreferences(parentActivity);
        editor = preferences.edit();
        editor.clear();
        editor.apply();
    }

    public void saveFacebookUserInfo(String NAME, String EMAIL){
        preferences = PreferenceManager.getDefaultSharedPreferences(parentActivity);
        editor = preferences.edit();
        editor.putString("fb_name", NAME);
        editor.putString("fb_email", EMAIL);
        editor.apply();
    }

    /**
     * Writes the stored name and email to the debug log and returns nothing. A value never saved
     * appears as "null".
     */
    public void getFacebookUserInfo(){
        preferences = PreferenceManager.getDefaultSharedPreferences(parentActivity);
        String name = preferences.getString("fb_name", null);
        String email = preferences.getString("fb_email", null);
        Log.d("MyApp", "Name : "+ name + "\n" + "Email : " + email);
    }
}
