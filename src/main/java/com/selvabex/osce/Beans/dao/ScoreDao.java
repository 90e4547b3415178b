/*
 * Maps Score entities to rows of the SCORE table through greenDAO, keyed by a Long id stored in
 * the "_id" column. Each row carries exam, student, station, subject and teacher ids as text,
 * three required integers (sheetnumber, col, row), and text fields value, obj and images. Writes
 * go through the bindValues overloads, which leave null text fields as SQL NULL. Reads go through
 * readKey and the readEntity overloads. updateKeyAfterInsert copies the generated row id back into
 * the entity. The twelve columns keep one order in Properties, CREATE TABLE, bind indexes 1–12 and
 * cursor offsets 0–11, so any schema change must touch all of them consistently.
 */
package com.selvabex.osce.Beans.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.selvabex.osce.Beans.Score;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "SCORE", in the form the greenDAO generator gives.
 */
public class ScoreDao extends AbstractDao<Score, Long> {

    /**
     * Name used in the CREATE and DROP statements and in greenDAO's own queries against this DAO.
     */
    public static final String TABLENAME = "SCORE";

    /**
     * Properties of entity Score.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The key property maps to the column named "_id", not "ID". Raw SQL against this table
         * must use "_id".
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property ExamId = new Property(1, String.class, "examId", false, "EXAM_ID");
        public final static Property StudentId = new Property(2, String.class, "studentId", false, "STUDENT_ID");
        public final static Property StationId = new Property(3, String.class, "stationId", false, "STATION_ID");
        public final static Property SubjectId = new Property(4, String.class, "subjectId", false, "SUBJECT_ID");
        public final static Property TeacherId = new Property(5, String.class, "teacherId", false, "TEACHER_ID");
        /**
         * Ordinals 6–8 are the three primitive int properties. Each maps to a NOT NULL column, so
         * they are never skipped when binding.
         */
        public final static Property Sheetnumber = new Property(6, int.class, "sheetnumber", false, "SHEETNUMBER");
        public final static Property Col = new Property(7, int.class, "col", false, "COL");
        public final static Property Row = new Property(8, int.class, "row", false, "ROW");
        public final static Property Value = new Property(9, String.class, "value", false, "VALUE");
        public final static Property Obj = new Property(10, String.class, "obj", false, "OBJ");
        public final static Property Images = new Property(11, String.class, "images", false, "IMAGES");
    }

    public ScoreDao(DaoConfig config) {
        super(config);
    }

    public ScoreDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Columns are created in ordinal order, 0 through 11. Cursor offsets in readEntity rely on
        // exactly this order.
        db.execSQL("CREATE TABLE " + constraint + "\"SCORE\" (" + //
                "\"_id\" INTEGER PRIMARY KEY," + // 0: id
                "\"EXAM_ID\" TEXT," + // 1: examId
                "\"STUDENT_ID\" TEXT," + // 2: studentId
                "\"STATION_ID\" TEXT," + // 3: stationId
                "\"SUBJECT_ID\" TEXT," + // 4: subjectId
                "\"TEACHER_ID\" TEXT," + // 5: teacherId
                "\"SHEETNUMBER\" INTEGER NOT NULL," + // 6: sheetnumber
                "\"COL\" INTEGER NOT NULL," + // 7: col
                "\"ROW\" INTEGER NOT NULL," + // 8: row
                "\"VALUE\" TEXT," + // 9: value
                "\"OBJ\" TEXT," + // 10: obj
                "\"IMAGES\" TEXT);"); // 11: images
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"SCORE\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Score entity) {
        // Clearing is required because null strings below are skipped. Without it, a cached
        // statement would reuse the previous Score's values for those parameters instead of NULL.
        stmt.clearBindings();

        Long id = entity.getId();
        // A null id leaves parameter 1 NULL, so SQLite picks the row id on insert.
        // updateKeyAfterInsert then writes it back into the entity.
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String examId = entity.getExamId();
        if (examId != null) {
            stmt.bindString(2, examId);
        }

        String studentId = entity.getStudentId();
        if (studentId != null) {
            stmt.bindString(3, studentId);
        }

        String stationId = entity.getStationId();
        if (stationId != null) {
            stmt.bindString(4, stationId);
        }

        String subjectId = entity.getSubjectId();
        if (subjectId != null) {
            stmt.bindString(5, subjectId);
        }

        String teacherId = entity.getTeacherId();
        if (teacherId != null) {
            stmt.bindString(6, teacherId);
        }
        // Bind indexes are one above the ordinal. For example, sheetnumber has ordinal 6 and binds
        // to index 7. These three ints are bound unconditionally because their columns are NOT
        // NULL.
        stmt.bindLong(7, entity.getSheetnumber());
        stmt.bindLong(8, entity.getCol());
        stmt.bindLong(9, entity.getRow());

        String value = entity.getValue();
        if (value != null) {
            stmt.bindString(10, value);
        }

        String obj = entity.getObj();
        if (obj != null) {
            stmt.bindString(11, obj);
        }

        String images = entity.getImages();
        if (images != null) {
            stmt.bindString(12, images);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Score entity) {
        // The SQLiteStatement twin of the overload above. It must keep the same index-per-field
        // mapping.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String examId = entity.getExamId();
        if (examId != null) {
            stmt.bindString(2, examId);
        }

        String studentId = entity.getStudentId();
        if (studentId != null) {
            stmt.bindString(3, studentId);
        }

        String stationId = entity.getStationId();
        if (stationId != null) {
            stmt.bindString(4, stationId);
        }

        String subjectId = entity.getSubjectId();
        if (subjectId != null) {
            stmt.bindString(5, subjectId);
        }

        String teacherId = entity.getTeacherId();
        if (teacherId != null) {
            stmt.bindString(6, teacherId);
        }
        stmt.bindLong(7, entity.getSheetnumber());
        stmt.bindLong(8, entity.getCol());
        stmt.bindLong(9, entity.getRow());

        String value = entity.getValue();
        if (value != null) {
            stmt.bindString(10, value);
        }

        String obj = entity.getObj();
        if (obj != null) {
            stmt.bindString(11, obj);
        }

        String images = entity.getImages();
        if (images != null) {
            stmt.bindString(12, images);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads the "_id" value at the start of this entity's columns. offset lets the entity's
        // columns sit after other columns in a joined result.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public Score readEntity(Cursor cursor, int offset) {
        // The twelve constructor arguments must stay in the same order as the Score constructor's
        // parameters and the table's columns.
        Score entity = new Score( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // examId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // studentId
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // stationId
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // subjectId
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // teacherId
            cursor.getInt(offset + 6), // sheetnumber
            cursor.getInt(offset + 7), // col
            cursor.getInt(offset + 8), // row
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // value
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // obj
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11) // images
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, Score entity, int offset) {
        // Refreshes an existing Score from the current cursor row with the same offsets as the
        // constructor form.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setExamId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setStudentId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setStationId(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setSubjectId(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setTeacherId(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setSheetnumber(cursor.getInt(offset + 6));
        entity.setCol(cursor.getInt(offset + 7));
        entity.setRow(cursor.getInt(offset + 8));
        entity.setValue(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setObj(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setImages(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
    }

    @Override
    protected final Long updateKeyAfterInsert(Score entity, long rowId) {
        // Writes the generated row id into the entity, so a Score inserted with a null id gets the
        // id SQLite assigned.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(Score entity) {
        // A null entity gives a null key.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(Score entity) {
        // Returns true only once an id is set, either by the caller or by updateKeyAfterInsert.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Scores can be updated in place, not only inserted.
        return true;
    }
}
