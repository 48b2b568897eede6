/*
 * Maps vendor categories to the vendor_category table through ORMLite and lets them travel between
 * Android components as Parcelables. Instance methods write one row. createOrUpdate matches on
 * category_id rather than the generated id, so a category received again updates its existing row
 * instead of adding a copy. Static helpers read the whole table into a name map, an id list or an
 * object list, upsert a list one element at a time, or empty the table. Every database call goes
 * through SspDb.getHelper(context), and SQL errors are printed and swallowed, so callers see null,
 * an empty result or no change rather than an exception.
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
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import zentetor.zentetor.saturotechnologies.zentetor.database.CURDInterface;
import zentetor.zentetor.saturotechnologies.zentetor.database.SspDb;

@DatabaseTable(tableName = "vendor_category")
public class VendorCategory implements Parcelable,CURDInterface{


    /**
     * Category key used for lookups and upserts; it is distinct from id and is set by the caller,
     * not by the database.
     */
    @DatabaseField
    private int category_id;

    /**
     * Assigned by the database on create. It is not written to the parcel, so an unparcelled copy
     * has id 0 until createOrUpdate copies it from the matching row.
     */
    @DatabaseField(generatedId = true)
    private int id;

    @DatabaseField
    private String category_name;

    /**
     * Stored as an int, and its getter returns that int as is.
     */
    @DatabaseField
    private int isSubCategory;


    /*
    * Empty Constructor
    * */
    public VendorCategory(){

    }

    /*
    * Constructor
    * */
    public VendorCategory(Parcel source) {
        // Reads the fields in the same order that writeToParcel writes them.
        this.readFromParcel(source);
    }

    /**
     * Leaves id at 0 so that a later create lets the database generate it.
     */
    public VendorCategory(int category_id,String category_name,int isSubCategory){
        this.category_id=category_id;
        this.category_name=category_name;
        this.isSubCategory=isSubCategory;

    }

    /*
  *
  * Getter Setter Method
  * */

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
        List<VendorCategory> vendorCategories =null;
        try {
            // A category_id of 0 or less skips the lookup and leaves the list null, so the object
            // is always inserted as a new row; for example, category_id 0 inserts even if a row
            // with category_id 0 already exists.
            if(category_id>0) {
                vendorCategories = SspDb.getHelper(context).getVendorCategoriesDao().queryForEq("category_id", category_id);
            }
            if (vendorCategories==null || vendorCategories.size() == 0) {
                create(context);
            } else{
                // update matches on id, so the id of the first row with this category_id is copied
                // in first; without it update would target id 0 and change nothing. If several
                // rows share the category_id, only the first is updated.
                this.id=vendorCategories.get(0).getId();
                update(context);
            }


        } catch (SQLException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void create(Context context) {
        try {
            // ORMLite returns the number of rows inserted and fills the generated id into this
            // object.
            int created=SspDb.getHelper(context).getVendorCategoriesDao().create(this);
            Log.d("VendorCategory : ", "Created = " + created);
        } catch (SQLException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void update(Context context) {
        try {
            // The returned count is 0 when no row has this id.
            int updated=SspDb.getHelper(context).getVendorCategoriesDao().update(this);
            Log.d("VendorCategory : ", "Updated = " + updated);
        } catch (SQLException e) {
            e.printStackTrace();
        }



    }

    @Override
    public void delete(Context context) {

    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here must match readFromParcel, and id is not written.
        dest.writeInt(category_id);
        dest.writeString(category_name);
        dest.writeInt(isSubCategory);
    }

    protected void readFromParcel(Parcel in) {
        category_id = in.readInt();
        category_name=in.readString();
        isSubCategory=in.readInt();
    }


    /**
     * For Creator
     */
    public static final Creator<VendorCategory> CREATOR = new Creator<VendorCategory>() {

        @Override
        public VendorCategory createFromParcel(Parcel source) {
            return new VendorCategory(source);
        }

        @Override
        public VendorCategory[] newArray(int size) {
            return new VendorCategory[size];
        }
    };

    //Get All Category
    public static HashMap<String,Integer> getAllCategoryList(Context context){

        // Keys are category names, so rows sharing a name collapse into one entry, with the later
        // row in query order winning; on an SQL error the map comes back empty.
        HashMap<String,Integer> category=new HashMap<>();
        try {
            List<VendorCategory>  vendorCategories= SspDb.getHelper(context).getVendorCategoriesDao().queryForAll();
            if(vendorCategories.size()>0) {
                for (VendorCategory cate : vendorCategories) {
                    category.put(cate.getCategory_name(), cate.category_id);
                }
            }
        } catch (SQLException ex) {
            ex.printStackTrace();

        }

        return category;


    }

    //Get A Single Category
    public static VendorCategory  getSingleCategory(Context context, int category_id){
        // Stays null if the query throws, as well as when no row matches.
        VendorCategory cate=null;

        try {
            QueryBuilder<VendorCategory, Integer> queryBuilder =
                    SspDb.getHelper(context).getVendorCategoriesDao().queryBuilder();
            // null when no row has this category_id.
            cate = queryBuilder.where().eq("category_id", category_id).queryForFirst();
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return cate;

    }

    public static List<VendorCategory> getAllVendorCategories(Context context){
        // Null on SQL failure rather than an empty list, so callers must check for null.
        List<VendorCategory> vendorCategoryList=null;
        try{
            vendorCategoryList= SspDb.getHelper(context).getVendorCategoriesDao().queryForAll();
        }catch (SQLException e){
            e.printStackTrace();
        }
        return vendorCategoryList;
    }

    public static List<Integer> getAllVendorCategorieIds(Context context){
        List<Integer> vendorCategoryListIds=null;
        try{
            List<VendorCategory> vendorCategoryList= SspDb.getHelper(context).getVendorCategoriesDao().queryForAll();
            // The list is only created after the query succeeds, so an error returns null while an
            // empty table returns an empty list; ids follow queryForAll order and may repeat.
            vendorCategoryListIds=new ArrayList<>();
            for(VendorCategory vendorCategory:vendorCategoryList){
                vendorCategoryListIds.add(vendorCategory.getCategory_id());
            }
        }catch (SQLException e){
            e.printStackTrace();
        }
        return vendorCategoryListIds;
    }



    /**
     * Each element is upserted by its own createOrUpdate with no enclosing transaction, so a
     * failure on one is logged and the rest still run; a null list throws NullPointerException.
     */
    public static void setVendorCategories(Context context,List<VendorCategory> vendor_categories){
        for (VendorCategory vendor_category:vendor_categories){
            vendor_category.createOrUpdate(context);
        }
    }

    public static void deleteCategory(Context context){
        try {
            DeleteBuilder<VendorCategory, Integer> deleteBuilder =
                    SspDb.getHelper(context).getVendorCategoriesDao().deleteBuilder();
            // No where clause is set, so every row in the table is deleted.
            deleteBuilder.delete();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }
}
