package app.db;

import android.content.Context;

import org.greenrobot.greendao.database.Database;

import app.database.AppDaoMaster;

/**
 * Open helper of the cache database: creates the tables on first open and, on a schema upgrade,
 * adds the tables that are missing without dropping the rows already stored.
 */
public class AppOpenHelper extends AppDaoMaster.OpenHelper {

    public AppOpenHelper(Context context, String name) {
        super(context, name);
    }

    @Override
    public void onUpgrade(Database db, int oldVersion, int newVersion) {
        // true means IF NOT EXISTS: existing tables and their rows are kept, and their columns are
        // left unchanged.
        AppDaoMaster.createAllTables(db, true);
    }
}
