/*
 * Every value sits in one private SharedPreferences file named "ZenritroPreferences". Each public
 * getter and setter forwards to one of four private helpers, and the caller always supplies the
 * key, so the method names do not keep values apart. For example, setfname("k", "Asha") followed
 * by getemail("k") returns "Asha". Only the key decides which stored entry is read or written.
 */
package brireria.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's stored values. Every getter reads the key it is given; Strings default to "" and
 * booleans to false.
 */
public class ZenritroPreferences {
    SharedPreferences preferences;

    public ZenritroPreferences(Context context) {
        preferences = context.getSharedPreferences("ZenritroPreferences", Context.MODE_PRIVATE);
    }

    private String getString(String key) {
        // A key that was never written, or was written with null (which removes it), reads as "".
        return preferences.getString(key, "");
    }

    private void setString(String key, String value) {
        // commit writes to disk before returning, so a value is stored once the setter returns;
        // its success result is dropped.
        preferences.edit().putString(key, value).commit();
    }

    private boolean getBoolean(String key) {
        // A missing key reads as false. A key that holds a String makes this throw
        // ClassCastException, so string and boolean setters must not share a key.
        return preferences.getBoolean(key, false);
    }

    private void setBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).commit();
    }

    public void clearPreferences() {
        // Removes every key, so afterwards each String getter returns "" and each boolean getter
        // returns false, login state included.
        preferences.edit().clear().commit();
    }

    public String getCart(String key) {
        return getString(key);
    }

    public void setCart(String key, String cart) {
        setString(key, cart);
    }

    public boolean getLogin(String key) {
        return getBoolean(key);
    }

    public void setLogin(String key, boolean login) {
        setBoolean(key, login);
    }

    public boolean getLoginWithFB_GP(String key) {
        return getBoolean(key);
    }

    public void setLoginWithFB_GP(String key, boolean fb_gp) {
        setBoolean(key, fb_gp);
    }

    public String getRegid(String key) {
        return getString(key);
    }

    public void setRegid(String key, String regid) {
        setString(key, regid);
    }

    public String getSaveData(String key) {
        return getString(key);
    }

    public void setSaveData(String key, String data) {
        setString(key, data);
    }

    public String getfname(String key) {
        return getString(key);
    }

    public void setfname(String key, String fname) {
        setString(key, fname);
    }

    public String getlname(String key) {
        return getString(key);
    }

    public void setlname(String key, String lname) {
        setString(key, lname);
    }

    public String getemail(String key) {
        return getString(key);
    }

    public void setemail(String key, String email) {
        setString(key, email);
    }

    public String getphone(String key) {
        return getString(key);
    }

    public void setphone(String key, String phone) {
        setString(key, phone);
    }

    public String getphoto(String key) {
        return getString(key);
    }

    public void setphoto(String key, String photo) {
        setString(key, photo);
    }

    public String gettoken(String key) {
        return getString(key);
    }

    public void settoken(String key, String token) {
        setString(key, token);
    }

    public String getuser_id(String key) {
        return getString(key);
    }

    public void setuser_id(String key, String user_id) {
        setString(key, user_id);
    }

    public void setsocial_login(String key, String social_login) {
        setString(key, social_login);
    }
}
