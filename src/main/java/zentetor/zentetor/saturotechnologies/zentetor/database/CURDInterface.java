/*
 * Declares four persistence operations: create, create-or-update, update and delete. Each takes
 * only an Android Context and returns nothing.
 */
package zentetor.zentetor.saturotechnologies.zentetor.database;

import android.content.Context;

/**
 *
 * Interface class to perform CURD operations
 */
public interface CURDInterface {

    void create(Context context);
    void createOrUpdate(Context context);
    void update(Context context);
    void delete(Context context);
}
