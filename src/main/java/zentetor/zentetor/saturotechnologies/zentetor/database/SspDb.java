package zentetor.zentetor.saturotechnologies.zentetor.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

import zentetor.zentetor.saturotechnologies.zentetor.model.Bike;
import zentetor.zentetor.saturotechnologies.zentetor.model.Category;
import zentetor.zentetor.saturotechnologies.zentetor.model.SubCategoryOne;
import zentetor.zentetor.saturotechnologies.zentetor.model.SubCategoryTwo;
import zentetor.zentetor.saturotechnologies.zentetor.model.VendorCategory;

/**
 * ORMLite open helper for the "ssp" database; DAOs are cached per helper instance.
 */
public class SspDb extends OrmLiteSqliteOpenHelper {

    // Database name
    public static final String DATABASE_NAME = "ssp";
    // Database version
    private static final int DATABASE_VERSION = 1;

    /**
     * Shared instance; only assigned inside the synchronized getHelper.
     */
    private static SspDb smInstance = null;

    /**
     * Filled lazily by the getters below, so read DAOs through the getters rather than these
     * fields.
     */
    private Dao<Category, Integer> categoriesDao;
    private Dao<SubCategoryOne, Integer> subcategoriesOneDao;
    private Dao<SubCategoryTwo, Integer> subcategoriesTwoDao;

    private Dao<VendorCategory, Integer> vendorCategoriesDao;

    private Dao<Bike, Integer> mBikeDao;

    /**
     * Returns a helper class to access the DB associated with the stored items
     * (ORMLite)
     *
     * @param context
     * @return
     */
    public static synchronized SspDb getHelper(Context context) {
        // Every call is counted by OpenHelperManager, which hands out the same open instance and
        // closes it only when releaseHelper has been called as often.
        smInstance = OpenHelperManager.getHelper(context, SspDb.class);
        return smInstance;
    }

    public static void releaseHelper() {
        // smInstance is not cleared here; the next getHelper replaces it once it was closed.
        OpenHelperManager.releaseHelper();
    }

    /*
     * Constructor for <code>SspDb</code> class
     *
     * @see com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper#
     * OrmLiteSqliteOpenHelper(android.content.Context, java.lang.String,
     * android.database.sqlite.SQLiteDatabase.CursorFactory, int)
     */
    public SspDb(Context context) {
        // A null cursor factory gives default cursors. Raising DATABASE_VERSION makes existing
        // installs run onUpgrade.
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /*
     * (non-Javadoc)
     *
     * @see
     * com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper#onCreate(android
     * .database.sqlite.SQLiteDatabase,
     * com.j256.ormlite.support.ConnectionSource)
     */
    @Override
    public void onCreate(SQLiteDatabase db, ConnectionSource connectionSource) {
        // Called only when the database file is first created, so tables added later must also be
        // created for existing installs.
        createTablesIfNotExists();
    }

    /*
     * (non-Javadoc)
     * @see com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper#onUpgrade(android.database.sqlite.SQLiteDatabase, com.j256.ormlite.support.ConnectionSource, int, int)
     */
    @Override
    public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
    }

    /**
     * Returns the Database Access Object for tiems definition
     *
     * @return
     * @throws SQLException
     */
    public Dao<SubCategoryOne, Integer> getCategoryOneDao() throws SQLException {
        // The first lookup may throw SQLException to the caller; later calls reuse the cached DAO.
        if (subcategoriesOneDao == null) {
            subcategoriesOneDao = getDao(SubCategoryOne.class);
        }
        return subcategoriesOneDao;
    }

    public Dao<Bike, Integer> getmBikeDao() throws SQLException {
        if (mBikeDao == null) {
            mBikeDao = getDao(Bike.class);
        }
        return mBikeDao;
    }

    public Dao<VendorCategory, Integer> getVendorCategoriesDao() throws SQLException {
        if (vendorCategoriesDao == null) {
            vendorCategoriesDao = getDao(VendorCategory.class);
        }
        return vendorCategoriesDao;
    }

    public Dao<Category, Integer> getCategoryDao() throws SQLException {
        if (categoriesDao == null) {
            categoriesDao = getDao(Category.class);
        }
        return categoriesDao;
    }

    /**
     * Returns the Database Access Object for tiems definition
     *
     * @return
     * @throws SQLException
     */
    public Dao<SubCategoryTwo, Integer> getCategoryTwoDao() throws SQLException {
        if (subcategoriesTwoDao == null) {
            subcategoriesTwoDao = getDao(SubCategoryTwo.class);
        }
        return subcategoriesTwoDao;
    }

    /**
     * Creates tables if not already created
     */
    public void createTablesIfNotExists() {
        // Each create is IF NOT EXISTS, so running this on an existing database leaves tables and
        // rows as they are. An SQLException stops the remaining creates and is only printed, so
        // later tables can be missing.
        try {
            // Create the tables if not already created
            TableUtils.createTableIfNotExists(connectionSource, Category.class);
            TableUtils.createTableIfNotExists(connectionSource, SubCategoryOne.class);
            TableUtils.createTableIfNotExists(connectionSource, SubCategoryTwo.class);
            TableUtils.createTableIfNotExists(connectionSource, VendorCategory.class);
            TableUtils.createTableIfNotExists(connectionSource, Bike.class);


            Log.d("SspDB", "DATABASE CREATED");
        } catch (SQLException e) {
            e.printStackTrace();
        }

    }



}
