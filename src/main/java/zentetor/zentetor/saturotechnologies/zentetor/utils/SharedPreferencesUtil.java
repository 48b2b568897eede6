/*
 * Wraps one SharedPreferences file, named after the app's package plus "_PREFS", in static getters
 * and setters, and uses them to store the signed-in account as separate keys. Every method reopens
 * that same file in MODE_MULTI_PROCESS, so all of them share one key space, and each write is
 * committed synchronously before the method returns. saveUser writes the session fields one key at
 * a time and getUser reads those keys back with defaults into a MyDataClass, so a key name or
 * value type changed in one must change in the other too. clear and clearNotificationData remove
 * keys from the same file that holds the session.
 */
package zentetor.zentetor.saturotechnologies.zentetor.utils;

import android.content.Context;
import android.content.SharedPreferences;

import zentetor.zentetor.saturotechnologies.zentetor.model.MyDataClass;

/**
 * Holds no state of its own; all state lives in the preferences file.
 */
public class SharedPreferencesUtil {

    /**
     * Store an integer into the shared preferences.
     *
     * @param context
     * @param name
     * @param val
     */
    public static void putSharedPreferencesInt(Context context, String name,
                                               int val) {
        // Deriving the name from getPackageName keeps every method on the same file, and
        // MODE_MULTI_PROCESS makes getSharedPreferences re-check the file for changes made by
        // another process.
        SharedPreferences preferences = context.getSharedPreferences(
                context.getPackageName() + "_PREFS",
                Context.MODE_MULTI_PROCESS);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(name, val);
        // commit writes to disk on the calling thread and returns whether it succeeded; that
        // result is dropped here, so a failed write goes unnoticed.
        editor.commit();
    }

    /**
     * Store a boolean into the shared preferences.
     *
     * @param context
     * @param name
     * @param val
     */
    public static void putSharedPreferencesBoolean(Context context,
                                                   String name, boolean val) {
        SharedPreferences preferences = context.getSharedPreferences(
                context.getPackageName() + "_PREFS",
                Context.MODE_MULTI_PROCESS);
        SharedPreferences.Editor editor = preferences.edit();
        // Each key holds one type; reading this key later through a getter of another type throws
        // ClassCastException instead of returning that getter's default.
        editor.putBoolean(name, val);
        editor.commit();
    }

    /**
     * Store an String into the shared preferences.
     *
     * @param context
     * @param name
     * @param val
     */
    public static void putSharedPreferencesString(Context context,
                                                  String name, String val) {
        SharedPreferences preferences = context.getSharedPreferences(
                context.getPackageName() + "_PREFS",
                Context.MODE_MULTI_PROCESS);
        SharedPreferences.Editor editor = preferences.edit();
        // Passing a null val removes the key, so getSharedPreferencesString then returns the
        // caller's default.
        editor.putString(name, val);
        editor.commit();
    }

    /**
     * Store an float into the shared preferences.
     *
     * @param context
     * @param name
     * @param val
     */
    public static void putSharedPreferencesFloat(Context context, String name,
                                                 float val) {
        SharedPreferences preferences = context.getSharedPreferences(
                context.getPackageName() + "_PREFS",
                Context.MODE_MULTI_PROCESS);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putFloat(name, val);
        editor.commit();
    }

    /**
     * Store a long into the shared preferences.
     *
     * @param context
     * @param name
     * @param val
     */
    public static void putSharedPreferencesLong(Context context, String name,
                                                long val) {
        SharedPreferences preferences = context.getSharedPreferences(
                context.getPackageName() + "_PREFS",
                Context.MODE_MULTI_PROCESS);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putLong(name, val);
        editor.commit();
    }

    /**
     * get a long from the shared preferences.
     *
     * @param context
     * @param name
     * @param _default
     * @return long
     */
    public static long getSharedPreferencesLong(Context context, String name,
                                                long _default) {
        SharedPreferences preferences = context.getSharedPreferences(
                context.getPackageName() + "_PREFS",
                Context.MODE_MULTI_PROCESS);
        // The default is returned only when the key is absent; a key stored as another type throws
        // instead.
        return preferences.getLong(name, _default);
    }

    /**
     * get an float from the shared preferences.
     *
     * @param context
     * @param name
     * @param _default
     * @return float
     */
    public static float getSharedPreferencesFloat(Context context,
                                                  String name, float _default) {
        SharedPreferences preferences = context.getSharedPreferences(
                context.getPackageName() + "_PREFS",
                Context.MODE_MULTI_PROCESS);
        return preferences.getFloat(name, _default);
    }

    /**
     * get an String from the shared preferences.
     *
     * @param context
     * @param name
     * @param _default
     * @return string
     */
    public static String getSharedPreferencesString(Context context,
                                                    String name, String _default) {
        SharedPreferences preferences = context.getSharedPreferences(
                context.getPackageName() + "_PREFS",
                Context.MODE_MULTI_PROCESS);
        // Also returns _default after a null was stored, since storing null removed the key.
        return preferences.getString(name, _default);
    }

    /**
     * get an int from the shared preferences.
     *
     * @param context
     * @param name
     * @param _default
     * @return int
     */
    public static int getSharedPreferencesInt(Context context, String name,
                                              int _default) {
        SharedPreferences preferences = context.getSharedPreferences(
                context.getPackageName() + "_PREFS",
                Context.MODE_MULTI_PROCESS);
        return preferences.getInt(name, _default);
    }

    /**
     * get an boolean from the shared preferences.
     *
     * @param context
     * @param name
     * @param _default
     * @return boolean
     */
    public static boolean getSharedPreferencesBoolean(Context context,
                                                      String name, boolean _default) {
        SharedPreferences preferences = context.getSharedPreferences(
                context.getPackageName() + "_PREFS",
                Context.MODE_MULTI_PROCESS);
        return preferences.getBoolean(name, _default);
    }

    /**
     * True whatever type the key was stored with.
     */
    public static boolean containsKey(Context context, String name) {
        SharedPreferences preferences = context.getSharedPreferences(
                context.getPackageName() + "_PREFS",
                Context.MODE_MULTI_PROCESS);
        return preferences.contains(name);
    }

    /**
     * remove key
     *
     * @param context
     * @param name
     */
    public static void remove(Context context, String name) {
        SharedPreferences preferences = context.getSharedPreferences(
                context.getPackageName() + "_PREFS",
                Context.MODE_MULTI_PROCESS);
        SharedPreferences.Editor editor = preferences.edit();
        // Removing an absent key leaves the file unchanged.
        editor.remove(name);
        editor.commit();
    }

    public static void clear(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(
                context.getPackageName() + "_PREFS",
                Context.MODE_MULTI_PROCESS);
        SharedPreferences.Editor editor = preferences.edit();
        // Wipes every key in the file, both the session written by saveUser and the notification
        // keys.
        editor.clear();
        editor.commit();
    }

    /**
     * Save user session data to shared preferences.
     *
     * @param context
     * @param uid
     * @param vendor_id
     * @param email
     * @param name
     * @param firm_name
     * @param phone
     * @param photo
     * @param latitude
     * @param longitude
     * @param firm_address
     */
    public static void saveUser(Context context, int uid, int vendor_id, String email, String name, String firm_name, String phone, String photo, String latitude,String longitude, String firm_address,String first_name, String sur_name, int is_active, String zip_code,String zone,String city,String country, String password, String user_type,String category_id,String address,String website,String business_days,String start_time,String end_time,String is_closed, float rating, float total_rating) {
        // Save data
        putSharedPreferencesInt(context, "USER_ID", uid);
        // Each put opens its own editor and commits, so saving a user makes 27 separate disk
        // writes, and an interruption partway leaves a mix of old and new fields.
        putSharedPreferencesInt(context, "vendor_id", vendor_id);
        putSharedPreferencesString(context, "email", email);
        // The name parameter is stored under the key vendor_name and photo under image, the same
        // keys getUser reads.
        putSharedPreferencesString(context, "vendor_name", name);
        putSharedPreferencesString(context, "firm_name", firm_name);
        putSharedPreferencesString(context, "phone", phone);
        putSharedPreferencesString(context, "image", photo);
        putSharedPreferencesString(context, "latitude", latitude);
        putSharedPreferencesString(context,"longitude",longitude);
        putSharedPreferencesString(context,"firm_address",firm_address);
        putSharedPreferencesString(context,"first_name",first_name);
        putSharedPreferencesString(context,"sur_name",sur_name);
        // is_active is stored as an int while fields such as latitude, category_id and is_closed
        // are strings, so getUser must read each one with the matching typed getter.
        putSharedPreferencesInt(context,"is_active",is_active);
        putSharedPreferencesString(context,"zip_code",zip_code);
        putSharedPreferencesString(context,"zone",zone);
        putSharedPreferencesString(context,"city",city);
        putSharedPreferencesString(context,"country",country);
        // The password parameter is not written, so getUser cannot return it.
        putSharedPreferencesString(context,"user_type",user_type);
        putSharedPreferencesString(context,"category_id",category_id);
        putSharedPreferencesString(context,"address",address);
        putSharedPreferencesString(context,"website",website);
        putSharedPreferencesString(context,"business_days",business_days);
        putSharedPreferencesString(context,"start_time",start_time);
        putSharedPreferencesString(context,"end_time",end_time);
        putSharedPreferencesString(context,"is_closed",is_closed);
        // rating and total_rating are stored as floats and read back with 0 as the default.
        putSharedPreferencesFloat(context,"rating",rating);
        putSharedPreferencesFloat(context,"total_rating",total_rating);

    }


    /**
     * Get user session data.
     *
     * @param context
     * @return
     */
    public static MyDataClass getUser(Context context) {
        // Get data
        int uid = getSharedPreferencesInt(context, "USER_ID", -1);
        // A never-saved session yields -1 for USER_ID, vendor_id and is_active, null for every
        // string field and 0 for both ratings; for example, after clear, getUser returns uid -1
        // and a null email.
        int vendor_id = getSharedPreferencesInt(context, "vendor_id", -1);
        String email = getSharedPreferencesString(context, "email", null);
        String name = getSharedPreferencesString(context, "vendor_name", null);
        String firm_name = getSharedPreferencesString(context, "firm_name", null);
        String phone = getSharedPreferencesString(context, "phone", null);
        String photo = getSharedPreferencesString(context, "image", null);
        String latitude = getSharedPreferencesString(context, "latitude", null);
        String longitude = getSharedPreferencesString(context,"longitude",null);
        String firm_address = getSharedPreferencesString(context,"firm_address",null);
        String first_name=getSharedPreferencesString(context,"first_name",null);
        String sur_name=getSharedPreferencesString(context,"sur_name",null);
        int is_active=getSharedPreferencesInt(context,"is_active",-1);
        String zip_code=getSharedPreferencesString(context,"zip_code",null);
        String zone=getSharedPreferencesString(context,"zone",null);
        String city=getSharedPreferencesString(context,"city",null);
        String country=getSharedPreferencesString(context,"country",null);
        String user_type=getSharedPreferencesString(context,"user_type",null);
        String category_id=getSharedPreferencesString(context,"category_id",null);
        String address=getSharedPreferencesString(context,"address",null);
        String website=getSharedPreferencesString(context,"website",null);
        String business_days=getSharedPreferencesString(context,"business_days",null);
        String start_time=getSharedPreferencesString(context,"start_time",null);
        String end_time=getSharedPreferencesString(context,"end_time",null);
        String is_closed=getSharedPreferencesString(context,"is_closed",null);
        float rating=getSharedPreferencesFloat(context,"rating",0);
        float total_rating=getSharedPreferencesFloat(context,"total_rating",0);

        // Arguments are positional and must follow MyDataClass's constructor order. An empty
        // string sits where saveUser takes the password, and 0 and null fill two slots between
        // category_id and address that saveUser never stores.
        return new MyDataClass(uid,vendor_id,email,name,firm_name,phone,photo,latitude,longitude, firm_address,first_name, sur_name, is_active, zip_code, zone, city, country,"", user_type,category_id,0,null,address,website,business_days,start_time,end_time,is_closed,rating,total_rating);
    }

    public static void clearNotificationData(Context context)
    {
        SharedPreferences preferences = context.getSharedPreferences(
                context.getPackageName() + "_PREFS",
                Context.MODE_MULTI_PROCESS);
        // Each removal opens its own editor and commits separately, so an interruption partway can
        // leave some notification keys in place.
        preferences.edit().remove("noti_user_type").commit();
        preferences.edit().remove("from_notification").commit();
        preferences.edit().remove("noti_tran_id").commit();
        preferences.edit().remove("noti_item_id").commit();
        preferences.edit().remove("noti_user_id").commit();
        preferences.edit().remove("noti_vendor_id").commit();
        preferences.edit().remove("noti_user_type").commit();
        // position shares the file's key space with every other caller, so any value stored under
        // that key elsewhere is cleared too.
        preferences.edit().remove("position").commit();
    }
}
