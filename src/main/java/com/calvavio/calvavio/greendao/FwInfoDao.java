/*
 * Maps FwInfo entities to the fw_info table through greenDAO, in the same way as FileUrlInfoDao.
 * createTable defines id, MODEL and DVR_VER, bindValues writes them by position, and readEntity
 * reads them back. Unlike FileUrlInfoDao, it keeps the DaoSession and hands it to every entity it
 * attaches, which is what lets a loaded FwInfo query its files. The file list and totalLenth are
 * never written here.
 */
package com.calvavio.calvavio.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;

import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;

import org.greenrobot.greendao.internal.DaoConfig;

public class FwInfoDao extends AbstractDao<FwInfo, Long> {

    public static final String TABLENAME = "fw_info";

    /**
     * Ordinals match the column order in createTable and the cursor offsets in readEntity.
     */
    public static class Properties {
        /**
         * Ordinal 0 is the primary key, mapped to _id; model and dvr_ver are the only other
         * columns.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Model = new Property(1, String.class, "model", false, "MODEL");
        public final static Property Dvr_ver = new Property(2, String.class, "dvr_ver", false, "DVR_VER");
    }

    /**
     * Stays null when the one-argument constructor is used. attachEntity then gives entities a
     * null session, and their getFileUrlInfos returns null.
     */
    private DaoSession daoSession;


    public FwInfoDao(DaoConfig config) {
        super(config);
    }
    
    public FwInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Any change to this column list must be matched in Properties, bindValues and readEntity,
        // which all rely on these positions.
        db.execSQL("CREATE TABLE " + constraint + "\"fw_info\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"MODEL\" TEXT," + // 1: model
                "\"DVR_VER\" TEXT);"); // 2: dvr_ver
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"fw_info\"";
        db.execSQL(sql);
    }

    @Override
    public final void bindValues(DatabaseStatement stmt, FwInfo entity) {
        // Clearing first makes a null model or dvr_ver bind as NULL instead of keeping the
        // previous entity's value on a reused statement.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // The index is the ordinal plus one. A null id stays unbound, so SQLite assigns the
            // row id and updateKeyAfterInsert copies it back.
            stmt.bindLong(1, id);
        }
 
        String model = entity.getModel();
        if (model != null) {
            stmt.bindString(2, model);
        }
 
        String dvr_ver = entity.getDvr_ver();
        if (dvr_ver != null) {
            stmt.bindString(3, dvr_ver);
        }
    }

    @Override
    public final void bindValues(SQLiteStatement stmt, FwInfo entity) {
        // Must stay the same as the DatabaseStatement version above.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String model = entity.getModel();
        if (model != null) {
            stmt.bindString(2, model);
        }
 
        String dvr_ver = entity.getDvr_ver();
        if (dvr_ver != null) {
            stmt.bindString(3, dvr_ver);
        }
    }

    @Override
    protected final void attachEntity(FwInfo entity) {
        super.attachEntity(entity);
        // Lets getFileUrlInfos load the files of an entity that came from the database.
        entity.__setDaoSession(daoSession);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is the cursor position of this entity's first column, its _id.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public FwInfo readEntity(Cursor cursor, int offset) {
        // isNull is checked first so NULL columns come back as null fields; the id read here is
        // the same _id that getKey later returns.
        FwInfo entity = new FwInfo(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // model
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2) // dvr_ver
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, FwInfo entity, int offset) {
        // Refreshes an existing instance in place, overwriting all three fields.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setModel(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setDvr_ver(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
     }
    
    /** @inheritdoc */
    @Override
    public final Long updateKeyAfterInsert(FwInfo entity, long rowId) {
        // For example, a record inserted as row 5 gets id 5, and that is the value its url_info
        // rows must carry in FW_ID.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(FwInfo entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    public boolean hasKey(FwInfo entity) {
        // True only when the id is non-null, which happens after insert or when the id is set by
        // hand.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override
    public final boolean isEntityUpdateable() {
        return true;
    }
    
}
