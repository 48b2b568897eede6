/*
 * Maps the "category" table, where a generated local id sits beside a category_id key, a name, and
 * an int flag named isSubCategory. createOrUpdate looks up a row by category_id and copies that
 * row's generated id into this object, so that update targets it; with no match it inserts
 * instead. The static readers return a name-to-category_id map, a single row matched by
 * category_id, or the full list. Only category_id, the name and the flag go into a Parcel; the
 * local id does not.
 */
package zentetor.zentetor.saturotechnologies.zentetor.model;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.table.DatabaseTable;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;

import zentetor.zentetor.saturotechnologies.zentetor.database.CURDInterface;
import zentetor.zentetor.saturotechnologies.zentetor.database.SspDb;

@DatabaseTable(tableName = "category")
public class Category implements Parcelable, CURDInterface{

    /**
     * The database assigns this id on insert, and ORMLite writes it back into the field. DAO
     * update uses it to choose which row to change.
     */
    @DatabaseField(generatedId = true)
    private int id;

    @DatabaseField
    private int category_id;

    @DatabaseField
    private String category_name;

    /**
     * Stored and returned as an int rather than a boolean. The getter below is named isSubCategory
     * but still returns this int.
     */
    @DatabaseField
    private int isSubCategory;

    public Category(){

    }

    /**
     * Leaves id at 0, so createOrUpdate must look up the existing row before any update can match
     * it.
     */
    public Category(int category_id, String category_name, int isSubCategory){
        this.category_id = category_id;
        this.category_name = category_name;
        this.isSubCategory = isSubCategory;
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

    public String getCategory_name() {
        return category_name;
    }

    public void setCategory_name(String category_name) {
        this.category_name = category_name;
    }

    public int isSubCategory() {
        return isSubCategory;
    }

    public void setIsSubCategory(int isSubCategory) {
        this.isSubCategory = isSubCategory;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void createOrUpdate(Context context) {
        List<Category> category = null;
        try {
            // Only a positive category_id is looked up. With 0 or a negative value, category stays
            // null and every call inserts a new row.
            if(category_id > 0)
                category = SspDb.getHelper(context).getCategoryDao().queryForEq("category_id", category_id);

            if(category == null || category.size() == 0){
                create(context);
            }else{
                // Update matches rows by the generated id, so copying it over is required; without
                // it the update would target id 0. Example: category_id 5 already stored under id
                // 12 gives id = 12, and the update overwrites that row's name and flag. If several
                // rows share category_id, only the first one's id is used.
                id = category.get(0).getId();
                update(context);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void create(Context context) {
        try {
            Dao<Category, Integer> categoryDao =  SspDb.getHelper(context).getCategoryDao();
            int create_status = categoryDao.create(this);
            Log.d("Category : ", "Created = "+create_status);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void update(Context context) {
        try {
            Dao<Category, Integer> categoryDao = SspDb.getHelper(context).getCategoryDao();
            // Returns how many rows changed, which is 0 if no row has this id.
            int update_status = categoryDao.update(this);
            Log.d("Category : ", "Updated = " + update_status);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void delete(Context context) {

    }


    public Category(Parcel in) {
        readFromParcel(in);
    }

    public static final Parcelable.Creator<Category> CREATOR = new Parcelable.Creator<Category>() {

        @Override
        public Category createFromParcel(Parcel source) {
            return new Category(source);
        }


        @Override
        public Category[] newArray(int size) {
            return new Category[size];
        }
    };

    /**
     * The generated id is not written, so a Category rebuilt from a parcel has id 0 until
     * createOrUpdate fetches it again by category_id.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(category_id);
        dest.writeString(category_name);
        dest.writeInt(isSubCategory);
    }

    /**
     * Must read the same three values in the same order that writeToParcel wrote them.
     */
    protected void readFromParcel(Parcel in) {
        category_id = in.readInt();
        category_name = in.readString();
        isSubCategory = in.readInt();
    }

    /**
     * Never returns null: if the table is empty or the query fails, the map is empty. When two
     * rows share a name, the row iterated later overwrites the earlier entry.
     */
    public static HashMap<String, Integer> getAllCategoryList(Context context) {
        HashMap<String, Integer> categories = new HashMap<>();

        try {
            Dao<Category, Integer> categoryDao = SspDb.getHelper(context).getCategoryDao();

            List<Category> categoriesList = categoryDao.queryForAll();
            if(categoriesList.size() > 0){
                for(Category category: categoriesList){
                    categories.put(category.getCategory_name(), category.category_id);
                }
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return categories;
    }

    /**
     * Returns null when no row has categoryID or the query itself fails.
     */
    public static Category getSingleCategory(Context context, int categoryID) {
        Category category = null;
        try {
            Dao<Category, Integer> categoryDao = SspDb.getHelper(context).getCategoryDao();
            QueryBuilder<Category, Integer> categoryQueryBuilder = categoryDao.queryBuilder();
            // Matches on the category_id column, not on the generated id.
            List<Category> categories = categoryQueryBuilder.where().eq("category_id", categoryID).query();
            if (!categories.isEmpty())
                category = categories.get(0);
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return category;
    }

    /**
     * Unlike getAllCategoryList, this returns null when the query throws. An empty table yields an
     * empty list.
     */
    public static List<Category> getAllCategories(Context context) {
        List<Category> categories = null;
        try {
            Dao<Category, Integer> categoryDao =  SspDb.getHelper(context).getCategoryDao();
            categories = categoryDao.queryForAll();

        } catch (SQLException e) {
            e.printStackTrace();
        }

        return categories;
    }
}
