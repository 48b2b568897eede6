/*
 * Maps one row of the subcategoryone table through ORMLite annotations and also carries that row
 * between Android components as a Parcelable. The CURDInterface instance methods write the row
 * through the DAO returned by SspDb.getHelper(context).getCategoryOneDao(), and the static methods
 * read or clear the same table. createOrUpdate chooses between create and update by looking for a
 * stored row with the same subcategory_id. The database methods catch SQLException and print it,
 * so callers see a null list, an empty map or no change rather than an exception.
 */
package zentetor.zentetor.saturotechnologies.zentetor.model;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.table.DatabaseTable;

import java.sql.SQLException;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import zentetor.zentetor.saturotechnologies.zentetor.database.CURDInterface;
import zentetor.zentetor.saturotechnologies.zentetor.database.SspDb;

@DatabaseTable(tableName = "subcategoryone")
public class SubCategoryOne implements Parcelable, CURDInterface {

    /**
     * Parcel constructor used by CREATOR. id is not in the parcel, so the result has id 0 until
     * createOrUpdate copies one from a matching stored row.
     */
    public SubCategoryOne(Parcel in) {
        readFromParcel(in);
    }


    @DatabaseField
    private int category_id;

    @DatabaseField
    private int subcategory_id;

    @DatabaseField
    private String subcategory_name;

    @DatabaseField
    private int isSubCategory;

    @DatabaseField
    private Date modified_on;

    @DatabaseField
    private Date added_on;

    /**
     * ORMLite assigns this on create. update() finds the row by this value, which is why
     * createOrUpdate copies it from the matching row first.
     */
    @DatabaseField(generatedId = true)
    private int id;

    public SubCategoryOne() {
    }

    /**
     * Leaves subcategory_id at 0 and leaves id for the database to generate.
     */
    public SubCategoryOne(int category_id, String subcategory_name, int isSubCategory, Date modified_on, Date added_on) {
        this.category_id = category_id;
        this.subcategory_name = subcategory_name;
        this.isSubCategory = isSubCategory;
        this.modified_on = modified_on;
        this.added_on = added_on;
    }


    public int getCategory_id() {
        return category_id;
    }

    public void setCategory_id(int category_id) {
        this.category_id = category_id;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public int getSubcategory_id() {
        return subcategory_id;
    }

    public void setSubcategory_id(int subcategory_id) {
        this.subcategory_id = subcategory_id;
    }

    public String getSubcategory_name() {
        return subcategory_name;
    }

    public void setSubcategory_name(String subcategory_name) {
        this.subcategory_name = subcategory_name;
    }

    public int getIsSubCategory() {
        return isSubCategory;
    }

    public void setIsSubCategory(int isSubCategory) {
        this.isSubCategory = isSubCategory;
    }

    public Date getModified_on() {
        return modified_on;
    }

    public void setModified_on(Date modified_on) {
        this.modified_on = modified_on;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public Date getAdded_on() {
        return added_on;
    }

    public void setAdded_on(Date added_on) {
        this.added_on = added_on;
    }

    /**
     * Looks up stored rows only when category_id is positive, and then matches them on
     * subcategory_id. With a match, for example a stored row with id 7 for subcategory_id 3, this
     * object takes id 7 and updates that row. With no match, or with category_id of 0 or less, it
     * inserts a new row.
     */
    @Override
    public void createOrUpdate(Context context) {
        List<SubCategoryOne> categoryList = null;
        try {
            if (category_id > 0) {
                categoryList = SspDb.getHelper(context).getCategoryOneDao().queryForEq("subcategory_id", subcategory_id);
            }
            if (categoryList != null && categoryList.size() != 0) {
                // Copies the stored primary key so that update targets the existing row rather
                // than id 0.
                id = categoryList.get(0).getId();
                update(context);
            } else {
                create(context);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void create(Context context) {
        try {
            // The logged number is the row count returned by the DAO's create.
            Log.d("SubCategoryOne : ", "Created = " + SspDb.getHelper(context).getCategoryOneDao().create(this));
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void update(Context context) {
        try {
            Log.d("SubCategoryOne : ", "Updated = " + SspDb.getHelper(context).getCategoryOneDao().update(this));
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void delete(Context context) {

    }

    public static final Parcelable.Creator<SubCategoryOne> CREATOR = new Parcelable.Creator<SubCategoryOne>() {

        @Override
        public SubCategoryOne createFromParcel(Parcel source) {
            return new SubCategoryOne(source);
        }

        @Override
        public SubCategoryOne[] newArray(int size) {
            return new SubCategoryOne[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(category_id);
        dest.writeString(subcategory_name);
        dest.writeInt(subcategory_id);
        dest.writeInt(isSubCategory);
        // writeSerializable accepts a null Date, so unset timestamps come back as null.
        dest.writeSerializable(modified_on);
        dest.writeSerializable(added_on);
    }

    protected void readFromParcel(Parcel in) {
        category_id = in.readInt();
        subcategory_name = in.readString();
        subcategory_id = in.readInt();
        isSubCategory = in.readInt();
        modified_on = (Date) in.readSerializable();
        added_on = (Date) in.readSerializable();
    }


    /**
     * Returns every row, or null if the query throws.
     */
    public static List<SubCategoryOne> getSubCategory(Context context) {

        List<SubCategoryOne> categoryList = null;
        try {
            categoryList = SspDb.getHelper(context).getCategoryOneDao().queryForAll();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return categoryList;
    }

    /**
     * Returns the rows whose category_id equals the argument. The list is empty when none match
     * and null if the query fails.
     */
    public static List<SubCategoryOne> getSubCategoryOneList(Context context, int category_id) {
        List<SubCategoryOne> categoryList = null;

        try {
            QueryBuilder<SubCategoryOne, Integer> queryBuilder = SspDb.getHelper(context).getCategoryOneDao().queryBuilder();

            categoryList = queryBuilder.where().eq("category_id", category_id).query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return categoryList;
    }

    /**
     * Builds name-to-subcategory_id pairs for one category. A row with a repeated subcategory_name
     * overwrites the earlier entry, so the map can hold fewer entries than there are rows. If the
     * query fails, the returned map is empty.
     */
    public static HashMap<String, Integer> getSubCategoryHashMap(Context context, int category_id) {
        HashMap<String, Integer> hashMap = new HashMap<>();
        try {
            QueryBuilder<SubCategoryOne, Integer> queryBuilder = SspDb.getHelper(context).getCategoryOneDao().queryBuilder();

            List<SubCategoryOne> subCategoryOneList = queryBuilder.where().eq("category_id", category_id).query();
            if (subCategoryOneList.size() > 0) {
                for (SubCategoryOne category : subCategoryOneList) {
                    hashMap.put(category.getSubcategory_name(), category.getSubcategory_id());
                }
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return hashMap;
    }

    /**
     * The delete builder has no where clause, so this removes every row in the table.
     */
    public static void deleteAll(Context context) {
        try {
            DeleteBuilder<SubCategoryOne, Integer> deleteBuilder = SspDb.getHelper(context).getCategoryOneDao().deleteBuilder();
            deleteBuilder.delete();
        } catch (SQLException e) {
            // A failure only prints the stack trace, so callers get no sign that rows may remain.
            e.printStackTrace();
        }
    }


}
