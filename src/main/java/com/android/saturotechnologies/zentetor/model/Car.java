/*
 * Holds one rental car listing and lets Android pass it between components as a Parcelable. The
 * listing has two int identifiers, a name and brand, three image strings, text specs (mileage,
 * fuel type, engine size, rent price, age, deposit) and two further int fields. writeToParcel
 * flattens every field into a Parcel. CREATOR rebuilds a Car through the Parcel constructor, which
 * hands off to readFromParcel. Nothing here validates values, so null strings pass through
 * unchanged.
 */
package com.android.saturotechnologies.zentetor.model;

import android.os.Parcel;
import android.os.Parcelable;

public class Car implements Parcelable {
    private int id;
    private int car_id;
    private String car_name;

    private String car_brand_name;
    private String car_image_1;
    private String car_image_2;
    private String car_image_3;
    private String car_mileage;
    private String car_fuel_type;
    private String car_engine_cc;
    private String car_rent_price;
    private String car_age;
    private String car_deposite_amount;
    private int car_puc;
    private int car_insurance;

    public Car() {
    }

    /**
     * Called from CREATOR. The parcel must hold data written by writeToParcel, positioned at its
     * first int, because fields are read sequentially from the current position.
     */
    public Car(Parcel in) {
        readFromParcel(in);
    }

    public Car(int id, int car_id, String car_name, String car_brand_name,
               String car_image_1, String car_image_2, String car_image_3,
               String car_mileage, String car_fuel_type, String car_engine_cc,
               String car_rent_price, String car_age, String car_deposite_amount,
               int car_puc, int car_insurance) {

        this.id = id;
        this.car_id = car_id;
        this.car_name = car_name;
        this.car_brand_name = car_brand_name;
        this.car_image_1 = car_image_1;
        this.car_image_2 = car_image_2;
        this.car_image_3 = car_image_3;
        this.car_mileage = car_mileage;
        this.car_fuel_type = car_fuel_type;
        this.car_engine_cc = car_engine_cc;
        this.car_rent_price = car_rent_price;
        this.car_age = car_age;
        this.car_deposite_amount = car_deposite_amount;
        this.car_puc = car_puc;
        this.car_insurance = car_insurance;
    }

    @Override
    public int describeContents() {
        // Every field is an int or a String and none is a file descriptor, so no special content
        // bits are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order differs from declaration order: engine before fuel before mileage, and
        // brand after rent price. readFromParcel must follow exactly this sequence; otherwise
        // strings land in the wrong fields and the trailing two ints are read from misaligned
        // positions.
        dest.writeInt(this.id);
        dest.writeInt(this.car_id);
        dest.writeString(this.car_name);

        dest.writeString(this.car_image_1);
        dest.writeString(this.car_image_2);
        dest.writeString(this.car_image_3);

        dest.writeString(this.car_engine_cc);
        dest.writeString(this.car_fuel_type);
        dest.writeString(this.car_mileage);
        dest.writeString(this.car_rent_price);
        dest.writeString(this.car_brand_name);
        dest.writeString(this.car_age);
        dest.writeString(this.car_deposite_amount);
        dest.writeInt(this.car_puc);
        dest.writeInt(this.car_insurance);
    }

    // Reads fields in the same order writeToParcel writes them
    protected void readFromParcel(Parcel in) {
        this.id = in.readInt();
        this.car_id = in.readInt();
        this.car_name = in.readString();

        this.car_image_1 = in.readString();
        this.car_image_2 = in.readString();
        this.car_image_3 = in.readString();

        this.car_engine_cc = in.readString();
        this.car_fuel_type = in.readString();
        this.car_mileage = in.readString();
        this.car_rent_price = in.readString();
        this.car_brand_name = in.readString();
        this.car_age = in.readString();

        this.car_deposite_amount = in.readString();
        this.car_puc = in.readInt();
        this.car_insurance = in.readInt();

    }

    /**
     * The framework looks up this public static field by name to unparcel Car objects, so it must
     * stay public, static and named CREATOR.
     */
    public static final Parcelable.Creator<Car> CREATOR =
            new Parcelable.Creator<Car>() {
                public Car createFromParcel(Parcel source) {
                    return new Car(source);
                }

                // Returns an array whose elements are all null, for the caller to fill.
                public Car[] newArray(int size) {
                    return new Car[size];
                }
            };

}
