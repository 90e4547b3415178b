/*
 * Maps PatientInfo entities to rows of the PATIENT_INFO table through greenDAO's AbstractDao,
 * keyed by the Long messageid. createTable and dropTable manage the schema. The two bindValues
 * methods write an entity into an insert or update statement. readKey and both readEntity methods
 * read a row back from a cursor. updateKeyAfterInsert copies the SQLite row id into the entity.
 * The column order is shared by the Properties ordinals, the CREATE TABLE statement, the 1-based
 * bind indexes and the 0-based cursor offsets, so a column added or moved must change in all four
 * together.
 */
package com.selvabex.osce.Beans.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.selvabex.osce.Beans.PatientInfo;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "PATIENT_INFO", in the form the greenDAO generator gives.
 */
public class PatientInfoDao extends AbstractDao<PatientInfo, Long> {

    /**
     * Table name shared by the SQL below and by greenDAO queries built from this DAO.
     */
    public static final String TABLENAME = "PATIENT_INFO";

    /**
     * Properties of entity PatientInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The true flag marks messageid as the primary key. Ordinal 0 matches bind index 1 and
         * cursor offset + 0.
         */
        public final static Property Messageid = new Property(0, Long.class, "messageid", true, "MESSAGEID");
        public final static Property Patient = new Property(1, String.class, "patient", false, "PATIENT");
        /**
         * A primitive int, so it can never be null. It matches the SEX INTEGER NOT NULL column and
         * is always bound.
         */
        public final static Property Sex = new Property(2, int.class, "sex", false, "SEX");
        public final static Property Casenumber = new Property(3, String.class, "casenumber", false, "CASENUMBER");
        public final static Property Extend = new Property(4, String.class, "extend", false, "EXTEND");
    }

    public PatientInfoDao(DaoConfig config) {
        super(config);
    }

    public PatientInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists set, the statement is a no-op on a database that already has the table
        // instead of failing.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"PATIENT_INFO\" (" + //
                "\"MESSAGEID\" INTEGER PRIMARY KEY," + // 0: messageid
                "\"PATIENT\" TEXT," + // 1: patient
                "\"SEX\" INTEGER NOT NULL," + // 2: sex
                "\"CASENUMBER\" TEXT," + // 3: casenumber
                "\"EXTEND\" TEXT);"); // 4: extend
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"PATIENT_INFO\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, PatientInfo entity) {
        // Clearing first matters because null fields are skipped below, not bound. Without it, a
        // reused statement could keep the previous entity's values, while cleared parameters go to
        // SQLite as NULL.
        stmt.clearBindings();

        Long messageid = entity.getMessageid();
        // A null messageid leaves parameter 1 as NULL, so on insert SQLite assigns a new row id to
        // the INTEGER PRIMARY KEY column.
        if (messageid != null) {
            stmt.bindLong(1, messageid);
        }

        String patient = entity.getPatient();
        if (patient != null) {
            stmt.bindString(2, patient);
        }
        // Sex is bound unconditionally because the column is NOT NULL and the getter returns a
        // primitive.
        stmt.bindLong(3, entity.getSex());

        String casenumber = entity.getCasenumber();
        if (casenumber != null) {
            stmt.bindString(4, casenumber);
        }

        String extend = entity.getExtend();
        if (extend != null) {
            stmt.bindString(5, extend);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, PatientInfo entity) {
        // Same binding as the DatabaseStatement overload above, for a raw Android SQLiteStatement.
        // Both must bind identical indexes.
        stmt.clearBindings();

        Long messageid = entity.getMessageid();
        if (messageid != null) {
            stmt.bindLong(1, messageid);
        }

        String patient = entity.getPatient();
        if (patient != null) {
            stmt.bindString(2, patient);
        }
        stmt.bindLong(3, entity.getSex());

        String casenumber = entity.getCasenumber();
        if (casenumber != null) {
            stmt.bindString(4, casenumber);
        }

        String extend = entity.getExtend();
        if (extend != null) {
            stmt.bindString(5, extend);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first selected column, so offset + 0. A NULL key comes back as null
        // rather than 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public PatientInfo readEntity(Cursor cursor, int offset) {
        // The constructor arguments follow the column order, and each nullable column is checked
        // with isNull first. getLong or getString on a NULL cell would otherwise yield 0 or null
        // inconsistently.
        PatientInfo entity = new PatientInfo( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // messageid
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // patient
            cursor.getInt(offset + 2), // sex
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // casenumber
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4) // extend
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, PatientInfo entity, int offset) {
        // Fills an existing instance in place with the same column mapping as the
        // constructor-based readEntity above.
        entity.setMessageid(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setPatient(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setSex(cursor.getInt(offset + 2));
        entity.setCasenumber(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setExtend(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
    }

    @Override
    protected final Long updateKeyAfterInsert(PatientInfo entity, long rowId) {
        // After an insert with a null messageid, this stores the row id SQLite generated so the
        // entity can later be updated or deleted by key.
        entity.setMessageid(rowId);
        return rowId;
    }

    @Override
    public Long getKey(PatientInfo entity) {
        // A null entity yields a null key instead of throwing.
        if (entity != null) {
            return entity.getMessageid();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(PatientInfo entity) {
        // This method does not check entity for null, unlike getKey.
        return entity.getMessageid() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Entities of this type may be written back with update calls.
        return true;
    }
}
