/*
 * Holds one greenDAO session over the app database for firmware and app-info records. init must
 * run before use: until then session is null and every method quietly does nothing, returning an
 * empty map or null. The helper opens the database writable, and all reads and writes go through
 * the one session.
 */
package app.media;

import android.content.Context;
import android.util.Log;

import com.calvavio.calvavio.greendao.AppInfo;
import com.calvavio.calvavio.greendao.DaoMaster;
import com.calvavio.calvavio.greendao.DaoSession;
import com.calvavio.calvavio.greendao.FileUrlInfo;
import com.calvavio.calvavio.greendao.FwInfo;
import com.calvavio.calvavio.greendao.FwInfoDao;

import config.AppPaths;
import org.greenrobot.greendao.database.Database;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DbManager {
    public DaoSession session;
    public static DbManager instance;


    public static DbManager getInstance() {
        if (instance == null) {
            synchronized (DbManager.class) {
                if (instance == null) {
                    instance = new DbManager();
                }
            }
        }
        return instance;
    }

    public void init(Context context) {
        // DevOpenHelper creates missing tables. On a schema version change it drops and recreates
        // all tables, so stored rows are lost.
        DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(context, AppPaths.DB_NAME);
        Database db = helper.getWritableDb();
        session = new DaoMaster(db).newSession();
    }

    public Map<String, FwInfo> loadFwInfoMap() {
        HashMap<String, FwInfo> map = new HashMap<>();
        if (session == null) {
            return map;
        }
        List<FwInfo> fwInfo = session.getFwInfoDao().loadAll();
        Log.e("GreenDaoDBUtils", "fwInfo:" + fwInfo);
        if (fwInfo != null) {
            for (FwInfo info : fwInfo) {
                Log.e("GreenDaoDBUtils", "model:" + info.getModel() + ", fwInfo:" + info);
                // Keyed by model: if two rows share a model, the one loaded later replaces the
                // earlier.
                map.put(info.getModel(), info);
            }
        }
        return map;
    }

    public void saveOrUpdate(Object entity) {
        Log.e("GreenDaoDBUtils", "saveOrUpdate: " + entity);
        if (session == null) {
            return;
        }
        // insertOrReplace writes a new row or overwrites the row with the same primary key.
        session.insertOrReplace(entity);
    }

    public void delete(Object entity) {
        Log.e("GreenDaoDBUtils", "delete: " + entity);
        if (session == null) {
            return;
        }
        session.delete(entity);
    }

    public FwInfo getFwInfoByModel(String model) {
        if (session == null) {
            return null;
        }
        List<FwInfo> list = session.getFwInfoDao().queryBuilder().where(FwInfoDao.Properties.Model.eq(model)).list();
        Log.e("GreenDaoDBUtils", "getFwInfoByModel FwInfo: " + list);
        // No match gives a blank FwInfo (empty strings, no file URLs, total length 0) instead of
        // null, so callers need no null check once the session exists. With several matches, the
        // first is returned.
        if (list == null || list.size() == 0) {
            FwInfo fwInfo = new FwInfo(null, "", "");
            fwInfo.setFileUrlInfos(new ArrayList<FileUrlInfo>());
            fwInfo.setTotalLenth(0L);
            return fwInfo;
        } else {
            return list.get(0);
        }
    }

    public AppInfo loadAppInfo(Long rowId) {
        if (session == null) {
            return null;
        }
        return session.getAppInfoDao().loadByRowId(rowId);
    }
}
