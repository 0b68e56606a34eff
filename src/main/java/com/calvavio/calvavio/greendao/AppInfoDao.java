/*
 * Maps AppInfo objects to rows of the app_info table and back. createTable and dropTable issue the
 * DDL, bindValues writes fields into statement parameters 1 to 5, and readEntity reads cursor
 * columns offset+0 to offset+4. All of these follow the ordinals in Properties, so the Properties
 * list, the SQL, the bind code and the read code must stay aligned. After an insert,
 * updateKeyAfterInsert puts the new row id back into the entity.
 */
package com.calvavio.calvavio.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;

import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;

import org.greenrobot.greendao.internal.DaoConfig;

public class AppInfoDao extends AbstractDao<AppInfo, Long> {

    /**
     * Must match the quoted table name used in createTable and dropTable.
     */
    public static final String TABLENAME = "app_info";

    /**
     * Each ordinal is the column's position relative to the cursor offset; only Id is flagged as
     * primary key and maps to "_id".
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Phone_ver = new Property(1, String.class, "phone_ver", false, "PHONE_VER");
        public final static Property Vercode = new Property(2, int.class, "vercode", false, "VERCODE");
        public final static Property Url = new Property(3, String.class, "url", false, "URL");
        public final static Property Phone_path = new Property(4, String.class, "phone_path", false, "PHONE_PATH");
    }


    public AppInfoDao(DaoConfig config) {
        super(config);
    }
    
    public AppInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement starts "CREATE TABLE IF NOT EXISTS "app_info" (", so
        // an existing table is left alone instead of raising an error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"app_info\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"PHONE_VER\" TEXT NOT NULL ," + // 1: phone_ver
                "\"VERCODE\" INTEGER NOT NULL ," + // 2: vercode
                "\"URL\" TEXT," + // 3: url
                "\"PHONE_PATH\" TEXT);"); // 4: phone_path
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"app_info\"";
        db.execSQL(sql);
    }

    @Override
    public final void bindValues(DatabaseStatement stmt, AppInfo entity) {
        // Null fields are skipped below instead of bound, so clearing first stops a reused
        // statement from keeping the previous entity's url or path; unbound parameters are NULL.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // A null id stays unbound, so SQLite writes NULL into the INTEGER PRIMARY KEY and assigns
        // a fresh rowid.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // Bound with no null check, matching the NOT NULL column.
        stmt.bindString(2, entity.getPhone_ver());
        stmt.bindLong(3, entity.getVercode());
 
        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(4, url);
        }
 
        String phone_path = entity.getPhone_path();
        if (phone_path != null) {
            stmt.bindString(5, phone_path);
        }
    }

    @Override
    public final void bindValues(SQLiteStatement stmt, AppInfo entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindString(2, entity.getPhone_ver());
        stmt.bindLong(3, entity.getVercode());
 
        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(4, url);
        }
 
        String phone_path = entity.getPhone_path();
        if (phone_path != null) {
            stmt.bindString(5, phone_path);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor row, so the key sits at
        // offset+0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public AppInfo readEntity(Cursor cursor, int offset) {
        // phone_ver and vercode are read without null checks because their columns are NOT NULL.
        AppInfo entity = new AppInfo(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getString(offset + 1), // phone_ver
            cursor.getInt(offset + 2), // vercode
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // url
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4) // phone_path
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, AppInfo entity, int offset) {
        // Refills an existing instance in the same column order as the constructor-based overload.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setPhone_ver(cursor.getString(offset + 1));
        entity.setVercode(cursor.getInt(offset + 2));
        entity.setUrl(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setPhone_path(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
     }
    
    /** @inheritdoc */
    @Override
    public final Long updateKeyAfterInsert(AppInfo entity, long rowId) {
        // rowId is the _id value because an INTEGER PRIMARY KEY column is SQLite's rowid.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(AppInfo entity) {
        // A null entity yields a null key instead of throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    public boolean hasKey(AppInfo entity) {
        // entity must be non-null here; a null id reads as "not yet stored".
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override
    public final boolean isEntityUpdateable() {
        // Returning true lets greenDAO update existing app_info rows in place.
        return true;
    }
    
}
