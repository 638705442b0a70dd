/*
 * Keeps the app's offline SQLite store: user logins, plan units per user, the work, asset and
 * stage reference rows for each plan unit and year, and a queue of captured work details with
 * photos. List methods copy web-service entities into the reference tables. Lookup methods turn
 * rows back into PlanunitEntity name/value pairs for selection lists. saveWorkData adds a captured
 * record to the queue, getAllWorkDataToUpload reads the queue back, and deleteRow removes a record
 * by id. Almost every method takes an SQLiteDatabase from the caller, so the caller opens it
 * through getWritableDb or getReadableDb and releases it with closeDb.
 */
package nic.mactionsoft.dbconnection;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import nic.mactionsoft.entities.CustomWebServiceEntity;
import nic.mactionsoft.entities.MPlanUnit;
import nic.mactionsoft.entities.PlanunitEntity;
import nic.mactionsoft.entities.SaveWorkDetailsEntity;
import nic.mactionsoft.entities.UserEntity;
import nic.mactionsoft.entities.WorkListEntity;

public class DataBaseHandler extends SQLiteOpenHelper {
    /**
     * The single file name used by the helper, by the asset copy in copyDataBase and by the path
     * lookup in checkDataBase.
     */
    private static final String DATABASE_NAME = "workdatabase.db";
    /**
     * SQLiteOpenHelper compares this number with the version stored in the file, and runs
     * onUpgrade when it is higher.
     */
    private static final int DATABASE_VERSION = 1;
    /**
     * Absolute path read only by openDataBase; copyDataBase builds its own path from the context's
     * package name instead.
     */
    private static final String DB_FULL_PATH = "/data/data/nic.mactionsoft/databases/" + DATABASE_NAME;
    /**
     * Kept so that the asset copy and the database path lookup can reach the app's assets and file
     * locations after construction.
     */
    private final Context myContext;
    /**
     * Assigned only by openDataBase; every query method works on the database passed in as an
     * argument, not on this field.
     */
    private SQLiteDatabase myDataBase;

    private static final String USER_TABLE="usertable";
    private static final String USER_ID_COLUMN="userid";
    private static final String USER_NAME_COLUMN="username";
    private static final String PASSWORD_COLUMN="password";
    /**
     * userid is the primary key, so a second insert with the same id is refused; checkuserExist
     * compares username and password as plain text.
     */
    String CREATE_USER_TABLE = "CREATE TABLE " + USER_TABLE + "("
            + USER_ID_COLUMN + " TEXT PRIMARY KEY, "
            + USER_NAME_COLUMN + " TEXT, "
            + PASSWORD_COLUMN + " TEXT"
            + ")";

    private static final String PLAN_UNIT_TABLE="planunittable";
    private static final String PLAN_UNIT_CODE_COLUMN="planunitcode";
    private static final String PLAN_UNIT_NAME_COLUMN="planunitname";

    /**
     * planunitcode is the primary key, so one code can belong to only one userid at a time; a
     * later insert of the same code for another user is refused.
     */
    String CREATE_PLAN_UNIT_TABLE = "CREATE TABLE " + PLAN_UNIT_TABLE + "("
            + PLAN_UNIT_CODE_COLUMN + " INTEGER PRIMARY KEY, "
            + USER_ID_COLUMN + " TEXT, "
            + PLAN_UNIT_NAME_COLUMN + " TEXT"
            + ")";

    private static final String WORK_TABLE="worktable";
    private static final String WORK_CODE_COLUMN="workcode";
    private static final String WORK_NAME_COLUMN="workname";
    private static final String WORK_DESC_COLUMN="workdesc";
    private static final String PLANYEAR_COLUMN="planyear";
    private static final String PLAN_UNIT_CAT_COLUMN="planunitcat";
    private static final String PLAN_UNIT_TYPE_COLUMN="planunittype";
    private static final String ASSET_UNIT_CODE_COLUMN="assetuntcode";


    /**
     * workcode is the primary key. assetuntcode is the value that getPlanUnitType later parses
     * into an Integer.
     */
    String CREATE_WORK_TABLE = "CREATE TABLE " + WORK_TABLE + "("
            + WORK_CODE_COLUMN + " INTEGER PRIMARY KEY, "
            + WORK_NAME_COLUMN + " TEXT, "
            + WORK_DESC_COLUMN + " TEXT, "
            + PLANYEAR_COLUMN + " TEXT, "
            + PLAN_UNIT_CAT_COLUMN + " TEXT, "
            + PLAN_UNIT_TYPE_COLUMN + " TEXT, "
            + ASSET_UNIT_CODE_COLUMN + " INTEGER, "
            + PLAN_UNIT_CODE_COLUMN + " INTEGER"
            + ")";


    private static final String WORK_ASSET_TABLE="workassettable";
    private static final String ASSET_CODE_COLUMN="assetcode";
    private static final String ASSET_NAME_COLUMN="assetname";
    private static final String ASSET_LOCATION_COLUMN="assetlocation";
    private static final String LOCATION_CAT_COLUMN="locationcat";
    private static final String LOCATION_TYPE_COLUMN="locationtype";
    private static final String LOCATION_CODE_COLUMN="locationcode";
    private static final String LOCATION_NAME_COLUMN="locationname";

    /**
     * assetcode is the primary key, so each asset holds exactly one location. getAssetList reads
     * positions 0 and 1 and getAssetLocList reads positions 7 and 8, so the column order must stay
     * as declared.
     */
    String CREATE_WORK_ASSET_TABLE = "CREATE TABLE " + WORK_ASSET_TABLE + "("
            + ASSET_CODE_COLUMN + " INTEGER PRIMARY KEY , "
            + ASSET_NAME_COLUMN + " TEXT, "
            + WORK_CODE_COLUMN + " INTEGER, "
            + ASSET_LOCATION_COLUMN + " TEXT, "
            + PLANYEAR_COLUMN + " TEXT, "
            + LOCATION_CAT_COLUMN + " TEXT, "
            + LOCATION_TYPE_COLUMN + " INTEGER, "
            + LOCATION_CODE_COLUMN + " INTEGER, "
            + LOCATION_NAME_COLUMN + " TEXT, "
            + PLAN_UNIT_CAT_COLUMN + " TEXT, "
            + PLAN_UNIT_TYPE_COLUMN + " TEXT, "
            + PLAN_UNIT_CODE_COLUMN + " INTEGER"
            + ")";


    private static final String WORK_STAGE_TABLE="workstagetable";
    private static final String STAGE_CODE_COLUMN="stagecode";
    private static final String STAGE_NAME_COLUMN="stagename";

    /**
     * assetcode is the primary key here too, so an asset can have at most one stage row.
     * getStageList reads positions 1 and 2.
     */
    String CREATE_WORK_STAGE_TABLE = "CREATE TABLE " + WORK_STAGE_TABLE + "("
            + ASSET_CODE_COLUMN + " INTEGER PRIMARY KEY , "
            + STAGE_CODE_COLUMN + " INTEGER, "
            + STAGE_NAME_COLUMN + " TEXT, "
            + PLANYEAR_COLUMN + " TEXT, "
            + PLAN_UNIT_CODE_COLUMN + " INTEGER"
            + ")";



    private static final String WORK_DETAILS_SAVE_TABLE="workdetailssavetable";
    private static final String ID_COLUMN="id";
    private static final String REMARK_COLUMN="remark";
    private static final String IMAGE_COLUMN="image";
    private static final String MUL_GEO_TAG_COLUMN="mulgeotag";
    private static final String IP_ADDRESS_COLUMN="ipaddress";
    private static final String IMEI_NO_COLUMN="imeiNo";
    private static final String PHOTO_LONG_COLUMN="photolong";
    private static final String PHOTO_LAT_COLUMN="photolat";
    private static final String PHOTO_ACUR_COLUMN="photoacur";
    private static final String CAPTURE_TIME_COLUMN="capturetime";
    private static final String UPLOAD_SYNC_TIME="uploadSynctime";
    private static final String ACTIVE_STATUS_COLUMN= "activestatus";

    /**
     * The queue of captured work records; id autoincrements. The plan unit, year, work code, asset
     * code and image columns are NOT NULL, so an insert without any of them fails.
     * getAllWorkDataToUpload reads the columns by position, so their order must not change.
     */
    String CREATE_WORK_DETAILS_SAVE_TABLE = "CREATE TABLE " + WORK_DETAILS_SAVE_TABLE + "("
            + ID_COLUMN + " INTEGER PRIMARY KEY AUTOINCREMENT, "
            + PLAN_UNIT_CODE_COLUMN + " INTEGER NOT NULL, "
            + PLANYEAR_COLUMN + " TEXT NOT NULL, "
            + WORK_CODE_COLUMN + " INTEGER NOT NULL, "
            + ASSET_CODE_COLUMN + " INTEGER NOT NULL, "
            + LOCATION_CODE_COLUMN + " INTEGER, "
            + STAGE_CODE_COLUMN + " INTEGER, "
            + REMARK_COLUMN + " TEXT, "
            + IMAGE_COLUMN + " BLOB NOT NULL, "
            + MUL_GEO_TAG_COLUMN + " TEXT,"
            + IP_ADDRESS_COLUMN + " TEXT, "
            + IMEI_NO_COLUMN + " TEXT, "
            + UPLOAD_SYNC_TIME + " TEXT, "
            + CAPTURE_TIME_COLUMN + " TEXT, "
            + PHOTO_LONG_COLUMN + " TEXT, "
            + PHOTO_LAT_COLUMN + " TEXT, "
            + PHOTO_ACUR_COLUMN + " TEXT, "
            + ACTIVE_STATUS_COLUMN + " TEXT"
            + ")";





    //Calls the Parent's Constructor SQLiteOpenHelper by passing the Arguments
    public DataBaseHandler(Context context) {
        // The helper does not open the file yet; onCreate runs on the first getReadableDatabase or
        // getWritableDatabase call made while the file is missing.
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        myContext=context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // CREATE TABLES
        db.execSQL(CREATE_USER_TABLE);
        db.execSQL(CREATE_PLAN_UNIT_TABLE);
        db.execSQL(CREATE_WORK_TABLE);
        db.execSQL(CREATE_WORK_ASSET_TABLE);
        db.execSQL(CREATE_WORK_STAGE_TABLE);
        db.execSQL(CREATE_WORK_DETAILS_SAVE_TABLE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Every table is dropped, including queued work details that were not uploaded, and
        // onCreate then rebuilds them empty.
        db.execSQL("DROP TABLE IF EXISTS "+ USER_TABLE);
        db.execSQL("DROP TABLE IF EXISTS "+ PLAN_UNIT_TABLE);
        db.execSQL("DROP TABLE IF EXISTS "+ WORK_TABLE);
        db.execSQL("DROP TABLE IF EXISTS "+ WORK_ASSET_TABLE);
        db.execSQL("DROP TABLE IF EXISTS "+ WORK_STAGE_TABLE);
        db.execSQL("DROP TABLE IF EXISTS "+ WORK_DETAILS_SAVE_TABLE);
        onCreate(db);
    }

    /**
     * @return Writable Database
     */
    public SQLiteDatabase getWritableDb() {
        // Callers pass the returned handle into the query and insert methods below and close it
        // with closeDb when they are done.
        return getWritableDatabase();
    }

    /**
     * @return Readable Database
     */
    public SQLiteDatabase getReadableDb() {
        return getReadableDatabase();
    }

    public void closeDb(SQLiteDatabase db) {
        // Closes only the handle that is passed in. A later getWritableDb or getReadableDb call
        // opens the database again.
        db.close();
    }

    //check User Id Exist
    public boolean checkuserIdExist(String userId, SQLiteDatabase sqLiteDatabase) {
        // Only the row count is used: any row with this userid gives true, and an empty table
        // gives false.
        String countQuery = "SELECT * FROM " + USER_TABLE + " WHERE " + USER_ID_COLUMN + " = ?";
        Cursor cursor = sqLiteDatabase.rawQuery(countQuery, new String[] {String.valueOf(userId)});
        int cnt = cursor.getCount();
        if (cnt <= 0) {
            cursor.close();
            return false;
        }
        cursor.close();
        return true;
    }

    /**
     * Returns the matching userid only when exactly one row has this username and password; no
     * match, or several matches, returns null.
     */
    public String checkuserExist(String userName, String password, SQLiteDatabase sqLiteDatabase) {
        String userId = null;
        String[] selectionArgs = new String[] { userName, password };
        String countQuery = "SELECT  " + USER_ID_COLUMN
                + " FROM " + USER_TABLE
                + " WHERE " + USER_NAME_COLUMN + " = ?"
                + " AND " + PASSWORD_COLUMN + " = ?";
        Cursor cursor = sqLiteDatabase.rawQuery(countQuery, selectionArgs);
        int cnt = cursor.getCount();
        if (cnt == 1) {
            cursor.moveToFirst();
            // Position 0 holds userid, because it is the only column selected.
            userId = cursor.getString(0); // get physical users id based in order of columns selected.
        }
        cursor.close();
        return userId;
    }

    /**
     * True when at least one work row exists for this plan unit code and year.
     */
    public boolean checkPlanunitCdInWorkTable(Integer planUnitCode, String planYear, SQLiteDatabase sqLiteDatabase) {
        String countQuery = "SELECT * FROM " + WORK_TABLE
                + " WHERE " + PLAN_UNIT_CODE_COLUMN + " = ?"
                + " AND " + PLANYEAR_COLUMN + " = ?";
        // The code is bound as text, for example "12". It still matches the INTEGER column because
        // SQLite gives the column's numeric affinity to the compared value.
        Cursor cursor = sqLiteDatabase.rawQuery(countQuery, new String[] {planUnitCode.toString(), planYear});
        int cnt = cursor.getCount();
        if (cnt <= 0) {
            cursor.close();
            return false;
        }
        cursor.close();
        return true;
    }

    /**
     * True when any captured record is still queued in the save table, whatever its plan unit or
     * year.
     */
    public boolean checkWorkExistForSync(SQLiteDatabase sqLiteDatabase) {
        String countQuery = "SELECT * FROM " + WORK_DETAILS_SAVE_TABLE + " ";
        Cursor cursor = sqLiteDatabase.rawQuery(countQuery, null);
        int cnt = cursor.getCount();
        if (cnt <= 0) {
            cursor.close();
            return false;
        }
        cursor.close();
        return true;
    }


    /**
     * The code is inserted into the SQL as a number, so plan unit 12 gives "planunitcode =12".
     */
    public boolean checkPlanUnitCdExist(Integer planUnitCode, SQLiteDatabase sqLiteDatabase) {
        String countQuery = "SELECT * FROM " + PLAN_UNIT_TABLE + " WHERE " + PLAN_UNIT_CODE_COLUMN + " =" + planUnitCode;
        Cursor cursor = sqLiteDatabase.rawQuery(countQuery, null);
        int cnt = cursor.getCount();
        if (cnt <= 0) {
            cursor.close();
            return false;
        }
        cursor.close();
        return true;
    }

    public boolean checkWorkExist(SQLiteDatabase sqLiteDatabase) {
        String countQuery = "SELECT * FROM " + WORK_TABLE;
        Cursor cursor = sqLiteDatabase.rawQuery(countQuery, null);
        int cnt = cursor.getCount();
        if (cnt <= 0) {
            cursor.close();
            return false;
        }
        cursor.close();
        return true;
    }

    /**
     * Names are not unique in the plan unit table, so the code is returned only when exactly one
     * row has this name; no match or several matches returns an empty string.
     */
    public String getPlanUnitCd(String planUnitName, SQLiteDatabase sqLiteDatabase) {
        String planUnitCode = "";
        String countQuery = "SELECT " + PLAN_UNIT_CODE_COLUMN + " FROM " + PLAN_UNIT_TABLE + " WHERE " + PLAN_UNIT_NAME_COLUMN + " = ?";
        Cursor cursor = sqLiteDatabase.rawQuery(countQuery, new String[] {String.valueOf(planUnitName)});
        int cnt = cursor.getCount();
        if (cnt == 1) {
            cursor.moveToFirst();
            planUnitCode = cursor.getString(cursor.getColumnIndex(PLAN_UNIT_CODE_COLUMN));
        }
        cursor.close();
        return planUnitCode;
    }

    // Adding user details
    public void addUserDetails(UserEntity userEntity, SQLiteDatabase sqLiteDatabase) {
            // If the userid already exists, SQLiteDatabase.insert logs the conflict and returns -1
            // rather than throwing, so the stored row stays unchanged.
            ContentValues values = new ContentValues();
            values.put(USER_ID_COLUMN, userEntity.getUserid());
            values.put(USER_NAME_COLUMN, userEntity.getUsername());
            values.put(PASSWORD_COLUMN, userEntity.getPassword());
            sqLiteDatabase.insert(USER_TABLE, null, values);
    }

// Add Plan Unit General
    public void addPlanunit(List<MPlanUnit> PlanList, String userName, SQLiteDatabase sqLiteDatabase) {
        // One ContentValues object serves every row. Each pass puts the same three keys again, so
        // no value is carried over from the row before.
        ContentValues initialValues = new ContentValues();
        for (MPlanUnit mPlanUnit : PlanList) {
            // The userName argument goes into the userid column, and getplanUnitList filters on
            // that same column, so both calls need the same value.
            initialValues.put(USER_ID_COLUMN, userName);
            initialValues.put(PLAN_UNIT_NAME_COLUMN, mPlanUnit.getPlanUnitName());
            initialValues.put(PLAN_UNIT_CODE_COLUMN, mPlanUnit.getPlanUnitCode());
            // An already-stored plan unit code makes this insert return -1, and the loop goes on
            // with the next unit.
            sqLiteDatabase.insert(PLAN_UNIT_TABLE, null, initialValues);
        }
    }

// get Unit Plan List
public List<PlanunitEntity> getplanUnitList(String userId, SQLiteDatabase sqLiteDatabase) {
    List<PlanunitEntity> PlanList = new ArrayList<>();
    // Select All Query
    String selectQuery = "SELECT  * FROM " + PLAN_UNIT_TABLE + " WHERE "+ USER_ID_COLUMN + " = ?";
    Cursor cursor = sqLiteDatabase.rawQuery(selectQuery, new String[] {String.valueOf(userId)});
    // looping through all rows and adding to list
    if (cursor.moveToFirst()) {
        do {
            PlanunitEntity plan = new PlanunitEntity();
            // Positions follow the table layout: 0 is planunitcode, 1 is userid and 2 is
            // planunitname.
            plan.setPlanUnitCode(Integer.parseInt(cursor.getString(0)));
            plan.setPlanUnitName(cursor.getString(2));
            // Rows from this method carry retVal 0, while the year, work, asset, location and
            // stage lists below set 2.
            plan.setRetVal(0);
            // Adding plan unit to list
            PlanList.add(plan);
        } while (cursor.moveToNext());
    }
    // return plan unit list
    cursor.close();
    return PlanList;
}

// Get Years of Work
public List<PlanunitEntity> getYearList(SQLiteDatabase sqLiteDatabase) {
    List<PlanunitEntity> YearList = new ArrayList<>();
    // DISTINCT runs over every work row, whatever its plan unit. For example, years 2020, 2020 and
    // 2021 give a list of two entries.
    String selectQuery = "SELECT  DISTINCT " + PLANYEAR_COLUMN + " FROM " + WORK_TABLE   ;
    Cursor cursor = sqLiteDatabase.rawQuery(selectQuery, null);
    // looping through all rows and adding to list
    if (cursor.moveToFirst()) {
        do {
            PlanunitEntity plan = new PlanunitEntity();
            // Only value is filled; name keeps the default that PlanunitEntity gives it.
            plan.setValue(cursor.getString(0));
            plan.setRetVal(2);
            // Adding year to list
            YearList.add(plan);
        } while (cursor.moveToNext());
    }
    // return year list
    cursor.close();
    return YearList;
}

// Get WorkList against Plan Unit Code
    public List<PlanunitEntity> getWorkList(Integer planUnitCode, String planyear, SQLiteDatabase sqLiteDatabase) {
        List<PlanunitEntity> workList = new ArrayList<>();
        // Select All Query
        String selectQuery = "SELECT  * FROM " + WORK_TABLE + " WHERE "+ PLAN_UNIT_CODE_COLUMN + " ='" + planUnitCode + "' AND " + PLANYEAR_COLUMN + " = ?" ;
        Cursor cursor = sqLiteDatabase.rawQuery(selectQuery, new String[] {String.valueOf(planyear)});
        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
                PlanunitEntity plan = new PlanunitEntity();
                // Position 0 is workcode and becomes the entry's name; position 1 is workname and
                // becomes its value.
                plan.setName(Integer.parseInt(cursor.getString(0)));
                plan.setValue(cursor.getString(1));
                plan.setRetVal(2);
                // Adding work to list
                workList.add(plan);
            } while (cursor.moveToNext());
        }
        // return work list
        cursor.close();
        return workList;
    }

// Get Work Object list against Plan Unit Code & Year
public List<WorkListEntity> getWorkObjList(Integer planUnitCode, String planyear, SQLiteDatabase sqLiteDatabase) {
    List<WorkListEntity> workList = new ArrayList<>();
    // For each saved record, the correlated subquery looks up the work name whose workcode matches
    // that record. If no work row matches, the name is null.
    String selectQuery =
            "select" +
                    "("
                    + "select"
                    + " " + WORK_NAME_COLUMN + " from " + WORK_TABLE + " as wt" + " where wt." + WORK_CODE_COLUMN + "= wst." + WORK_CODE_COLUMN
                    + ") " + WORK_NAME_COLUMN + ","
            + WORK_CODE_COLUMN + ","
            + REMARK_COLUMN + ","
            + IMAGE_COLUMN + ","
            + ID_COLUMN
                + " from " + WORK_DETAILS_SAVE_TABLE + " as wst "
                    + " WHERE "+ PLAN_UNIT_CODE_COLUMN + " ='" + planUnitCode + "'"
                    + " AND " + PLANYEAR_COLUMN + " = ?" ;
    Cursor cursor = sqLiteDatabase.rawQuery(selectQuery, new String[] {String.valueOf(planyear)});
    // looping through all rows and adding to list
    if (cursor.moveToFirst()) {
        do {
            WorkListEntity workListEntity = new WorkListEntity();
            workListEntity.setWorkName(cursor.getString(0));
            workListEntity.setWorkCode(cursor.getString(1));
            // The image column is found by name, but the other fields are read by their position
            // in the select list.
            byte[] image = cursor.getBlob(cursor.getColumnIndex(IMAGE_COLUMN));
            workListEntity.setImg(image);
            // Position 4 is the saved record's id, and it is stored through setWorkPlaceCount.
            workListEntity.setWorkPlaceCount(cursor.getString(4));
            // Adding work to list
            workList.add(workListEntity);
        } while (cursor.moveToNext());
    }
    // return work list
    cursor.close();
    return workList;
}


    // Get Asset List against Work Code
    public List<PlanunitEntity> getAssetList(Integer workCode, SQLiteDatabase sqLiteDatabase) {
        List<PlanunitEntity> assetList = new ArrayList<>();
        // Select All Query
        String selectQuery = "SELECT  * FROM " + WORK_ASSET_TABLE + " WHERE "+ WORK_CODE_COLUMN + " ='" + workCode + "'" ;
        Cursor cursor = sqLiteDatabase.rawQuery(selectQuery, null);
        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
                PlanunitEntity plan = new PlanunitEntity();
                // Position 0 is assetcode and position 1 is assetname.
                plan.setName(Integer.parseInt(cursor.getString(0)));
                plan.setValue(cursor.getString(1));
                plan.setRetVal(2);
                // Adding asset to list
                assetList.add(plan);
            } while (cursor.moveToNext());
        }
        // return asset list
        cursor.close();
        return assetList;
    }

    // Get Loaction List against Asset Code
    public List<PlanunitEntity> getAssetLocList(Integer assetCode, SQLiteDatabase sqLiteDatabase) {
        List<PlanunitEntity> assetLocList = new ArrayList<>();
        // Select All Query
        String selectQuery = "SELECT  * FROM " + WORK_ASSET_TABLE + " WHERE "+ ASSET_CODE_COLUMN + " ='" + assetCode + "'" ;
        Cursor cursor = sqLiteDatabase.rawQuery(selectQuery, null);
        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
                PlanunitEntity plan = new PlanunitEntity();
                // Position 7 is locationcode and position 8 is locationname in the asset table's
                // column order.
                plan.setName(Integer.parseInt(cursor.getString(7)));
                plan.setValue(cursor.getString(8));
                plan.setRetVal(2);
                // Adding location to list
                assetLocList.add(plan);
            } while (cursor.moveToNext());
        }
        // return location list
        cursor.close();
        return assetLocList;
    }

    // Get Stage Name List against Asset Code
    public List<PlanunitEntity> getStageList(Integer assetCode, SQLiteDatabase sqLiteDatabase) {
        List<PlanunitEntity> stageNameList = new ArrayList<>();
        // Select All Query
        String selectQuery = "SELECT  * FROM " + WORK_STAGE_TABLE + " WHERE "+ ASSET_CODE_COLUMN + " ='" + assetCode + "'" ;
        Cursor cursor = sqLiteDatabase.rawQuery(selectQuery, null);
        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
                PlanunitEntity plan = new PlanunitEntity();
                // Position 1 is stagecode and position 2 is stagename.
                plan.setName(Integer.parseInt(cursor.getString(1)));
                plan.setValue(cursor.getString(2));
                plan.setRetVal(2);
                // Adding stage to list
                stageNameList.add(plan);
            } while (cursor.moveToNext());
        }
        // return stage list
        cursor.close();
        return stageNameList;
    }

//  Add Work Details
    public void addWorkDtl(List<CustomWebServiceEntity> workList, SQLiteDatabase sqLiteDatabase) {
        // The ContentValues object is reused for every row, and all eight keys are put again on
        // each pass.
        ContentValues initialValues = new ContentValues();
         for (CustomWebServiceEntity work : workList) {
             // The entity's name carries the work code and its value carries the work name. A
             // repeated workcode is refused, and insert returns -1 for that row.
             initialValues.put(WORK_CODE_COLUMN, work.getName());
             initialValues.put(WORK_NAME_COLUMN, work.getValue());
             initialValues.put(WORK_DESC_COLUMN, work.getDescription());
             initialValues.put(PLANYEAR_COLUMN, work.getPlanYear());
             initialValues.put(PLAN_UNIT_CAT_COLUMN, work.getPlanUnitCategory());
             initialValues.put(PLAN_UNIT_TYPE_COLUMN, work.getPlanUnitType());
             initialValues.put(PLAN_UNIT_CODE_COLUMN, work.getPlanUnitCode());
             // getAstUntTyp fills assetuntcode, which getPlanUnitType reads back later.
             initialValues.put(ASSET_UNIT_CODE_COLUMN, work.getAstUntTyp());
             sqLiteDatabase.insert(WORK_TABLE, null, initialValues);
        }
    }

    // Add Asset Details
    public void addAssetDtl(List<CustomWebServiceEntity> assetList, SQLiteDatabase sqLiteDatabase) {
        ContentValues initialValues = new ContentValues();
        for (CustomWebServiceEntity work : assetList) {
            // A repeated assetcode is refused by the primary key, so the first row stored for an
            // asset is the one that stays.
            initialValues.put(ASSET_CODE_COLUMN, work.getAssetCode());
            initialValues.put(ASSET_NAME_COLUMN, work.getAssetName());
            initialValues.put(WORK_CODE_COLUMN, work.getWorkCode());
            // The coverage type is stored in the assetlocation column.
            initialValues.put(ASSET_LOCATION_COLUMN, work.getCoverageType());
            initialValues.put(LOCATION_CAT_COLUMN, work.getLocationCategory());
            initialValues.put(LOCATION_TYPE_COLUMN, work.getLocationType());
            // For asset rows, name and value carry the location code and the location name.
            initialValues.put(LOCATION_CODE_COLUMN, work.getName());
            initialValues.put(LOCATION_NAME_COLUMN, work.getValue());
            initialValues.put(PLAN_UNIT_CAT_COLUMN, work.getPlanUnitCategory());
            initialValues.put(PLAN_UNIT_TYPE_COLUMN, work.getPlanUnitType());
            initialValues.put(PLAN_UNIT_CODE_COLUMN, work.getPlanUnitCode());
            initialValues.put(PLANYEAR_COLUMN, work.getPlanYear());
            sqLiteDatabase.insert(WORK_ASSET_TABLE, null, initialValues);
        }
    }

    // Add Work Stage details
    public void addWorkStage(List<CustomWebServiceEntity> stageList, SQLiteDatabase sqLiteDatabase) {
        ContentValues initialValues = new ContentValues();
        for (CustomWebServiceEntity work : stageList) {
            initialValues.put(ASSET_CODE_COLUMN, work.getAssetCode());
            // For stage rows, name and value carry the stage code and the stage name.
            initialValues.put(STAGE_CODE_COLUMN, work.getName());
            initialValues.put(STAGE_NAME_COLUMN, work.getValue());
            initialValues.put(PLAN_UNIT_CODE_COLUMN, work.getPlanUnitCode());
            initialValues.put(PLANYEAR_COLUMN, work.getPlanYear());
            sqLiteDatabase.insert(WORK_STAGE_TABLE, null, initialValues);
        }
    }

     //Delete single User and it's Plan Unit from Table
    public void deleteUserTable(String userId, SQLiteDatabase sqLiteDatabase) {
        // Removes the user's login row, then every plan unit row stored under the same userid.
        sqLiteDatabase.delete(USER_TABLE, USER_ID_COLUMN + "=?", new String[]{userId});
        sqLiteDatabase.delete(PLAN_UNIT_TABLE, USER_ID_COLUMN + " = ? ", new String[]{userId});
    }

    //Delete work, asset and stage rows of a plan unit and year, and all saved work details
    public boolean clearRecord(String planUnitCd, String planYear, SQLiteDatabase sqLiteDatabase) {
        // Stays false unless all three deletes succeed and each one removes at least one row.
        boolean flag = false;
        try {
            int workRows = sqLiteDatabase.delete(WORK_TABLE,
                    PLAN_UNIT_CODE_COLUMN + " = ?" + " AND " + PLANYEAR_COLUMN + "=?",
                    new String[]{planUnitCd, planYear});
            int assetRows = sqLiteDatabase.delete(WORK_ASSET_TABLE,
                    PLAN_UNIT_CODE_COLUMN + " = ?" + " AND " + PLANYEAR_COLUMN + "=?",
                    new String[]{planUnitCd, planYear});
            int stageRows = sqLiteDatabase.delete(WORK_STAGE_TABLE,
                    PLAN_UNIT_CODE_COLUMN + " = ?" + " AND " + PLANYEAR_COLUMN + "=?",
                    new String[]{planUnitCd, planYear});
            // This empties the whole save table, whatever the plan unit or year, and the number of
            // rows it removes has no effect on the result.
            sqLiteDatabase.execSQL("delete from "+ WORK_DETAILS_SAVE_TABLE);
            // Example: deleting 3 work rows, 5 asset rows and 0 stage rows returns false, even
            // though 8 rows were deleted.
            if (workRows > 0 && assetRows > 0 && stageRows > 0) {
                flag = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return flag;
    }

    /**
     * Same deletes as clearRecord, but the queued work details in the save table are kept.
     */
    public boolean clearExistRecord(String planUnitCd, String planYear, SQLiteDatabase sqLiteDatabase) {
        boolean flag = false;
        try {
            int workRows = sqLiteDatabase.delete(WORK_TABLE, PLAN_UNIT_CODE_COLUMN + " = ?" + " AND " + PLANYEAR_COLUMN + "=?", new String[]{planUnitCd, planYear});
            int assetRows = sqLiteDatabase.delete(WORK_ASSET_TABLE, PLAN_UNIT_CODE_COLUMN + " = ?" + " AND " + PLANYEAR_COLUMN + "=?", new String[]{planUnitCd, planYear});
            int stageRows = sqLiteDatabase.delete(WORK_STAGE_TABLE, PLAN_UNIT_CODE_COLUMN + " = ?" + " AND " + PLANYEAR_COLUMN + "=?", new String[]{planUnitCd, planYear});
            // As in clearRecord, the result is true only when every one of the three deletes
            // removed at least one row.
            if (workRows > 0 && assetRows > 0 && stageRows > 0) {
                flag = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return flag;
    }


    /**
     * Counts the queued records with the entity's plan unit code, work code and year, and returns
     * false when the count is exactly five.
     */
    public boolean ExistRecordMoreThenFive(SQLiteDatabase sqLiteDatabase, SaveWorkDetailsEntity workDetailsEntity)
    {
        boolean flag = true;
        long savedRows = 0;
        try{
            String selectQuery = "SELECT  * FROM " + WORK_DETAILS_SAVE_TABLE + " WHERE "+ PLAN_UNIT_CODE_COLUMN + " = ?"
                    + " AND " + WORK_CODE_COLUMN + "= ?"
                    + " AND " + PLANYEAR_COLUMN + "= ?";
            // All three values are bound as strings, and the INTEGER columns still match them
            // through affinity.
            Cursor cursor = sqLiteDatabase.rawQuery(selectQuery, new String[] {
                    String.valueOf(workDetailsEntity.getPlanunitCode()),
                    String.valueOf(workDetailsEntity.getWorkCode()),
                    String.valueOf(workDetailsEntity.getPlanYear())});
            // counting the saved rows
            if (cursor.moveToFirst()) {
                // Steps through the cursor to count rows, which gives the same number as
                // cursor.getCount().
                do {
                    savedRows++;
                } while (cursor.moveToNext());
            }
            cursor.close();
            // Example: 4 saved rows give true and 5 give false.
            if(savedRows == 5){
                flag = false;
            }

        } catch (Exception e) {
            // A query failure is printed, and the method returns true.
            e.printStackTrace();
        }
        return flag;
    }

    //Save Work Details into SQLite
    public long saveWorkData(SQLiteDatabase sqLiteDatabase, SaveWorkDetailsEntity workDetailsEntity){

        // Holds the new row id from insert, or -1 if insert fails, for example when the image is
        // null and breaks the NOT NULL rule.
        long rtid = 0;
        ContentValues initialValues = new ContentValues();

        initialValues.put(PLAN_UNIT_CODE_COLUMN, workDetailsEntity.getPlanunitCode());
        initialValues.put(PLANYEAR_COLUMN, workDetailsEntity.getPlanYear());
        initialValues.put(WORK_CODE_COLUMN, workDetailsEntity.getWorkCode());
        initialValues.put(ASSET_CODE_COLUMN, workDetailsEntity.getAssetCode());
        initialValues.put(LOCATION_CODE_COLUMN, workDetailsEntity.getLocationCode());
        initialValues.put(STAGE_CODE_COLUMN, workDetailsEntity.getStageCode());
        initialValues.put(REMARK_COLUMN, workDetailsEntity.getRemark());
        initialValues.put(IMAGE_COLUMN, workDetailsEntity.getImage());
        initialValues.put(MUL_GEO_TAG_COLUMN, workDetailsEntity.getMulGgeotag());
        initialValues.put(IP_ADDRESS_COLUMN, workDetailsEntity.getIpAddress());
        initialValues.put(IMEI_NO_COLUMN, workDetailsEntity.getImeiNumber());

        // Every new record is stored with activestatus set to the text "true".
        initialValues.put(ACTIVE_STATUS_COLUMN, "true");
        initialValues.put(PHOTO_LONG_COLUMN, workDetailsEntity.getPhotoLongitude());
        initialValues.put(PHOTO_LAT_COLUMN, workDetailsEntity.getPhotoLatitude());
        initialValues.put(PHOTO_ACUR_COLUMN, workDetailsEntity.getPhotoAccuracy());
        initialValues.put(CAPTURE_TIME_COLUMN, workDetailsEntity.getCaptureTime());
        initialValues.put(UPLOAD_SYNC_TIME, workDetailsEntity.getUploadOrSyncTime());
        // insert catches SQL errors itself and returns -1, so the caller must check the returned
        // value to know whether the row was stored.
        rtid = sqLiteDatabase.insert(WORK_DETAILS_SAVE_TABLE, null, initialValues);

        return rtid;

    }

    //Get record which to be uploaded online
    public List<SaveWorkDetailsEntity> getAllWorkDataToUpload(SQLiteDatabase sqLiteDatabase){

        // Builds one SaveWorkDetailsEntity per queued row, in the order the query returns them,
        // with no filter on plan unit or year.
        List<SaveWorkDetailsEntity> wdListData = new ArrayList<>();
        SaveWorkDetailsEntity workDetailsEntity;

        String selectQuery = "SELECT  * FROM " + WORK_DETAILS_SAVE_TABLE;
        Cursor cursor = sqLiteDatabase.rawQuery(selectQuery, null);
        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
                workDetailsEntity = new SaveWorkDetailsEntity();
                // Positions follow the save table: 0 id, 3 workcode, 5 locationcode, 6 stagecode,
                // 7 remark. Positions 1, 2, 4 and 17 are not read.
                workDetailsEntity.setTableID(cursor.getInt(0));
                workDetailsEntity.setWorkCode(cursor.getInt(3));
                workDetailsEntity.setLocationCode(cursor.getInt(5));
                workDetailsEntity.setStageCode(cursor.getInt(6));
                workDetailsEntity.setRemark(cursor.getString(7));
                // The blob at position 8 is looked up by name.
                byte[] photo = cursor.getBlob(cursor.getColumnIndex(IMAGE_COLUMN));
                workDetailsEntity.setImage(photo);
                workDetailsEntity.setMulGgeotag(cursor.getString(9));
                workDetailsEntity.setIpAddress(cursor.getString(10));
                workDetailsEntity.setImeiNumber(cursor.getString(11));
                workDetailsEntity.setUploadOrSyncTime(cursor.getString(12));
                workDetailsEntity.setCaptureTime(cursor.getString(13));
                // Longitude, latitude and accuracy are stored as text and parsed back into doubles
                // here.
                workDetailsEntity.setPhotoLongitude(Double.parseDouble(cursor.getString(14)));
                workDetailsEntity.setPhotoLatitude(Double.parseDouble(cursor.getString(15)));
                workDetailsEntity.setPhotoAccuracy(Double.parseDouble(cursor.getString(16)));
                // Adding Object to list
                wdListData.add(workDetailsEntity);
            } while (cursor.moveToNext());
        }
        // return Work Details list
        cursor.close();
        return wdListData;
    }

    //Delete Single Row from Table
    public void deleteRow(Integer id, String tName, SQLiteDatabase sqLiteDatabase) {
        try {
            // Works on any table name given, as long as that table has an id column. A SQL error
            // is printed rather than thrown.
            sqLiteDatabase.execSQL("DELETE FROM "+tName+" WHERE "+ ID_COLUMN +"="+id);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

 //Get Image
public byte[] retreiveImageFromDB(SQLiteDatabase sqLiteDatabase) {
    // Sorting by id, highest first, with a limit of "1" returns the image of the most recently
    // inserted record. An empty table gives null.
    Cursor cur = sqLiteDatabase.query(true, WORK_DETAILS_SAVE_TABLE, new String[]{IMAGE_COLUMN}, null,
            null, null, null, ID_COLUMN + " DESC", "1");
    if (cur.moveToFirst()) {
        byte[] blob = cur.getBlob(cur.getColumnIndex(IMAGE_COLUMN));
        cur.close();
        return blob;
    }
    cur.close();
    return null;
}

    public void clearTable(SQLiteDatabase sqLiteDatabase) {
        // Removes every plan unit row for all users; the other tables are left as they are.
        sqLiteDatabase.delete(PLAN_UNIT_TABLE, null, null);
    }

    //Copies the asset database into place when no database file exists on the device yet
    public void createDataBase() throws IOException {
        // The copy from assets runs only when no database file exists yet at the context's
        // database path.
        boolean dbExist = checkDataBase();

        if (!dbExist) {
            // Opening the helper first creates the database file and its directory, so
            // copyDataBase can open its output path and then overwrite the file.
            SQLiteDatabase readableDatabase = this.getReadableDatabase();

            try {

                // An IOException from the copy is printed and not rethrown, so the caller cannot
                // tell that the copy failed.
                copyDataBase();
                readableDatabase.close();

            } catch (IOException e) {
                e.printStackTrace();

            }
        }

    }

    /**
     * Check if the database file exists.
     * @return true if it exists, false if it doesn't
     */
    public boolean checkDataBase() {
        File dbFile = null;
        try {
            // getDatabasePath returns the File where the context keeps a database with this name,
            // whether or not that file exists yet.
            dbFile = myContext.getDatabasePath(DATABASE_NAME);
        } catch (SQLiteException e) {
        }

        // Only the file's presence is checked; its contents and schema are not examined.
        return dbFile.exists();
    }

    /**
     * Copies your database from your local assets-folder to the database in the
     * system folder, from where it can be accessed and handled.
     * This is done by transferring bytestream.
     */
    private void copyDataBase() throws IOException {

        //Open your local db as the input stream
        InputStream myInput = myContext.getAssets().open(DATABASE_NAME);

        // Path to the db
        String outFileName = "/data/data/" + myContext.getPackageName() + "/databases/" + DATABASE_NAME;

        //Open the db as the output stream
        OutputStream myOutput = new FileOutputStream(outFileName);

        //transfer bytes from the inputfile to the outputfile
        byte[] buffer = new byte[1024];
        int length;
        // read returns -1 at the end of the stream, which ends the loop. Each pass writes only the
        // bytes actually read, up to 1024.
        while ((length = myInput.read(buffer)) > 0) {
            myOutput.write(buffer, 0, length);
        }

        //Close the streams
        myOutput.flush();
        // The output is flushed and closed before the input, so the copied file is complete on
        // disk.
        myOutput.close();
        myInput.close();

    }

    public void openDataBase() throws SQLException {

        //Open the database
        String myPath = DB_FULL_PATH;
        // Opens the file read-only at the fixed path and keeps the handle in myDataBase; it throws
        // SQLException if the file cannot be opened.
        myDataBase = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.OPEN_READONLY);

    }

    /**
     * Static, so it can check any open database without a helper instance.
     */
    public static boolean columnExistsInTable(SQLiteDatabase sqLiteDatabase, String table_name,
                                              String col) {
        Cursor cursor = null;
        try {
            // LIMIT 0 returns no rows, but the cursor still carries the table's column names.
            String query = "SELECT * FROM " + table_name + " LIMIT 0";
            cursor = sqLiteDatabase.rawQuery(query, null);
            // getColumnIndex returns -1 when the name is not among the columns.
            if (cursor.getColumnIndex(col) != -1) {
                return true;
            }
            return false;
        } catch (SQLiteException ee) {
            // A missing table makes rawQuery throw SQLiteException, which is reported as false;
            // the finally block still closes the cursor.
            return false;
        } finally {
            if (cursor != null)
                cursor.close();
        }
    }


    /**
     * Returns a flat list of three strings per matching row: work name, year, then plan unit code.
     * Since workcode is the primary key, the list holds either 0 or 3 entries.
     */
    public ArrayList<String> getWorkObj(Integer workCode, SQLiteDatabase sqLiteDatabase) {
        ArrayList<String> workArrayList = new ArrayList<String>();
        String selectQuery = "SELECT  " + WORK_NAME_COLUMN + "," + PLANYEAR_COLUMN + "," + PLAN_UNIT_CODE_COLUMN + " FROM " + WORK_TABLE + " WHERE "+ WORK_CODE_COLUMN + " ='" + workCode + "'" ;
        Cursor cursor = sqLiteDatabase.rawQuery(selectQuery, null);
        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
                // Appended in the order of the select list: index 0 is the name, 1 the year and 2
                // the plan unit code.
                workArrayList.add(cursor.getString(0));
                workArrayList.add(cursor.getString(1));
                workArrayList.add(cursor.getString(2));
            } while (cursor.moveToNext());
        }
        // return work details list
        cursor.close();
        return workArrayList;
    }

    public String getPlanUnitName(String planUnitCode, SQLiteDatabase sqLiteDatabase) {
        // planunitcode is the primary key, so at most one row matches, and no match returns null.
        String selectQuery = "SELECT  " + PLAN_UNIT_NAME_COLUMN + " FROM " + PLAN_UNIT_TABLE + " WHERE "+ PLAN_UNIT_CODE_COLUMN + " = ?" ;
        Cursor cursor = sqLiteDatabase.rawQuery(selectQuery, new String[] {String.valueOf(planUnitCode)});
        String planUnitName = null;
        // keeps the name of the last matching row
        if (cursor.moveToFirst()) {
            do {
                planUnitName = cursor.getString(0);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return planUnitName;
    }

    public Integer getPlanUnitType(Integer workCode, SQLiteDatabase sqLiteDatabase) {
        // Reads the assetuntcode value stored by addWorkDtl for this work code.
        String selectQuery = "SELECT  " + ASSET_UNIT_CODE_COLUMN + " FROM " + WORK_TABLE + " WHERE "+ WORK_CODE_COLUMN + " ='" + workCode + "'" ;
        Cursor cursor = sqLiteDatabase.rawQuery(selectQuery, null);
        String assetUnitCode = null;
        // keeps the code of the last matching row
        if (cursor.moveToFirst()) {
            do {
                assetUnitCode = cursor.getString(0);
            } while (cursor.moveToNext());
        }
        cursor.close();
        // The stored text is parsed into an Integer, so a stored value of "3" returns 3.
        return Integer.parseInt(assetUnitCode);
    }
}
