/*
 * Maps FileUrlInfo entities to rows of the url_info table through greenDAO. createTable defines
 * five columns, the bindValues pair writes an entity's fields into a statement by position, and
 * the readEntity pair reads them back from a cursor using the same positions. Each row belongs to
 * one firmware record through FW_ID, and _queryFwInfo_FileUrlInfos returns the rows for one such
 * id, which is how FwInfo fills its file list. The id is the key: it is null until insert, then
 * set from the new row id by updateKeyAfterInsert.
 */
package com.calvavio.calvavio.greendao;

import java.util.List;
import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;

import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;

import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.query.Query;
import org.greenrobot.greendao.query.QueryBuilder;

public class FileUrlInfoDao extends AbstractDao<FileUrlInfo, Long> {

    /**
     * The same name is also written out in the createTable and dropTable SQL, so a rename must
     * change all three.
     */
    public static final String TABLENAME = "url_info";

    /**
     * Ordinals match the column order in createTable and the cursor offsets in readEntity.
     * length is not a column.
     */
    public static class Properties {
        /**
         * Only Id has the primary-key flag (fourth argument true). It maps to _id, which SQLite
         * assigns when the value is left unbound.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Url = new Property(1, String.class, "url", false, "URL");
        public final static Property Md5 = new Property(2, String.class, "md5", false, "MD5");
        public final static Property Phone_path = new Property(3, String.class, "phone_path", false, "PHONE_PATH");
        /**
         * Holds the id of the fw_info row this file belongs to; the relationship query filters on
         * it.
         */
        public final static Property Fw_id = new Property(4, Long.class, "fw_id", false, "FW_ID");
    }

    /**
     * Built on the first call to _queryFwInfo_FileUrlInfos and reused afterwards. Building it is
     * guarded by synchronizing on this DAO.
     */
    private Query<FileUrlInfo> fwInfo_FileUrlInfosQuery;

    public FileUrlInfoDao(DaoConfig config) {
        super(config);
    }
    
    public FileUrlInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS, so running it on
        // a database that already has the table does nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // AUTOINCREMENT makes SQLite never hand out the id of a deleted row again.
        db.execSQL("CREATE TABLE " + constraint + "\"url_info\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"URL\" TEXT," + // 1: url
                "\"MD5\" TEXT," + // 2: md5
                "\"PHONE_PATH\" TEXT," + // 3: phone_path
                "\"FW_ID\" INTEGER);"); // 4: fw_id
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"url_info\"";
        db.execSQL(sql);
    }

    @Override
    public final void bindValues(DatabaseStatement stmt, FileUrlInfo entity) {
        // Statements are reused, so clearing first matters: without it, a field that is null now
        // would keep the value bound for the previous entity instead of being written as NULL.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // Statement indexes start at 1, so each one is the property ordinal plus one. Leaving
            // a null id unbound lets SQLite pick the row id on insert.
            stmt.bindLong(1, id);
        }
 
        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(2, url);
        }
 
        String md5 = entity.getMd5();
        if (md5 != null) {
            stmt.bindString(3, md5);
        }
 
        String phone_path = entity.getPhone_path();
        if (phone_path != null) {
            stmt.bindString(4, phone_path);
        }
 
        Long fw_id = entity.getFw_id();
        if (fw_id != null) {
            stmt.bindLong(5, fw_id);
        }
    }

    /**
     * Same bindings as the DatabaseStatement version, for the raw Android statement; the two must
     * stay identical.
     */
    @Override
    public final void bindValues(SQLiteStatement stmt, FileUrlInfo entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(2, url);
        }
 
        String md5 = entity.getMd5();
        if (md5 != null) {
            stmt.bindString(3, md5);
        }
 
        String phone_path = entity.getPhone_path();
        if (phone_path != null) {
            stmt.bindString(4, phone_path);
        }
 
        Long fw_id = entity.getFw_id();
        if (fw_id != null) {
            stmt.bindLong(5, fw_id);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor, which is not 0 when the row
        // is read as part of a wider result.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public FileUrlInfo readEntity(Cursor cursor, int offset) {
        // Each column is checked with isNull first, so a NULL id or fw_id stays null instead of
        // being read as a number.
        FileUrlInfo entity = new FileUrlInfo(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // url
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // md5
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // phone_path
            cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4) // fw_id
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, FileUrlInfo entity, int offset) {
        // Overwrites every field of an existing entity, including those that are NULL in the row,
        // using the same offsets as the constructor form above.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUrl(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setMd5(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setPhone_path(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setFw_id(cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4));
     }
    
    /** @inheritdoc */
    @Override
    public final Long updateKeyAfterInsert(FileUrlInfo entity, long rowId) {
        // Receives the row id SQLite assigned on insert. For example, the first insert into an
        // empty table gives rowId 1, which becomes the entity's id and its key from then on.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(FileUrlInfo entity) {
        // Returns null both for a null entity and for one not yet inserted.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    public boolean hasKey(FileUrlInfo entity) {
        // Separates saved entities from new ones: true only once an id is set, either by insert or
        // by hand.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override
    public final boolean isEntityUpdateable() {
        // Returning true allows update and refresh on this entity type.
        return true;
    }
    
    /** Internal query to resolve the "fileUrlInfos" to-many relationship of FwInfo. */
    public List<FileUrlInfo> _queryFwInfo_FileUrlInfos(Long fw_id) {
        // The lock covers only building the shared query, so two first callers do not both build
        // it; running the query happens outside the lock.
        synchronized (this) {
            if (fwInfo_FileUrlInfosQuery == null) {
                QueryBuilder<FileUrlInfo> queryBuilder = queryBuilder();
                // Built once with a placeholder; the fw_id is bound as a parameter on each call.
                queryBuilder.where(Properties.Fw_id.eq(null));
                fwInfo_FileUrlInfosQuery = queryBuilder.build();
            }
        }
        // forCurrentThread gives this thread its own copy of the query, so setting the parameter
        // here cannot change the value another thread is running with.
        Query<FileUrlInfo> query = fwInfo_FileUrlInfosQuery.forCurrentThread();
        // Parameter 0 is the single placeholder from the eq condition. For example, fw_id 7 lists
        // every url_info row whose FW_ID is 7, in no set order.
        query.setParameter(0, fw_id);
        return query.list();
    }

}
