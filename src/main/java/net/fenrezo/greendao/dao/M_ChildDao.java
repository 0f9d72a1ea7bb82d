/*
 * Maps M_Child to the M__CHILD table for greenDAO. Properties gives each field its ordinal and
 * column, createTable and dropTable manage the schema, the two bindValues methods write an entity
 * into a statement, and readKey and readEntity read one back from a cursor. All of them share one
 * column order: Properties ordinal n is cursor column offset + n and statement index n + 1. Adding
 * or moving a field means changing Properties, the CREATE TABLE text, both bindValues methods and
 * readEntity together. The key is the studentId string, not a row id.
 */
package net.fenrezo.greendao.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

import net.fenrezo.android.common.login.model.M_Child;

/** 
 * DAO for table "M__CHILD".
 * Keyed by studentId; userId is the parent user the child was saved for, loginStatus 1 marks the current child.
*/
public class M_ChildDao extends AbstractDao<M_Child, String> {

    /**
     * The same name is spelled out again in createTable and dropTable, so all three must stay
     * equal.
     */
    public static final String TABLENAME = "M__CHILD";

    /**
     * Properties of entity M_Child.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * The first argument is the ordinal that fixes cursor and binding positions, and true
         * marks studentId as the primary key. Every property except LoginStatus is a nullable
         * String.
         */
        public final static Property StudentId = new Property(0, String.class, "studentId", true, "STUDENT_ID");
        public final static Property StudentName = new Property(1, String.class, "studentName", false, "STUDENT_NAME");
        public final static Property StudentHead = new Property(2, String.class, "studentHead", false, "STUDENT_HEAD");
        public final static Property ClassId = new Property(3, String.class, "classId", false, "CLASS_ID");
        public final static Property ClassName = new Property(4, String.class, "className", false, "CLASS_NAME");
        public final static Property Email = new Property(5, String.class, "email", false, "EMAIL");
        public final static Property GradeName = new Property(6, String.class, "gradeName", false, "GRADE_NAME");
        public final static Property GradeNum = new Property(7, String.class, "gradeNum", false, "GRADE_NUM");
        public final static Property Mobile = new Property(8, String.class, "mobile", false, "MOBILE");
        public final static Property SchoolId = new Property(9, String.class, "schoolId", false, "SCHOOL_ID");
        public final static Property SchoolName = new Property(10, String.class, "schoolName", false, "SCHOOL_NAME");
        public final static Property Status = new Property(11, String.class, "status", false, "STATUS");
        public final static Property UserId = new Property(12, String.class, "userId", false, "USER_ID");
        /**
         * The only primitive field; it maps to an INTEGER NOT NULL column.
         */
        public final static Property LoginStatus = new Property(13, int.class, "loginStatus", false, "LOGIN_STATUS");
        public final static Property AreaName = new Property(14, String.class, "areaName", false, "AREA_NAME");
        public final static Property Sex = new Property(15, String.class, "sex", false, "SEX");
    }

    public M_ChildDao(DaoConfig config) {
        super(config);
    }
    
    public M_ChildDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // "IF NOT EXISTS " makes a repeated call on an existing table do nothing instead of
        // failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // The column order here must match the Properties ordinals, because readEntity reads by
        // position, not by name.
        db.execSQL("CREATE TABLE " + constraint + "\"M__CHILD\" (" + //
                "\"STUDENT_ID\" TEXT PRIMARY KEY NOT NULL ," + // 0: studentId
                "\"STUDENT_NAME\" TEXT," + // 1: studentName
                "\"STUDENT_HEAD\" TEXT," + // 2: studentHead
                "\"CLASS_ID\" TEXT," + // 3: classId
                "\"CLASS_NAME\" TEXT," + // 4: className
                "\"EMAIL\" TEXT," + // 5: email
                "\"GRADE_NAME\" TEXT," + // 6: gradeName
                "\"GRADE_NUM\" TEXT," + // 7: gradeNum
                "\"MOBILE\" TEXT," + // 8: mobile
                "\"SCHOOL_ID\" TEXT," + // 9: schoolId
                "\"SCHOOL_NAME\" TEXT," + // 10: schoolName
                "\"STATUS\" TEXT," + // 11: status
                "\"USER_ID\" TEXT," + // 12: userId
                "\"LOGIN_STATUS\" INTEGER NOT NULL ," + // 13: loginStatus
                "\"AREA_NAME\" TEXT," + // 14: areaName
                "\"SEX\" TEXT );"); // 15: sex
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a missing table makes execSQL fail.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"M__CHILD\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, M_Child entity) {
        // Statements are reused, so earlier values are cleared first. Any field skipped below
        // because it is null stays unbound and is stored as NULL.
        stmt.clearBindings();
 
        String studentId = entity.getStudentId();
        // A null studentId leaves index 1 unbound, and the NULL then breaks the NOT NULL primary
        // key, so that insert fails.
        if (studentId != null) {
            // The index is ordinal + 1 because statement parameters count from 1.
            stmt.bindString(1, studentId);
        }
 
        String studentName = entity.getStudentName();
        if (studentName != null) {
            stmt.bindString(2, studentName);
        }
 
        String studentHead = entity.getStudentHead();
        if (studentHead != null) {
            stmt.bindString(3, studentHead);
        }
 
        String classId = entity.getClassId();
        if (classId != null) {
            stmt.bindString(4, classId);
        }
 
        String className = entity.getClassName();
        if (className != null) {
            stmt.bindString(5, className);
        }
 
        String email = entity.getEmail();
        if (email != null) {
            stmt.bindString(6, email);
        }
 
        String gradeName = entity.getGradeName();
        if (gradeName != null) {
            stmt.bindString(7, gradeName);
        }
 
        String gradeNum = entity.getGradeNum();
        if (gradeNum != null) {
            stmt.bindString(8, gradeNum);
        }
 
        String mobile = entity.getMobile();
        if (mobile != null) {
            stmt.bindString(9, mobile);
        }
 
        String schoolId = entity.getSchoolId();
        if (schoolId != null) {
            stmt.bindString(10, schoolId);
        }
 
        String schoolName = entity.getSchoolName();
        if (schoolName != null) {
            stmt.bindString(11, schoolName);
        }
 
        String status = entity.getStatus();
        if (status != null) {
            stmt.bindString(12, status);
        }
 
        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(13, userId);
        }
        // Bound with no null check because loginStatus is a primitive and its column is NOT NULL.
        stmt.bindLong(14, entity.getLoginStatus());
 
        String areaName = entity.getAreaName();
        if (areaName != null) {
            stmt.bindString(15, areaName);
        }
 
        String sex = entity.getSex();
        if (sex != null) {
            stmt.bindString(16, sex);
        }
    }

    /**
     * Same bindings as the DatabaseStatement version, for a raw SQLiteStatement; the two must be
     * changed together.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, M_Child entity) {
        stmt.clearBindings();
 
        String studentId = entity.getStudentId();
        if (studentId != null) {
            stmt.bindString(1, studentId);
        }
 
        String studentName = entity.getStudentName();
        if (studentName != null) {
            stmt.bindString(2, studentName);
        }
 
        String studentHead = entity.getStudentHead();
        if (studentHead != null) {
            stmt.bindString(3, studentHead);
        }
 
        String classId = entity.getClassId();
        if (classId != null) {
            stmt.bindString(4, classId);
        }
 
        String className = entity.getClassName();
        if (className != null) {
            stmt.bindString(5, className);
        }
 
        String email = entity.getEmail();
        if (email != null) {
            stmt.bindString(6, email);
        }
 
        String gradeName = entity.getGradeName();
        if (gradeName != null) {
            stmt.bindString(7, gradeName);
        }
 
        String gradeNum = entity.getGradeNum();
        if (gradeNum != null) {
            stmt.bindString(8, gradeNum);
        }
 
        String mobile = entity.getMobile();
        if (mobile != null) {
            stmt.bindString(9, mobile);
        }
 
        String schoolId = entity.getSchoolId();
        if (schoolId != null) {
            stmt.bindString(10, schoolId);
        }
 
        String schoolName = entity.getSchoolName();
        if (schoolName != null) {
            stmt.bindString(11, schoolName);
        }
 
        String status = entity.getStatus();
        if (status != null) {
            stmt.bindString(12, status);
        }
 
        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(13, userId);
        }
        stmt.bindLong(14, entity.getLoginStatus());
 
        String areaName = entity.getAreaName();
        if (areaName != null) {
            stmt.bindString(15, areaName);
        }
 
        String sex = entity.getSex();
        if (sex != null) {
            stmt.bindString(16, sex);
        }
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor, for example 16 when the row
        // begins with another entity's 16 columns.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    /**
     * Creates a blank M_Child and fills it through the three-argument readEntity, so both paths
     * share one column mapping.
     */
    @Override
    public M_Child readEntity(Cursor cursor, int offset) {
        M_Child entity = new M_Child();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, M_Child entity, int offset) {
        // Each text column is checked with isNull first, so a NULL cell becomes a null field.
        entity.setStudentId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setStudentName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setStudentHead(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setClassId(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setClassName(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setEmail(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setGradeName(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setGradeNum(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setMobile(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setSchoolId(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setSchoolName(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setStatus(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setUserId(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        // No null check here, since the column is NOT NULL.
        entity.setLoginStatus(cursor.getInt(offset + 13));
        entity.setAreaName(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        // With offset 16, sex is read from column 31.
        entity.setSex(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
     }

    @Override
    protected final String updateKeyAfterInsert(M_Child entity, long rowId) {
        // rowId is ignored, because the key is the studentId the entity already holds, so an
        // insert doesn't change it.
        return entity.getStudentId();
    }

    @Override
    public String getKey(M_Child entity) {
        // A null entity gives a null key instead of an exception.
        if(entity != null) {
            return entity.getStudentId();
        } else {
            return null;
        }
    }

    @Override    
    protected final boolean isEntityUpdateable() {
        return true;
    }

    @Override
    public boolean hasKey(M_Child entity) {
        // A null studentId counts as having no key.
        return entity.getStudentId() != null;
    }

}
