/*
 * Stores the app's settings and account details through a process-wide singleton, in one private
 * SharedPreferences file named AppSharedPreferences. Each setter opens the file, writes one key
 * and commits synchronously. Each getter reads one key, defaulting to false for flags and null for
 * strings. Nothing is cached in the object, so every read sees the latest committed value.
 * AppCallHandler reads the lock flags to decide whether the locker service runs and which checks
 * apply.
 */
package app.gallery.applock.utility;

import android.content.Context;
import android.content.SharedPreferences;

public class AppSharedData {
    /**
     * The context from the first getInstanace call is kept for the life of the process.
     */
    public Context context;
    private static AppSharedData sData = null;
    /**
     * Preference file name and keys. Renaming one strands the values already saved under the old
     * name, and reads then return their defaults.
     */
    private static String spName = "AppSharedPreferences";
    private static String _REGISTRATIONSTATUSKEY = "isRegistered";
    private static String _EMAIL = "_emailid";
    private static String _PHONE = "_phone";
    private static String _PASSWORD = "_password";
    private static String _APP_STATUS = "_isappactivated";
    private static String _Gallery_LOCKED = "_gallerylocked";
    private static String _AppsLocked = "_appslocked";
    private static String _GALLERY_STATUS = "_GALLERYLOCK";
    private static String _SELECTALL = "_selectAll";

    public AppSharedData(Context context) {
        this.context = context;
    }

    /**
     * Creates the instance once under the class lock. The first caller's context is the one every
     * later call uses, whatever context those calls pass in.
     */
    public static AppSharedData getInstanace(Context context) {
        if (sData == null) {
            synchronized (AppSharedData.class) {
                if (sData == null)
                    sData = new AppSharedData(context);
            }
        }
        return sData;
    }

    public void setAppLocked(boolean status) {
        SharedPreferences sp = this.context.getSharedPreferences(spName, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        edit.putBoolean(_AppsLocked, status);
        // commit() writes to disk before returning, so a read straight after this setter sees the
        // new value.
        edit.commit();
    }

    public void setGalleryLocked(boolean status) {
        SharedPreferences sp = this.context.getSharedPreferences(spName, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        edit.putBoolean(_Gallery_LOCKED, status);
        edit.commit();
    }

    public void setAppIsActivated(boolean status) {
        SharedPreferences sp = this.context.getSharedPreferences(spName, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        edit.putBoolean(_APP_STATUS, status);
        edit.commit();
    }

    public void setSelectAllIsActivated(boolean status) {
        SharedPreferences sp = this.context.getSharedPreferences(spName, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        edit.putBoolean(_SELECTALL, status);
        edit.commit();
    }

    public void setUserRegistered(boolean status) {
        SharedPreferences sp = this.context.getSharedPreferences(spName, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        edit.putBoolean(_REGISTRATIONSTATUSKEY, status);
        edit.commit();
    }

    public void setPassword(String password) {
        SharedPreferences sp = this.context.getSharedPreferences(spName, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        edit.putString(_PASSWORD, password);
        edit.commit();
    }

    public void setPhone(String phone) {
        SharedPreferences sp = this.context.getSharedPreferences(spName, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        edit.putString(_PHONE, phone);
        edit.commit();
    }

    public void setEmailAddress(String email) {
        SharedPreferences sp = this.context.getSharedPreferences(spName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(_EMAIL, email);
        editor.commit();
    }

    public String getEmailAddress() {
        SharedPreferences sp = this.context.getSharedPreferences(spName, Context.MODE_PRIVATE);
        // null means no email has been saved yet.
        return sp.getString(_EMAIL, null);
    }

    public String getPassword() {
        SharedPreferences sp = this.context.getSharedPreferences(spName, Context.MODE_PRIVATE);
        return sp.getString(_PASSWORD, null);
    }

    public String getPhone() {
        SharedPreferences sp = this.context.getSharedPreferences(spName, Context.MODE_PRIVATE);
        return sp.getString(_PHONE, null);
    }

    /**
     * AppCallHandler reads this on API levels up to KITKAT to decide whether each alarm tick runs
     * the foreground check.
     */
    public boolean isAppActivated() {
        SharedPreferences sp = this.context.getSharedPreferences(spName, Context.MODE_PRIVATE);
        return sp.getBoolean(_APP_STATUS, false);
    }

    public boolean isUserRegistered() {
        SharedPreferences sp = this.context.getSharedPreferences(spName, Context.MODE_PRIVATE);
        return sp.getBoolean(_REGISTRATIONSTATUSKEY, false);
    }

    public boolean isGalleryLocked() {
        SharedPreferences sp = this.context.getSharedPreferences(spName, Context.MODE_PRIVATE);
        // Defaults to false, so on a fresh install the gallery is not locked.
        return sp.getBoolean(_Gallery_LOCKED, false);
    }

    public boolean isAppsLocked() {
        SharedPreferences sp = this.context.getSharedPreferences(spName, Context.MODE_PRIVATE);
        // Defaults to false. While this flag and the gallery flag are both false, AppCallHandler
        // stops the locker service.
        return sp.getBoolean(_AppsLocked, false);
    }

    public boolean isSelectAll() {
        SharedPreferences sp = this.context.getSharedPreferences(spName, Context.MODE_PRIVATE);
        return sp.getBoolean(_SELECTALL, false);
    }
}
