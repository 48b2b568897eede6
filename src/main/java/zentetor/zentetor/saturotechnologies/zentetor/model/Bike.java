/*
 * Holds one row of the "bike" table through ORMLite and also travels between Android components as
 * a Parcelable. Only fields marked with DatabaseField are stored as columns; tran_type and the
 * car_* fields exist only in memory and in the parcel. Every database call fetches the DAO from
 * SspDb.getHelper(context): create inserts this object, getBike reads back the first row, and
 * deleteBikes empties the table. writeToParcel and readFromParcel share one fixed field order.
 * Every SQLException is printed and swallowed, so callers never see a database failure.
 */
package zentetor.zentetor.saturotechnologies.zentetor.model;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.table.DatabaseTable;

import java.sql.SQLException;
import java.util.List;

import zentetor.zentetor.saturotechnologies.zentetor.database.CURDInterface;
import zentetor.zentetor.saturotechnologies.zentetor.database.SspDb;

@DatabaseTable(tableName = "bike")
public class Bike implements Parcelable, CURDInterface {

    @DatabaseField
    private int category_id;

    /**
     * This id carries no generatedId flag, unlike Category's, so whatever value the caller set is
     * written as is.
     */
    @DatabaseField
    private int id;

    @DatabaseField
    private int bike_id;

    @DatabaseField
    private int subcategory_id;

    @DatabaseField
    private String bike_name;

    @DatabaseField
    private String image_1;

    @DatabaseField
    private String image_2;

    @DatabaseField
    private String image_3;

    @DatabaseField
    private String bike_mileage;

    @DatabaseField
    private String bike_fuel_type;

    @DatabaseField
    private String bike_engine_capacity;

    @DatabaseField
    private String bike_rent_hrs;

    @DatabaseField
    private String bike_rent_price;

    @DatabaseField
    private int bike_image;

    @DatabaseField
    private String brand_name;

    @DatabaseField
    private String bike_age;

    @DatabaseField
    private String bike_deposit_amount;

    @DatabaseField
    private int bike_puc;

    @DatabaseField
    private int bike_insurance;

    @DatabaseField
    private String bike_running;

    /**
     * This field has no DatabaseField annotation, so it is never stored. It survives a trip
     * through a Parcel, but it is null on any Bike loaded by getBike.
     */
    private String tran_type;

    /**
     * None of the car_* fields from here down are columns. They are filled only by setters or
     * readFromParcel, and a Bike read from the database has them at 0 or null.
     */
    private int car_id;

    private String car_name;
    private String car_image_1;
    private String car_image_2;
    private String car_image_3;
    private String car_mileage;
    private String car_fuel_type;
    private String car_engine_cc;
    private String car_rent_price;
    private String car_brand_name;
    private String car_age;
    private String car_deposite_amount;
    private int car_puc;
    private int car_insurance;

    /**
     * ORMLite builds each queried row with this no-argument constructor and then sets the
     * annotated fields, so it must stay public and empty.
     */
    public Bike(){

    }

    public int getCategory_id() {
        return category_id;
    }

    public void setCategory_id(int category_id) {
        this.category_id = category_id;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getBike_id() {
        return bike_id;
    }

    public void setBike_id(int bike_id) {
        this.bike_id = bike_id;
    }

    public int getSubcategory_id() {
        return subcategory_id;
    }

    public void setSubcategory_id(int subcategory_id) {
        this.subcategory_id = subcategory_id;
    }

    public String getBike_name() {
        return bike_name;
    }

    public void setBike_name(String bike_name) {
        this.bike_name = bike_name;
    }

    public String getImage_1() {
        return image_1;
    }

    public void setImage_1(String image_1) {
        this.image_1 = image_1;
    }

    public String getImage_2() {
        return image_2;
    }

    public void setImage_2(String image_2) {
        this.image_2 = image_2;
    }

    public String getImage_3() {
        return image_3;
    }

    public void setImage_3(String image_3) {
        this.image_3 = image_3;
    }

    public String getBike_mileage() {
        return bike_mileage;
    }

    public void setBike_mileage(String bike_mileage) {
        this.bike_mileage = bike_mileage;
    }

    public String getBike_fuel_type() {
        return bike_fuel_type;
    }

    public void setBike_fuel_type(String bike_fuel_type) {
        this.bike_fuel_type = bike_fuel_type;
    }

    public String getBike_engine_capacity() {
        return bike_engine_capacity;
    }

    public void setBike_engine_capacity(String bike_engine_capacity) {
        this.bike_engine_capacity = bike_engine_capacity;
    }

    public String getBike_rent_hrs() {
        return bike_rent_hrs;
    }

    public void setBike_rent_hrs(String bike_rent_hrs) {
        this.bike_rent_hrs = bike_rent_hrs;
    }

    public String getBike_rent_price() {
        return bike_rent_price;
    }

    public void setBike_rent_price(String bike_rent_price) {
        this.bike_rent_price = bike_rent_price;
    }

    public int getBike_image() {
        return bike_image;
    }

    public void setBike_image(int bike_image) {
        this.bike_image = bike_image;
    }

    public String getBrand_name() {
        return brand_name;
    }

    public void setBrand_name(String brand_name) {
        this.brand_name = brand_name;
    }

    public String getBike_age() {
        return bike_age;
    }

    public void setBike_age(String bike_age) {
        this.bike_age = bike_age;
    }

    public String getBike_deposit_amount() {
        return bike_deposit_amount;
    }

    public void setBike_deposit_amount(String bike_deposit_amount) {
        this.bike_deposit_amount = bike_deposit_amount;
    }

    public String getBike_running() {
        return bike_running;
    }

    public void setBike_running(String bike_running) {
        this.bike_running = bike_running;
    }

    public int getBike_puc() {
        return bike_puc;
    }

    public void setBike_puc(int bike_puc) {
        this.bike_puc = bike_puc;
    }

    public int getBike_insurance() {
        return bike_insurance;
    }

    public void setBike_insurance(int bike_insurance) {
        this.bike_insurance = bike_insurance;
    }

    public int getCar_id() {
        return car_id;
    }

    public void setCar_id(int car_id) {
        this.car_id = car_id;
    }

    public String getCar_name() {
        return car_name;
    }

    public void setCar_name(String car_name) {
        this.car_name = car_name;
    }

    public String getCar_brand_name() {
        return car_brand_name;
    }

    public void setCar_brand_name(String car_brand_name) {
        this.car_brand_name = car_brand_name;
    }

    public String getCar_image_1() {
        return car_image_1;
    }

    public void setCar_image_1(String car_image_1) {
        this.car_image_1 = car_image_1;
    }

    public String getCar_image_2() {
        return car_image_2;
    }

    public void setCar_image_2(String car_image_2) {
        this.car_image_2 = car_image_2;
    }

    public String getCar_image_3() {
        return car_image_3;
    }

    public void setCar_image_3(String car_image_3) {
        this.car_image_3 = car_image_3;
    }

    public String getCar_mileage() {
        return car_mileage;
    }

    public void setCar_mileage(String car_mileage) {
        this.car_mileage = car_mileage;
    }

    public String getCar_fuel_type() {
        return car_fuel_type;
    }

    public void setCar_fuel_type(String car_fuel_type) {
        this.car_fuel_type = car_fuel_type;
    }

    public String getCar_engine_cc() {
        return car_engine_cc;
    }

    public void setCar_engine_cc(String car_engine_cc) {
        this.car_engine_cc = car_engine_cc;
    }

    public String getCar_rent_price() {
        return car_rent_price;
    }

    public void setCar_rent_price(String car_rent_price) {
        this.car_rent_price = car_rent_price;
    }

    public String getCar_age() {
        return car_age;
    }

    public void setCar_age(String car_age) {
        this.car_age = car_age;
    }

    public String getTran_type() {
        return tran_type;
    }

    public void setTran_type(String tran_type) {
        this.tran_type = tran_type;
    }

    public String getCar_deposite_amount() {
        return car_deposite_amount;
    }

    public void setCar_deposite_amount(String car_deposite_amount) {
        this.car_deposite_amount = car_deposite_amount;
    }

    public int getCar_puc() {
        return car_puc;
    }

    public void setCar_puc(int car_puc) {
        this.car_puc = car_puc;
    }

    public int getCar_insurance() {
        return car_insurance;
    }

    public void setCar_insurance(int car_insurance) {
        this.car_insurance = car_insurance;
    }

    /**
     * Returns the same static CREATOR instance that Android uses, without building a new one.
     */
    public static Creator<Bike> getCREATOR() {
        return CREATOR;
    }

    /**
     * Used by CREATOR.createFromParcel to fill every field, car_* ones included, from a parcel
     * that writeToParcel produced.
     */
    public Bike(Parcel in) {
        readFromParcel(in);
    }

    /**
     * Android finds this field by the exact name CREATOR to rebuild a Bike from a Parcel, so it
     * must stay public, static and final.
     */
    public static final Parcelable.Creator<Bike> CREATOR = new Parcelable.Creator<Bike>() {

        @Override
        public Bike createFromParcel(Parcel source) {
            return new Bike(source);
        }


        @Override
        public Bike[] newArray(int size) {
            return new Bike[size];
        }
    };

    @Override
    public int describeContents() {
        // Zero means the parcel holds no file descriptors, which is true because only ints and
        // strings are written.
        return 0;
    }

    /**
     * The order of these 33 writes is the parcel layout, and readFromParcel must read the same
     * types in the same order, or every later value lands in the wrong field. For example,
     * swapping the writes of category_id and subcategory_id without also swapping the reads would
     * exchange the two values on the receiving side. The order does not follow the declaration
     * order: the ids are written after tran_type. The flags argument is not used.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeInt(bike_id);
        dest.writeString(bike_name);
        dest.writeString(image_1);
        dest.writeString(image_2);
        dest.writeString(image_3);
        dest.writeString(bike_engine_capacity);
        dest.writeString(bike_fuel_type);
        dest.writeString(bike_mileage);
        dest.writeString(bike_rent_price);
        dest.writeString(brand_name);
        dest.writeString(bike_age);
        dest.writeString(bike_deposit_amount);
        dest.writeInt(bike_puc);
        dest.writeInt(bike_insurance);
        dest.writeString(bike_running);
        dest.writeString(tran_type);
        dest.writeInt(category_id);
        dest.writeInt(subcategory_id);
        dest.writeInt(car_id);
        dest.writeString(car_name);
        dest.writeString(car_image_1);
        dest.writeString(car_image_2);
        dest.writeString(car_image_3);
        dest.writeString(car_engine_cc);
        dest.writeString(car_fuel_type);
        dest.writeString(car_mileage);
        dest.writeString(car_rent_price);
        dest.writeString(car_brand_name);
        dest.writeString(car_age);
        dest.writeString(car_deposite_amount);
        dest.writeInt(car_puc);
        dest.writeInt(car_insurance);
    }

    /**
     * Mirrors writeToParcel one-for-one: 33 reads of the same types in the same order. Add or
     * remove a field in both methods together.
     */
    protected void readFromParcel(Parcel in) {
        id = in.readInt();
        bike_id = in.readInt();
        bike_name = in.readString();
        image_1 = in.readString();
        image_2 = in.readString();
        image_3 = in.readString();
        bike_engine_capacity = in.readString();
        bike_fuel_type = in.readString();
        bike_mileage = in.readString();
        bike_rent_price = in.readString();
        brand_name = in.readString();
        bike_age = in.readString();
        bike_deposit_amount = in.readString();
        bike_puc = in.readInt();
        bike_insurance = in.readInt();
        bike_running = in.readString();
        tran_type = in.readString();
        category_id = in.readInt();
        subcategory_id = in.readInt();
        car_id = in.readInt();
        car_name = in.readString();
        car_image_1 = in.readString();
        car_image_2 = in.readString();
        car_image_3 = in.readString();
        car_engine_cc = in.readString();
        car_fuel_type = in.readString();
        car_mileage = in.readString();
        car_rent_price = in.readString();
        car_brand_name = in.readString();
        car_age = in.readString();
        car_deposite_amount = in.readString();
        car_puc = in.readInt();
        car_insurance = in.readInt();

    }

    /**
     * Delegates straight to create without checking for an existing row, so each call inserts one
     * more row. Category.createOrUpdate, by contrast, updates the row it finds.
     */
    @Override
    public void createOrUpdate(Context context) {
        create(context);
    }

    @Override
    public void create(Context context) {
        try {
            Dao<Bike, Integer> bikeDao =  SspDb.getHelper(context).getmBikeDao();

            // ORMLite returns the number of rows inserted, normally 1, and it is only logged here.
            int create_status = bikeDao.create(this);

            Log.d("Bike : ", "Created = "+create_status);
        } catch (SQLException e) {
            // The error is printed and dropped, so the caller cannot tell whether the insert
            // happened.
            e.printStackTrace();
        }
    }

    @Override
    public void update(Context context) {

    }

    @Override
    public void delete(Context context) {

    }

    /**
     * Returns the first row of an unfiltered query, or null when the table is empty or the query
     * throws. The query has no orderBy, so which row counts as first is whatever order the
     * database returns.
     */
    public static Bike getBike(Context context) {

        Bike bike = null;
        try {
            Dao<Bike, Integer> bikeDao = SspDb.getHelper(context).getmBikeDao();
            QueryBuilder<Bike, Integer> bikeQueryBuilder = bikeDao.queryBuilder();

            // This loads every row into memory, although only index 0 is used.
            List<Bike> bikes = bikeQueryBuilder.query();
            if(bikes.size() > 0){
                bike = bikes.get(0);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return bike;
    }

    /**
     * Removes every row in the bike table, because the DeleteBuilder is run with no where clause.
     * An empty table or a failed delete leaves no trace for the caller beyond the printed stack
     * trace.
     */
    public static void deleteBikes(Context context) {
        try {
            Dao<Bike, Integer> bikeDao = SspDb.getHelper(context).getmBikeDao();
            DeleteBuilder<Bike, Integer> bikeDeleteBulder = bikeDao.deleteBuilder();

            // The count of deleted rows returned here is discarded.
            bikeDeleteBulder.delete();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

}
