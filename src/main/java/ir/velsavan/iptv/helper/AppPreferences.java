/*
 * A process-wide singleton over the SharedPreferences file "appPreferences". Each entry is stored
 * under its Key constant's name. Many methods are aliases that forward to the same few get and put
 * calls. The current user is kept as Gson JSON under Key.user and parsed again on every read.
 */
package ir.velsavan.iptv.helper;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;

import com.google.gson.Gson;

import ir.velsavan.iptv.model.UserObject;

import org.Rubika.messenger.ApplicationLoader;

/**
 * The app's settings, kept in one SharedPreferences file. Every put writes through at once.
 */
public class AppPreferences {

    /**
     * The stored key is the constant's name(), so renaming a constant loses the value stored under
     * it.
     */
    public enum Key {
        auth1, phone, lastEnteredPhone, lastHashCode, lastHashCodeSentPhone, lastTimeGetHashCode,
        isSina, isSentSinaLogin, dataCenterMessenger, lastGetChatsTime, userImage,
        isOnTimeImportAllContact, isFirstTimeImportContact, isChatNotifEnable, token780,
        oldToken, user, lastActivityTime
    }

    /**
     * volatile lets the double-checked locking in getInstance publish a fully built instance.
     */
    private static volatile AppPreferences instance;

    private SharedPreferences preferences() {
        // The preferences are fetched again on each call rather than kept in a field.
        return ApplicationLoader.applicationContext.getSharedPreferences("appPreferences", Context.MODE_PRIVATE);
    }

    public static AppPreferences getInstance() {
        if (instance == null) {
            synchronized (AppPreferences.class) {
                // The second check inside the lock stops two racing threads from each creating an
                // instance.
                if (instance == null) {
                    instance = new AppPreferences();
                }
            }
        }
        return instance;
    }

    public static String getDeviceToken(Context context) {
        // Returns the system ANDROID_ID string for this device.
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public String getString(Key key) {
        // A missing key reads as "", never null.
        return preferences().getString(key.name(), "");
    }

    public String get(Key key) {
        return getString(key);
    }

    public long getLong(Key key, long defaultValue) {
        return preferences().getLong(key.name(), defaultValue);
    }

    public boolean getBoolean(Key key, boolean defaultValue) {
        return preferences().getBoolean(key.name(), defaultValue);
    }

    public void put(Key key, String value) {
        // apply updates the in-memory values at once and writes to disk in the background.
        preferences().edit().putString(key.name(), value).apply();
    }

    public void put(Key key, boolean value) {
        preferences().edit().putBoolean(key.name(), value).apply();
    }

    public void put(Key key, long value) {
        preferences().edit().putLong(key.name(), value).apply();
    }

    public void putString(Key key, String value) {
        put(key, value);
    }

    public void setString(Key key, String value) {
        put(key, value);
    }

    public void putLong(Key key, long value) {
        put(key, value);
    }

    public void putBoolean(Key key, boolean value) {
        put(key, value);
    }

    public void commitBoolean(Key key, boolean value) {
        // commit writes synchronously; its boolean result is ignored.
        preferences().edit().putBoolean(key.name(), value).commit();
    }

    /**
     * Puts already write through; this only flushes them to disk.
     */
    public void save() {
        preferences().edit().commit();
    }

    public UserObject getCurrentUser() {
        String json = getString(Key.user);
        // A user that was never saved reads as a new blank UserObject, so callers never get null.
        return json.isEmpty() ? new UserObject() : new Gson().fromJson(json, UserObject.class);
    }

    public UserObject getUser() {
        return getCurrentUser();
    }

    public UserObject getUserObject() {
        return getCurrentUser();
    }

    public UserObject getAccount() {
        return getCurrentUser();
    }

    public void saveUser(UserObject userObject) {
        // The whole object is serialized and replaces any earlier copy.
        put(Key.user, new Gson().toJson(userObject));
    }

    public void setUser(UserObject userObject) {
        saveUser(userObject);
    }

    public String getPhone() {
        return getString(Key.phone);
    }

    /**
     * The auth token that an earlier version of the app left, or "" when there is none.
     */
    public String getOldToken() {
        return getString(Key.oldToken);
    }

    public boolean isSinaApp() {
        // false when the flag was never written.
        return getBoolean(Key.isSina, false);
    }

    public boolean isAlternateBrand() {
        return isSinaApp();
    }

    public boolean useAlternateLogo() {
        return isSinaApp();
    }

    public long getLastActivityTime() {
        // Reads 0 when no time has been stored.
        return getLong(Key.lastActivityTime, 0);
    }

    public void setLastActivityTime(long time) {
        put(Key.lastActivityTime, time);
    }
}
