/*
 * Maps Message objects to the MESSAGE table with four columns: messageid as INTEGER PRIMARY KEY,
 * then userid, title and content as TEXT. The two bindValues methods write an entity into a
 * statement, the readEntity methods build or refill one from a cursor row, and
 * updateKeyAfterInsert copies the new row id back into the entity, so every method depends on the
 * same column order.
 */
package com.selvabex.osce.Beans.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.selvabex.osce.Beans.Message;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "MESSAGE", in the form the greenDAO generator gives.
 */
public class MessageDao extends AbstractDao<Message, Long> {

    public static final String TABLENAME = "MESSAGE";

    /**
     * Properties of entity Message.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first Property argument is the column's ordinal, matching the cursor offsets and
         * statement indices used below; true marks the primary key.
         */
        public final static Property Messageid = new Property(0, Long.class, "messageid", true, "MESSAGEID");
        public final static Property Userid = new Property(1, String.class, "userid", false, "USERID");
        public final static Property Title = new Property(2, String.class, "title", false, "TITLE");
        public final static Property Content = new Property(3, String.class, "content", false, "CONTENT");
    }

    public MessageDao(DaoConfig config) {
        super(config);
    }

    public MessageDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // INTEGER PRIMARY KEY makes MESSAGEID the SQLite rowid, so an insert with no id gets one
        // assigned.
        db.execSQL("CREATE TABLE " + constraint + "\"MESSAGE\" (" + //
                "\"MESSAGEID\" INTEGER PRIMARY KEY," + // 0: messageid
                "\"USERID\" TEXT," + // 1: userid
                "\"TITLE\" TEXT," + // 2: title
                "\"CONTENT\" TEXT);"); // 3: content
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, a missing table makes execSQL throw.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"MESSAGE\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Message entity) {
        // Clearing first stops values from a previous entity leaking into null columns, which stay
        // unbound and so are stored as NULL.
        stmt.clearBindings();

        Long messageid = entity.getMessageid();
        if (messageid != null) {
            // Statement indices start at 1, so column 0 messageid binds at 1 and content at 4.
            stmt.bindLong(1, messageid);
        }

        String userid = entity.getUserid();
        if (userid != null) {
            stmt.bindString(2, userid);
        }

        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(3, title);
        }

        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(4, content);
        }
    }

    /**
     * Same binding for the platform SQLiteStatement type; the two bodies must change together.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, Message entity) {
        stmt.clearBindings();

        Long messageid = entity.getMessageid();
        if (messageid != null) {
            stmt.bindLong(1, messageid);
        }

        String userid = entity.getUserid();
        if (userid != null) {
            stmt.bindString(2, userid);
        }

        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(3, title);
        }

        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(4, content);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor row, nonzero when it is read
        // alongside other columns.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public Message readEntity(Cursor cursor, int offset) {
        // isNull checks keep null columns as null instead of the 0 that getLong would give for
        // messageid.
        Message entity = new Message( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // messageid
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // userid
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // title
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3) // content
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, Message entity, int offset) {
        // Refills an existing object in place instead of creating a new one.
        entity.setMessageid(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUserid(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setTitle(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setContent(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
    }

    @Override
    protected final Long updateKeyAfterInsert(Message entity, long rowId) {
        // Writes the assigned row id back, so an entity inserted with a null id holds the new id
        // afterwards.
        entity.setMessageid(rowId);
        return rowId;
    }

    @Override
    public Long getKey(Message entity) {
        if (entity != null) {
            return entity.getMessageid();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(Message entity) {
        // A null id means the entity has no row yet; unlike getKey, this call does not accept a
        // null entity.
        return entity.getMessageid() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // True lets greenDAO run updates on existing rows.
        return true;
    }
}
