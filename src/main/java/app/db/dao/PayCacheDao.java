/*
 * Keeps per-day counts for each payment method in the pay_cache table, with clickDate stored and
 * compared as text. Every method uses a SQLite handle captured when the object is built. Nothing
 * here enforces one row per method and date: getPayCountByMethodAndDate returns the first match,
 * while sumPayCountByDate adds up every row for the day.
 */
package app.db.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.greenrobot.greendao.AbstractDao;

import app.db.AbstractCacheDao;
import app.db.AnalyticsManager;

public class PayCacheDao extends AbstractCacheDao {
    /**
     * Initialized after the base constructor has run, then reused by each method.
     */
    private SQLiteDatabase database = getDatabase();
    private static final String TABLE_NAME = "pay_cache";
    private static final String PAY_METHOD_ID_COLUMN = "payMethodId";
    private static final String PAY_METHOD_COUNT_COLUMN = "payMethodCount";
    private static final String CLICK_DATE_COLUMN = "clickDate";

    public long insertPayRecord(String payMethodId, String clickDate, int payMethodCount) {
        ContentValues values = new ContentValues();
        values.put(PAY_METHOD_ID_COLUMN, payMethodId);
        values.put(CLICK_DATE_COLUMN, clickDate);
        values.put(PAY_METHOD_COUNT_COLUMN, payMethodCount);
        // Returns the new row id, or -1 on an insert error.
        return this.database.insert(TABLE_NAME, null, values);
    }

    public int sumPayCountByDate(String date) {
        Cursor cursor = this.database.rawQuery("select sum(payMethodCount) from pay_cache where clickDate=?", new String[]{date});
        // The aggregate always returns exactly one row, so moveToFirst succeeds even for a date
        // with no rows, where the sum is NULL.
        int payCount = cursor.moveToFirst() ? cursor.getInt(0) : 0;
        cursor.close();
        return payCount;
    }

    public int getPayCountByMethodAndDate(String payMethodId, String clickDate) {
        String whereClause = "payMethodId=? and clickDate=?";
        // String.valueOf on a String returns it unchanged, and a null id becomes the text "null".
        String[] queryField = new String[]{String.valueOf(payMethodId), clickDate};
        Cursor cursor = this.database.query(TABLE_NAME, null, whereClause, queryField, null, null, null);
        // Gives 0 when no row matches, the same result as a stored count of zero.
        int payCount = cursor.moveToFirst() ? cursor.getInt(cursor.getColumnIndex(PAY_METHOD_COUNT_COLUMN)) : 0;
        cursor.close();
        return payCount;
    }

    /**
     * Sets the count of the method's row for that date; rows of other dates keep theirs.
     */
    public int updatePayCount(String payMethodId, String clickDate, int payCount) {
        ContentValues values = new ContentValues();
        // clickDate is set to the value the where clause already matched, so it stays the same.
        values.put(CLICK_DATE_COLUMN, clickDate);
        values.put(PAY_METHOD_COUNT_COLUMN, payCount);
        String whereClause = "payMethodId=? and clickDate=?";
        String[] queryField = new String[]{String.valueOf(payMethodId), clickDate};
        // Returns the number of rows changed; 0 means no row exists yet for that method and date,
        // and nothing is inserted.
        return this.database.update(TABLE_NAME, values, whereClause, queryField);
    }

    @Override
    public AbstractDao getDao() {
        return AnalyticsManager.getInstance().getDaoSession().getPayCacheEntityDao();
    }

    public int deleteBeforeDate(String today) {
        // The comparison is on text, so it follows calendar order only when every stored date uses
        // the same zero-padded form; an unpadded day 9 sorts after 10.
        return this.database.delete(TABLE_NAME, "clickDate< ?", new String[]{today});
    }
}
