/*
 * Carries a Bike item and a MyDataClass user together with a type, a date, confirmation fields and
 * a transaction id and time, and can pass them between components as a Parcelable. writeToParcel
 * and readFromParcel must handle the fields in the same order, and the two nested objects go
 * through writeParcelable and come back with their own class loaders.
 */
package zentetor.zentetor.saturotechnologies.zentetor.model;

import android.os.Parcel;
import android.os.Parcelable;

public class BaseWrapper implements Parcelable {

	private Bike item;
    private MyDataClass user;
    private String type;
    private String date;
    private String confirm_by;
    private int confirm_status;
    private String tran_id;
    private String tran_date_time;

    /**
     * Leaves every reference null and confirm_status at 0.
     */
    public BaseWrapper() {

    }

    /**
     * Used by CREATOR to rebuild an instance from a parcel.
     */
    public BaseWrapper(Parcel in) {
        readFromParcel(in);
    }

    public String getDate() {
        return date;
    }

    public String getTran_id() {
        return tran_id;
    }

    public void setTran_id(String tran_id) {
        this.tran_id = tran_id;
    }

    public String getConfirm_by() {
        return confirm_by;
    }

    public void setConfirm_by(String confirm_by) {
        this.confirm_by = confirm_by;
    }

    public int getConfirm_status() {
        return confirm_status;
    }

    public String getTran_date_time() {
        return tran_date_time;
    }

    public void setTran_date_time(String tran_date_time) {
        this.tran_date_time = tran_date_time;
    }

    public void setConfirm_status(int confirm_status) {
        this.confirm_status = confirm_status;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public Bike getItem() {
         return item;
    }

    public void setItem(Bike item) {
          this.item = item;
     }

    public MyDataClass getUser() {
          return user;
    }

    /**
     * Leaves tran_id and tran_date_time null; set them separately if they are needed.
     */
    public BaseWrapper(Bike item,MyDataClass user,String type,String date,String confirm_by, int confirm_status) {
        this.item = item;
        this.user = user;
        this.type = type;
        this.date = date;
        this.confirm_by = confirm_by;
        this.confirm_status = confirm_status;
    }

    public void setUser(MyDataClass user) {
        this.user = user;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    @Override
    public int describeContents() {
        // 0 declares no file descriptors among the contents.
        return 0;
    }

    @Override
	public void writeToParcel(Parcel dest, int flags) {
        // Order is item, user, type, date, confirm_by, confirm_status, tran_id, tran_date_time;
        // any new field must go in at the same position in readFromParcel.
        dest.writeParcelable(this.item, flags);
        dest.writeParcelable(this.user, flags);
        dest.writeString(this.type);
        dest.writeString(this.date);
        dest.writeString(this.confirm_by);
        dest.writeInt(this.confirm_status);
        dest.writeString(this.tran_id);
        dest.writeString(this.tran_date_time);
    }

	protected void readFromParcel(Parcel in) {
        // Each nested object needs its class's loader to be created again; a null written above
        // comes back as null.
        this.item = in.readParcelable(Bike.class.getClassLoader());
        this.user = in.readParcelable(MyDataClass.class.getClassLoader());
        this.type = in.readString();
        this.date = in.readString();
        this.confirm_by = in.readString();
        this.confirm_status = in.readInt();
        this.tran_id = in.readString();
        this.tran_date_time = in.readString();
	}

	/**
	 * Android uses this static CREATOR to rebuild instances and arrays from a parcel.
	 */
	public static final Parcelable.Creator<BaseWrapper> CREATOR = new Parcelable.Creator<BaseWrapper>() {
		@Override
		public BaseWrapper createFromParcel(Parcel source) {
			return new BaseWrapper(source);
		}

		@Override
		public BaseWrapper[] newArray(int size) {
			return new BaseWrapper[size];
		}
	};
}
