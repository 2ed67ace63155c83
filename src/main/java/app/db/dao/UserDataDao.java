/*
 * Looks up and clears stored login-user data in the userdatalist table, with entities keyed by a
 * String id. findByMobile uses the base class's greenDAO query builder, while deleteAll runs a
 * direct delete on the same table. The SQL string constants are assembled from the column-name
 * constants.
 */
package app.db.dao;

import com.eldavik.gmp.zhxy.gen.UserDataEntityDao;
import com.eldavik.gmp.zhxy.greendao.entity.UserDataEntity;

import java.util.List;

import org.greenrobot.greendao.AbstractDao;

import app.db.AbstractCacheDao;
import app.db.AnalyticsManager;

public class UserDataDao extends AbstractCacheDao<UserDataEntity, String> {
    public static final String LOGIN_USER_ID_COLUMN = "loginUserId";
    public static final String CUSTOM_PIC_PATH_COLUMN = "customPicPath";
    public static final String USER_PIC_URL_COLUMN = "userpicurl";
    public static final String MOBILE_COLUMN = "mobile";
    public String DATABASE_NAME = "loginUserData.db";
    public static final String TABLE_NAME = "userdatalist";
    private static final String SELECT_BY_MOBILE_SQL = "select * from userdatalist where mobile=? ";
    /**
     * Expands to "insert into userdatalist(loginUserId,customPicPath,userpicurl,mobile)
     * values(?,?,?,?)", with values bound in that column order.
     */
    public static final String INSERT_SQL = ("insert into " + TABLE_NAME + "(" + LOGIN_USER_ID_COLUMN + "," + CUSTOM_PIC_PATH_COLUMN + "," + USER_PIC_URL_COLUMN + "," + MOBILE_COLUMN + ") values(?,?,?,?)");
    public static final String UPDATE_SQL = ("update " + TABLE_NAME + " set " + CUSTOM_PIC_PATH_COLUMN + "=?," + USER_PIC_URL_COLUMN + "=?," + MOBILE_COLUMN + "=?where " + LOGIN_USER_ID_COLUMN + "=?");
    private static final String DELETE_SQL = "delete usindexerdatalist where loginUserId=?";
    public String currentUserId;

    public UserDataEntity findByMobile(String mobile) {
        // The condition is an equality test on the generated Mobile property.
        List<UserDataEntity> datas = queryBuilder().where(UserDataEntityDao.Properties.Mobile.eq(mobile)).list();
        if (datas.size() > 0) {
            return datas.get(0);
        }
        // With no match, an empty entity is returned instead of null, so callers must check its
        // fields; with several matches, the first one listed wins.
        return new UserDataEntity();
    }

    @Override
    public AbstractDao getDao() {
        return AnalyticsManager.getInstance().getDaoSession().getUserDataEntityDao();
    }

    public int deleteAll() {
        // Removes every row and returns the count.
        return getDatabase().delete(TABLE_NAME, null, null);
    }
}
