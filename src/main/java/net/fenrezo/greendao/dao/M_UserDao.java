/*
 * Stores M_User objects as rows of a 27-column SQLite table keyed by the text user id, as a
 * greenDAO AbstractDao subclass. Properties gives each field an ordinal and a column name.
 * createTable lays the columns out in that same ordinal order. bindValues writes field N into
 * statement parameter N+1, and readEntity reads it back from cursor index offset+N. Adding,
 * removing or reordering a column therefore means changing all of these together. The key methods
 * (readKey, getKey, hasKey, updateKeyAfterInsert) all work from the userid value, which the caller
 * sets on the entity; SQLite does not assign it.
 */
package net.fenrezo.greendao.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

import net.fenrezo.android.common.login.model.M_User;

/** 
 * DAO for table "M__USER".
 * Rows are read into an M_User made with its no-argument constructor, one setter per column.
*/
public class M_UserDao extends AbstractDao<M_User, String> {

    /**
     * The bare table name, without the double quotes that the SQL strings below put around it.
     */
    public static final String TABLENAME = "M__USER";

    /**
     * Properties of entity M_User.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * The first constructor argument is the column ordinal; the column order in createTable,
         * bindValues and readEntity must follow it. For example, AreaCode is ordinal 0, so it
         * binds to parameter 1 and is read from cursor index offset+0.
         */
        public final static Property AreaCode = new Property(0, String.class, "areaCode", false, "AREA_CODE");
        /**
         * The only property flagged as primary key (true), which matches USERID being the TEXT
         * PRIMARY KEY column in createTable.
         */
        public final static Property Userid = new Property(1, String.class, "userid", true, "USERID");
        public final static Property Username = new Property(2, String.class, "username", false, "USERNAME");
        public final static Property Userhead = new Property(3, String.class, "userhead", false, "USERHEAD");
        public final static Property DutyId = new Property(4, String.class, "dutyId", false, "DUTY_ID");
        public final static Property Dutyname = new Property(5, String.class, "dutyname", false, "DUTYNAME");
        public final static Property PositionId = new Property(6, String.class, "positionId", false, "POSITION_ID");
        public final static Property PositionName = new Property(7, String.class, "positionName", false, "POSITION_NAME");
        public final static Property Relativeid = new Property(8, String.class, "relativeid", false, "RELATIVEID");
        public final static Property Relativename = new Property(9, String.class, "relativename", false, "RELATIVENAME");
        public final static Property ClassName = new Property(10, String.class, "className", false, "CLASS_NAME");
        public final static Property Status = new Property(11, String.class, "status", false, "STATUS");
        public final static Property IsHaveValidChild = new Property(12, String.class, "isHaveValidChild", false, "IS_HAVE_VALID_CHILD");
        public final static Property Birthday = new Property(13, String.class, "birthday", false, "BIRTHDAY");
        public final static Property Sex = new Property(14, String.class, "sex", false, "SEX");
        public final static Property Signature = new Property(15, String.class, "signature", false, "SIGNATURE");
        public final static Property Mobile = new Property(16, String.class, "mobile", false, "MOBILE");
        public final static Property Email = new Property(17, String.class, "email", false, "EMAIL");
        public final static Property EmailStatus = new Property(18, String.class, "emailStatus", false, "EMAIL_STATUS");
        public final static Property SchoolId = new Property(19, String.class, "schoolId", false, "SCHOOL_ID");
        public final static Property SchoolName = new Property(20, String.class, "schoolName", false, "SCHOOL_NAME");
        public final static Property ClassId = new Property(21, String.class, "classId", false, "CLASS_ID");
        public final static Property GradeNum = new Property(22, String.class, "gradeNum", false, "GRADE_NUM");
        public final static Property AreaName = new Property(23, String.class, "areaName", false, "AREA_NAME");
        public final static Property LimitModules = new Property(24, String.class, "limitModules", false, "LIMIT_MODULES");
        public final static Property IsManager = new Property(25, String.class, "isManager", false, "IS_MANAGER");
        /**
         * The only non-String property. It is an int in the entity and an INTEGER NOT NULL column,
         * so it is bound and read without a null check.
         */
        public final static Property IsHeadMaster = new Property(26, int.class, "isHeadMaster", false, "IS_HEAD_MASTER");
    }

    /**
     * Builds the DAO from the table configuration alone, with no session.
     */
    public M_UserDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * Same as the one-argument form, but also hands the session to the AbstractDao base class.
     */
    public M_UserDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement starts "CREATE TABLE IF NOT EXISTS", so it does
        // nothing when the table is already there; with false, SQLite fails if the table exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Each trailing comment gives the property ordinal of its column. Column position here
        // must equal that ordinal, because readEntity and readKey read columns by position, not by
        // name.
        db.execSQL("CREATE TABLE " + constraint + "\"M__USER\" (" + //
                "\"AREA_CODE\" TEXT," + // 0: areaCode
                "\"USERID\" TEXT PRIMARY KEY NOT NULL ," + // 1: userid
                "\"USERNAME\" TEXT," + // 2: username
                "\"USERHEAD\" TEXT," + // 3: userhead
                "\"DUTY_ID\" TEXT," + // 4: dutyId
                "\"DUTYNAME\" TEXT," + // 5: dutyname
                "\"POSITION_ID\" TEXT," + // 6: positionId
                "\"POSITION_NAME\" TEXT," + // 7: positionName
                "\"RELATIVEID\" TEXT," + // 8: relativeid
                "\"RELATIVENAME\" TEXT," + // 9: relativename
                "\"CLASS_NAME\" TEXT," + // 10: className
                "\"STATUS\" TEXT," + // 11: status
                "\"IS_HAVE_VALID_CHILD\" TEXT," + // 12: isHaveValidChild
                "\"BIRTHDAY\" TEXT," + // 13: birthday
                "\"SEX\" TEXT," + // 14: sex
                "\"SIGNATURE\" TEXT," + // 15: signature
                "\"MOBILE\" TEXT," + // 16: mobile
                "\"EMAIL\" TEXT," + // 17: email
                "\"EMAIL_STATUS\" TEXT," + // 18: emailStatus
                "\"SCHOOL_ID\" TEXT," + // 19: schoolId
                "\"SCHOOL_NAME\" TEXT," + // 20: schoolName
                "\"CLASS_ID\" TEXT," + // 21: classId
                "\"GRADE_NUM\" TEXT," + // 22: gradeNum
                "\"AREA_NAME\" TEXT," + // 23: areaName
                "\"LIMIT_MODULES\" TEXT," + // 24: limitModules
                "\"IS_MANAGER\" TEXT," + // 25: isManager
                "\"IS_HEAD_MASTER\" INTEGER NOT NULL );"); // 26: isHeadMaster
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a table that does not exist makes SQLite fail; with true,
        // the call is a no-op in that case.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"M__USER\"";
        db.execSQL(sql);
    }

    /**
     * Fills a greenDAO insert or update statement from the entity. Parameter indices are 1-based,
     * so each one is the property ordinal plus one.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, M_User entity) {
        // greenDAO can reuse a compiled statement for several entities. Without clearing, a field
        // that is null here would keep the previous entity's value instead of being written as
        // NULL.
        stmt.clearBindings();
 
        String areaCode = entity.getAreaCode();
        if (areaCode != null) {
            // A null field is simply not bound. After clearBindings that leaves the parameter
            // NULL, which every column except USERID and IS_HEAD_MASTER accepts.
            stmt.bindString(1, areaCode);
        }
 
        String userid = entity.getUserid();
        if (userid != null) {
            // If userid is null, parameter 2 stays NULL and the insert fails on the USERID NOT
            // NULL constraint.
            stmt.bindString(2, userid);
        }
 
        String username = entity.getUsername();
        if (username != null) {
            stmt.bindString(3, username);
        }
 
        String userhead = entity.getUserhead();
        if (userhead != null) {
            stmt.bindString(4, userhead);
        }
 
        String dutyId = entity.getDutyId();
        if (dutyId != null) {
            stmt.bindString(5, dutyId);
        }
 
        String dutyname = entity.getDutyname();
        if (dutyname != null) {
            stmt.bindString(6, dutyname);
        }
 
        String positionId = entity.getPositionId();
        if (positionId != null) {
            stmt.bindString(7, positionId);
        }
 
        String positionName = entity.getPositionName();
        if (positionName != null) {
            stmt.bindString(8, positionName);
        }
 
        String relativeid = entity.getRelativeid();
        if (relativeid != null) {
            stmt.bindString(9, relativeid);
        }
 
        String relativename = entity.getRelativename();
        if (relativename != null) {
            stmt.bindString(10, relativename);
        }
 
        String className = entity.getClassName();
        if (className != null) {
            stmt.bindString(11, className);
        }
 
        String status = entity.getStatus();
        if (status != null) {
            stmt.bindString(12, status);
        }
 
        String isHaveValidChild = entity.getIsHaveValidChild();
        if (isHaveValidChild != null) {
            stmt.bindString(13, isHaveValidChild);
        }
 
        String birthday = entity.getBirthday();
        if (birthday != null) {
            stmt.bindString(14, birthday);
        }
 
        String sex = entity.getSex();
        if (sex != null) {
            stmt.bindString(15, sex);
        }
 
        String signature = entity.getSignature();
        if (signature != null) {
            stmt.bindString(16, signature);
        }
 
        String mobile = entity.getMobile();
        if (mobile != null) {
            stmt.bindString(17, mobile);
        }
 
        String email = entity.getEmail();
        if (email != null) {
            stmt.bindString(18, email);
        }
 
        String emailStatus = entity.getEmailStatus();
        if (emailStatus != null) {
            stmt.bindString(19, emailStatus);
        }
 
        String schoolId = entity.getSchoolId();
        if (schoolId != null) {
            stmt.bindString(20, schoolId);
        }
 
        String schoolName = entity.getSchoolName();
        if (schoolName != null) {
            stmt.bindString(21, schoolName);
        }
 
        String classId = entity.getClassId();
        if (classId != null) {
            stmt.bindString(22, classId);
        }
 
        String gradeNum = entity.getGradeNum();
        if (gradeNum != null) {
            stmt.bindString(23, gradeNum);
        }
 
        String areaName = entity.getAreaName();
        if (areaName != null) {
            stmt.bindString(24, areaName);
        }
 
        String limitModules = entity.getLimitModules();
        if (limitModules != null) {
            stmt.bindString(25, limitModules);
        }
 
        String isManager = entity.getIsManager();
        if (isManager != null) {
            stmt.bindString(26, isManager);
        }
        // Bound unconditionally, because an int getter cannot return null and the column is NOT
        // NULL.
        stmt.bindLong(27, entity.getIsHeadMaster());
    }

    /**
     * Same bindings as the DatabaseStatement overload, for a raw Android SQLiteStatement. The two
     * must stay identical, or rows would differ depending on which statement type greenDAO uses.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, M_User entity) {
        stmt.clearBindings();
 
        String areaCode = entity.getAreaCode();
        if (areaCode != null) {
            stmt.bindString(1, areaCode);
        }
 
        String userid = entity.getUserid();
        if (userid != null) {
            stmt.bindString(2, userid);
        }
 
        String username = entity.getUsername();
        if (username != null) {
            stmt.bindString(3, username);
        }
 
        String userhead = entity.getUserhead();
        if (userhead != null) {
            stmt.bindString(4, userhead);
        }
 
        String dutyId = entity.getDutyId();
        if (dutyId != null) {
            stmt.bindString(5, dutyId);
        }
 
        String dutyname = entity.getDutyname();
        if (dutyname != null) {
            stmt.bindString(6, dutyname);
        }
 
        String positionId = entity.getPositionId();
        if (positionId != null) {
            stmt.bindString(7, positionId);
        }
 
        String positionName = entity.getPositionName();
        if (positionName != null) {
            stmt.bindString(8, positionName);
        }
 
        String relativeid = entity.getRelativeid();
        if (relativeid != null) {
            stmt.bindString(9, relativeid);
        }
 
        String relativename = entity.getRelativename();
        if (relativename != null) {
            stmt.bindString(10, relativename);
        }
 
        String className = entity.getClassName();
        if (className != null) {
            stmt.bindString(11, className);
        }
 
        String status = entity.getStatus();
        if (status != null) {
            stmt.bindString(12, status);
        }
 
        String isHaveValidChild = entity.getIsHaveValidChild();
        if (isHaveValidChild != null) {
            stmt.bindString(13, isHaveValidChild);
        }
 
        String birthday = entity.getBirthday();
        if (birthday != null) {
            stmt.bindString(14, birthday);
        }
 
        String sex = entity.getSex();
        if (sex != null) {
            stmt.bindString(15, sex);
        }
 
        String signature = entity.getSignature();
        if (signature != null) {
            stmt.bindString(16, signature);
        }
 
        String mobile = entity.getMobile();
        if (mobile != null) {
            stmt.bindString(17, mobile);
        }
 
        String email = entity.getEmail();
        if (email != null) {
            stmt.bindString(18, email);
        }
 
        String emailStatus = entity.getEmailStatus();
        if (emailStatus != null) {
            stmt.bindString(19, emailStatus);
        }
 
        String schoolId = entity.getSchoolId();
        if (schoolId != null) {
            stmt.bindString(20, schoolId);
        }
 
        String schoolName = entity.getSchoolName();
        if (schoolName != null) {
            stmt.bindString(21, schoolName);
        }
 
        String classId = entity.getClassId();
        if (classId != null) {
            stmt.bindString(22, classId);
        }
 
        String gradeNum = entity.getGradeNum();
        if (gradeNum != null) {
            stmt.bindString(23, gradeNum);
        }
 
        String areaName = entity.getAreaName();
        if (areaName != null) {
            stmt.bindString(24, areaName);
        }
 
        String limitModules = entity.getLimitModules();
        if (limitModules != null) {
            stmt.bindString(25, limitModules);
        }
 
        String isManager = entity.getIsManager();
        if (isManager != null) {
            stmt.bindString(26, isManager);
        }
        // Must use the same parameter 27 and bindLong as the other overload.
        stmt.bindLong(27, entity.getIsHeadMaster());
    }

    /**
     * Reads only the key, from the userid column at ordinal 1. With offset 0 it reads cursor index
     * 1; with offset 27 (this table's columns following 27 others) it reads index 28.
     */
    @Override
    public String readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1);
    }    

    /**
     * Creates the entity with the no-argument constructor and fills it through the in-place
     * overload, so the column-to-setter mapping lives in one place.
     */
    @Override
    public M_User readEntity(Cursor cursor, int offset) {
        M_User entity = new M_User();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, M_User entity, int offset) {
        // offset is the cursor index of this table's first column. Each setter reads index
        // offset+ordinal, and a SQL NULL becomes a Java null rather than an empty string.
        entity.setAreaCode(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setUserid(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setUsername(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setUserhead(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setDutyId(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setDutyname(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setPositionId(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setPositionName(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setRelativeid(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setRelativename(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setClassName(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setStatus(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setIsHaveValidChild(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setBirthday(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setSex(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setSignature(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setMobile(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        entity.setEmail(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
        entity.setEmailStatus(cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18));
        entity.setSchoolId(cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19));
        entity.setSchoolName(cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20));
        entity.setClassId(cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21));
        entity.setGradeNum(cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22));
        entity.setAreaName(cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23));
        entity.setLimitModules(cursor.isNull(offset + 24) ? null : cursor.getString(offset + 24));
        entity.setIsManager(cursor.isNull(offset + 25) ? null : cursor.getString(offset + 25));
        // No isNull check is made here because the column is NOT NULL.
        entity.setIsHeadMaster(cursor.getInt(offset + 26));
     }

    /**
     * The key is the caller-supplied userid, not SQLite's rowId, so insert returns the entity's
     * existing userid and ignores rowId.
     */
    @Override
    protected final String updateKeyAfterInsert(M_User entity, long rowId) {
        return entity.getUserid();
    }

    /**
     * Returns null for a null entity instead of throwing, and otherwise returns the userid, which
     * may itself be null.
     */
    @Override
    public String getKey(M_User entity) {
        if(entity != null) {
            return entity.getUserid();
        } else {
            return null;
        }
    }

    /**
     * Returning true allows greenDAO to update an existing entity object in place through the
     * three-argument readEntity.
     */
    @Override    
    protected final boolean isEntityUpdateable() {
        return true;
    }

    /**
     * Unlike getKey, this dereferences the entity, so it must be non-null. greenDAO's save uses
     * the result to decide between update and insert.
     */
    @Override
    public boolean hasKey(M_User entity) {
        return entity.getUserid() != null;
    }

}
