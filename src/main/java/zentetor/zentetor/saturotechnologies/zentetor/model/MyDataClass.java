/*
 * Holds one user or vendor profile as a flat set of fields and lets it move between Android
 * components as a Parcelable. An instance is built empty and filled through setters, built through
 * the all-fields constructor, or rebuilt from a Parcel. To rebuild it, CREATOR calls the Parcel
 * constructor, which calls readFromParcel. writeToParcel and readFromParcel must list the same
 * fields in the same order, because a Parcel stores values by position with no names. Apart from
 * field access, the only logic is getVendorStoredCategories, which reads categories through
 * VendorCategory rather than from this object.
 */
package zentetor.zentetor.saturotechnologies.zentetor.model;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class MyDataClass implements Parcelable {

    private int user_id;
    private int vendor_id;
    private String email;
    private String vendor_name;
    private String firm_name;
    private String phone;
    private String image;
    private String latitude;
    private String longitude;
    private String firm_address;
    private String  address;
    private String first_name;
    private String surname;
    /**
     * Kept as an int, and both is_active() and getIs_active() return it unchanged.
     */
    private int is_active;
    private String zip_code;
    private String zone;
    private String city;
    private String country;
    /**
     * Not part of the parcel, so it does not survive writeToParcel and createFromParcel, and a
     * rebuilt instance has it null.
     */
    private String password;
    private String user_type;
    private String category_id;
    private int subcategory_id;
    /**
     * Set only by the all-fields constructor or the setter. It is not written to the parcel, so a
     * copy made through CREATOR has it null.
     */
    private List<VendorCategory> vendor_categories;
    private String website;
    private String business_days;
    private String start_time;
    private String end_time;
    private String is_closed;
    /**
     * Neither the all-fields constructor nor the parcel sets this, so it stays 0 unless setId is
     * called.
     */
    private int id;
    private float rating;
    /**
     * Left out of the all-fields constructor, but written to the parcel last, after rating and
     * rating_count.
     */
    private float user_rating;
    private float rating_count;

    /**
     * No-argument constructor for filling an instance field by field through setters. Every field
     * starts as null or 0.
     */
    public MyDataClass() {
    }

    /**
     * Returns the same value as getIs_active().
     */
    public int is_active() {
        return is_active;
    }

    public void setIs_active(int is_active) {
        this.is_active = is_active;
    }

    public String getZip_code() {
        return zip_code;
    }

    public String getWebsite() {
        return website;
    }

    public void setWebsite(String website) {
        this.website = website;
    }

    public String getBusiness_days() {
        return business_days;
    }

    public void setBusiness_days(String business_days) {
        this.business_days = business_days;
    }

    public String getStart_time() {
        return start_time;
    }

    public void setStart_time(String start_time) {
        this.start_time = start_time;
    }

    public String getEnd_time() {
        return end_time;
    }

    public void setEnd_time(String end_time) {
        this.end_time = end_time;
    }

    public float getUser_rating() {
        return user_rating;
    }

    public void setUser_rating(float user_rating) {
        this.user_rating = user_rating;
    }

    public void setZip_code(String zip_code) {
        this.zip_code = zip_code;
    }

    public String getZone() {
        return zone;
    }

    public String getUser_type() {
        return user_type;
    }

    public String getIs_closed() {
        return is_closed;
    }

    public void setIs_closed(String is_closed) {
        this.is_closed = is_closed;
    }

    public void setUser_type(String user_type) {
        this.user_type = user_type;
    }

    public void setZone(String zone) {
        this.zone = zone;
    }

    public int getSubcategory_id() {
        return subcategory_id;
    }

    public void setSubcategory_id(int subcategory_id) {
        this.subcategory_id = subcategory_id;
    }

    public String getCountry() {
        return country;
    }

    public List<VendorCategory> getVendor_categories() {
        return vendor_categories;
    }

    public float getRating_count() {
        return rating_count;
    }

    public void setRating_count(float rating_count) {
        this.rating_count = rating_count;
    }

    public void setVendor_categories(List<VendorCategory> vendor_categories) {
        this.vendor_categories = vendor_categories;
    }

    public float getRating() {
        return rating;
    }

    public void setRating(float rating) {
        this.rating = rating;
    }

    /**
     * Ignores this instance's vendor_categories and returns whatever
     * VendorCategory.getAllVendorCategories yields for the context, so the result can differ from
     * getVendor_categories().
     */
    public List<VendorCategory> getVendorStoredCategories(Context context) {
        List<VendorCategory> categoryList = null;
        categoryList = VendorCategory.getAllVendorCategories(context);
        return categoryList;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    /**
     * Sets every field it takes as a parameter, while id and user_rating remain 0. Parameter order
     * differs from field order (address comes after vendor_categories), so positional callers must
     * follow this signature and not the field list.
     */
    public MyDataClass(int user_id, int vendor_id, String email, String vendor_name, String firm_name, String phone, String image, String latitude, String longitude, String firm_address, String first_name, String surname, int is_active, String zip_code, String zone, String city, String country, String password, String user_type, String category_id, int subcategory_id, List<VendorCategory> vendor_categories, String address, String website, String business_days, String start_time, String end_time, String is_closed, float rating, float rating_count) {
        this.user_id = user_id;
        this.vendor_id = vendor_id;
        this.email = email;
        this.vendor_name = vendor_name;
        this.firm_name = firm_name;
        this.phone = phone;
        this.image = image;
        this.latitude = latitude;
        this.longitude = longitude;
        this.firm_address = firm_address;
        this.first_name = first_name;
        this.surname = surname;
        this.is_active = is_active;
        this.zip_code = zip_code;
        this.zone = zone;
        this.city = city;
        this.country = country;
        this.password = password;
        this.user_type = user_type;
        this.category_id = category_id;
        this.subcategory_id = subcategory_id;
        this.vendor_categories = vendor_categories;
        this.address = address;
        this.website = website;
        this.business_days = business_days;
        this.start_time = start_time;
        this.end_time = end_time;
        this.is_closed = is_closed;
        this.rating = rating;
        this.rating_count = rating_count;
    }

    /**
     * Android finds this static field by the name CREATOR when unparceling. createFromParcel
     * delegates to the Parcel constructor, and newArray only allocates an array of nulls.
     */
    public static final Parcelable.Creator<MyDataClass> CREATOR = new Parcelable.Creator<MyDataClass>() {

        @Override
        public MyDataClass createFromParcel(Parcel source) {
            return new MyDataClass(source);
        }

        @Override
        public MyDataClass[] newArray(int size) {
            return new MyDataClass[size];
        }
    };

    /**
     * Rebuilds an instance from a Parcel positioned at data written by writeToParcel. Any other
     * layout would put values into the wrong fields.
     */
    public MyDataClass(Parcel in) {
        readFromParcel(in);
    }

    public String getVendor_name() {
        return vendor_name;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setVendor_name(String vendor_name) {
        this.vendor_name = vendor_name;
    }

    public int getUser_id() {
        return user_id;
    }

    public int getIs_active() {
        return is_active;
    }

    public String getCategory_id() {
        return category_id;
    }

    public void setCategory_id(String category_id) {
        this.category_id = category_id;
    }

    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }

    public int getVendor_id() {
        return vendor_id;
    }

    public void setVendor_id(int vendor_id) {
        this.vendor_id = vendor_id;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getFirm_name() {
        return firm_name;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setFirm_name(String firm_name) {
        this.firm_name = firm_name;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getFirm_address() {
        return firm_address;
    }

    public void setFirm_address(String firm_address) {
        this.firm_address = firm_address;
    }

    public String getFirst_name() {
        return first_name;
    }

    public void setFirst_name(String first_name) {
        this.first_name = first_name;
    }

    public String getSurname() {
        return surname;
    }

    public void setSurname(String surname) {
        this.surname = surname;
    }

    /**
     * Reads values in exactly the order writeToParcel writes them: 2 ints, 11 strings, 1 int, 6
     * strings, 1 int, 5 strings, then 3 floats. Swapping two reads, for example rating and
     * rating_count, would silently exchange their values.
     */
    private void readFromParcel(Parcel in) {
        user_id = in.readInt();
        vendor_id = in.readInt();
        email = in.readString();
        vendor_name = in.readString();
        firm_name = in.readString();
        phone = in.readString();
        image = in.readString();
        latitude = in.readString();
        longitude = in.readString();
        firm_address = in.readString();
        address = in.readString();
        first_name = in.readString();
        surname = in.readString();
        is_active = in.readInt();
        zip_code = in.readString();
        zone = in.readString();
        city = in.readString();
        country = in.readString();
        user_type = in.readString();
        category_id = in.readString();
        subcategory_id = in.readInt();
        website = in.readString();
        business_days = in.readString();
        start_time = in.readString();
        end_time = in.readString();
        is_closed = in.readString();
        rating = in.readFloat();
        rating_count = in.readFloat();
        user_rating = in.readFloat();
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written into the parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(user_id);
        dest.writeInt(vendor_id);
        dest.writeString(email);
        dest.writeString(vendor_name);
        dest.writeString(firm_name);
        dest.writeString(phone);
        dest.writeString(image);
        dest.writeString(latitude);
        dest.writeString(longitude);
        dest.writeString(firm_address);
        dest.writeString(address);
        dest.writeString(first_name);
        dest.writeString(surname);
        dest.writeInt(is_active);
        dest.writeString(zip_code);
        dest.writeString(zone);
        dest.writeString(city);
        dest.writeString(country);
        dest.writeString(user_type);
        dest.writeString(category_id);
        dest.writeInt(subcategory_id);
        dest.writeString(website);
        dest.writeString(business_days);
        dest.writeString(start_time);
        dest.writeString(end_time);
        dest.writeString(is_closed);
        dest.writeFloat(rating);
        dest.writeFloat(rating_count);
        dest.writeFloat(user_rating);
    }
}
