/*
 * Keeps one named record per id in s_pub_cache, with creation and last-update times in
 * milliseconds. saveRecord loads by id to choose between two paths. A new id gets a raw
 * ContentValues insert that stamps both times with the same instant. An existing id gets a save
 * that keeps the stored create_time and refreshes update_time.
 */
package app.db.dao;

import android.content.ContentValues;

import com.eldavik.gmp.zhxy.greendao.entity.PubCacheEntity;

import app.device.Logger;
import app.device.StringUtils;
import app.support.util.TimeUtils;

import org.greenrobot.greendao.AbstractDao;

import app.db.AbstractCacheDao;
import app.db.AnalyticsManager;

public class PubCacheDao extends AbstractCacheDao<PubCacheEntity, Long> {
    private final String updateSql = "update s_pub_cache set name=?, update_time=? where id=?";
    private final String selectSql = "select * from s_pub_cache where id = ?";

    private void insertRecord(long id, String name) {
        // One clock reading serves both columns, so a new row has equal create and update times.
        long currentMillis = TimeUtils.getNowMillis();
        ContentValues values = new ContentValues();
        values.put("id", id);
        values.put("name", name);
        values.put("create_time", currentMillis);
        values.put("update_time", currentMillis);
        // The insert's return value is dropped, so an insert error is not reported to the caller.
        getDatabase().insert("s_pub_cache", null, values);
    }

    private void updateRecord(long id, String name) {
        PubCacheEntity record = new PubCacheEntity();
        record.setId(id);
        record.setName(name);
        // save writes every column, so the row's create_time is carried over.
        record.setCreateTime(load(id).getCreateTime());
        record.setUpdateTime(TimeUtils.getNowMillis());
        save(record);
    }

    public PubCacheEntity getRecordById(int repId) {
        // The int id is widened to long; the result is null when no row has that id.
        return load((long) repId);
    }

    public void saveRecord(int id, String name) {
        // An empty name is logged with a warning and not stored, leaving any existing row as it
        // was.
        if (StringUtils.isEmpty(name)) {
            Logger.warn("........... 不能存储空数据");
        } else if (getRecordById(id) == null) {
            insertRecord(id, name);
        } else {
            updateRecord(id, name);
        }
    }

    @Override
    public AbstractDao getDao() {
        return AnalyticsManager.getInstance().getDaoSession().getPubCacheEntityDao();
    }

    public void deleteAll() {
        // Removes every row.
        getDatabase().delete("s_pub_cache", null, null);
    }
}
