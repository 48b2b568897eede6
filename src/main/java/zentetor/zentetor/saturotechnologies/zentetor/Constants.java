/*
 * Holds only static final String constants, mostly lowercase snake_case tokens, loosely grouped by
 * topic: vendor and listing fields, user and contact fields, notification and transaction fields,
 * location and image fields, and bike listing fields. The class has no methods or mutable state.
 * Each constant is initialised with a literal, so Java treats it as a compile-time constant and
 * copies its value into every class that references it. A changed value therefore reaches a caller
 * only after that caller is recompiled.
 */
package zentetor.zentetor.saturotechnologies.zentetor;

// Shared key and value constants
public class Constants {

    /**
     * Vendor values sit alongside POSITION and IMAGE_URL, all plain lowercase tokens of the same
     * form.
     */
    public static final String VENDOR_ID = "vendor_id";
    public static final String VENDOR_NAME = "vendor_name";
    public static final String POSITION = "position";
    public static final String IMAGE_URL = "image_url";
    public static final String VENDOR = "vendor";

    /**
     * KM and RADIUS are distinct strings, so anything stored under one is not found under the
     * other.
     */
    public static final String KM = "km";
    public static final String RADIUS = "radius";

    /**
     * USER_ID is the only value in this group written in uppercase. String matching is
     * case-sensitive, so a lowercase user_id would not equal it.
     */
    public static final String DB_NAME = "ssp";
    public static final String USER_ID = "USER_ID";
    public static final String CATEGORY_ID = "category_id";
    public static final String MESSAGE = "message";
    public static final String PASSWORD = "password";
    public static final String CAT_TYPE = "cat_type";
    public static final String SUB_CATEGORY_ID = "sub_category_id";
    public static final String CURRENT_DATE = "current_date";
    public static final String BUSINESS_DAYS = "business_days";
    public static final String START_TIME = "start_time";
    public static final String END_TIME = "end_time";
    public static final String NEW_RATING = "new_rating";
    public static final String SUBCATEGORY_ONE = "subcategory_one";
    public static final String ALL_IMAGES = "all_images";
    public static final String CITY = "city";
    public static final String ZIP_CODE = "zip_code";
    public static final String COUNTRY = "country";
    public static final String FROM_REG_NEW = "country";
    public static final String ZONE = "zone";
    public static final String TITLE = "title";
    public static final String USER = "user";
    public static final String DELETED_BY = "deleted_by";
    public static final String FULL_NAME = "full_name";
    public static final String SUR_NAME = "sur_name";
    public static final String SURNAME = "surname";
    public static final String ADDRESS = "address";
    public static final String PHONE = "phone";
    public static final String MOBILE = "mobile";
    public static final String FAX = "fax";
    public static final String WEBSITE = "website";
    public static final String IMAGE = "image";
    public static final String FIRM_NAME = "firm_name";
    public static final String FIRM_ADDRESS = "firm_address";
    public static final String PRICE = "price";
    public static final String EMAIL = "email";
    /**
     * These hold plain lowercase words. equals is case-sensitive, so a value such as Success
     * matches neither constant.
     */
    public static final String STATUS_SUCCESS = "success";
    public static final String STATUS_ERROR = "error";
    public static final String TOTAL_COUNT = "total_count";
    public static final String FIRST_NAME = "first_name";
    public static final String BUNDLE = "bundle";
    public static final String LAT = "lat";
    public static final String LNG = "lng";
    public static final String UPDATE_APP = "update_app";
    public static final String TERMS_CONDITION = "terms_condition";
    public static final String ALL_MSG = "all_msg";
    public static final String LOCATION = "location";
    public static final String IS_ACTIVE = "is_active";
    public static final String GCM_ID = "gcm_id";
    public static final String USER_TYPE = "user_type";
    /**
     * NOTIFICATION_TYPE and NOTI_USER_TYPE hold the same string, so code using either name reads
     * and writes one and the same entry.
     */
    public static final String NOTIFICATION_TYPE = "noti_user_type";
    public static final String ITEM_ID = "item_id";
    public static final String NOTI_USER_TYPE = "noti_user_type";
    public static final String NOTI_USER_ID = "noti_user_id";
    public static final String NOTI_VENDOR_ID = "noti_vendor_id";
    public static final String NOTI_ITEM_ID = "noti_item_id";
    public static final String NOTI_TRAn_ID = "noti_tran_id";

    /**
     * Transaction, rating and edit-mode tokens. IS_VENDOR_PROFILE's value does not follow its
     * constant name, so search for uses by the value as well as the name.
     */
    public static final String TRAN_ID = "tran_id";
    public static final String TRAN_TYPE = "tran_type";
    public static final String TOTAL_RATING = "total_rating";
    public static final String TEMP_CATEGORY_ID = "temp_category_id";
    public static final String TEMP_SUBCATEGORY_ID = "temp_subcategory_id";
    public static final String CONFIRM_STATUS = "confirm_status";
    public static final String USER_RATING = "user_rating";
    public static final String IS_FROM_MAP = "is_from_map";
    public static final String IS_VENDOR_PROFILE = "from_vendor_profile";
    public static final String IS_EDIT = "is_edit";
    public static final String FB_USER_ID = "fb_user_id";
    public static final String FB_AUTHKEY = "fb_authkey";

    /**
     * LATITUDE and LONGITUDE spell out what LAT and LNG abbreviate, but they are separate strings.
     * A value stored under one pair is not visible under the other.
     */
    public static final String LATITUDE = "latitude";
    public static final String LONGITUDE = "longitude";
    public static final String IMAGE_1 = "image_1";
    public static final String IMAGE_2 = "image_2";
    public static final String IMAGE_3 = "image_3";
    public static final String IS_CLOSED = "is_closed";
    public static final String RATING = "rating";
    public static final String FB = "fb";

    public static final String FROM_NOTIFICATION = "from_notification";

    /**
     * Names and values differ in places, for example BIKE_MIILEAGE holds bike_mileage. Match on
     * the value, not the name, when tracing where a key is read or written.
     */
    public static final String BIKE_NAME = "bike_name";
    public static final String BIKE_BRAND_NAME = "bike_brand_name";
    public static final String BIKE_MIILEAGE = "bike_mileage";
    public static final String BIKE_FUEL_TYPE = "bike_fuel_type";
    public static final String BIKE_ENGINE_CAPACITY = "bike_engine_capacity";
    public static final String BIKE_RENT_PRICE = "bike_rent_price";
    public static final String BIKE_AGE = "bike_age";
    public static final String BIKE_DEPOSITE_AMOUNT = "bike_deposite_amount";
    public static final String BIKE_INSURENCE = "bike_insurence";

    public static final String GOOGLE_PROJ_ID = "YOUR_GOOGLE_PROJECT_ID";

    public static final String BASE_WRAPPER = "base_wrapper";

    public static final String MY_ID = "my_id";

    public static final String BIKE = "bike";
    /**
     * These two are the only values here containing spaces, and they read as display text rather
     * than field tokens. Comparing against them requires the exact capitalisation and spacing
     * shown.
     */
    public static final String BIKE_ON_RENT = "Bike on Rent";
    public static final String CAR_ON_RENT = "Car on Rent";

    //Motor Bike
    public static final String BIKE_ID = "bike_id";
    /**
     * These join BIKE_ID as further lowercase bike_ tokens; each value is distinct from every
     * other bike entry.
     */
    public static final String BIKE_PUC = "bike_puc";
    public static final String BIKE_RUNNING = "bike_running";
}
