/*
 * Keeps a local SQLite store of two tables, one of ReportEmployee rows and one of States rows,
 * through Android's SQLiteOpenHelper. Rows go in one at a time through addEmployee and addStates.
 * They come out as model objects through getEmployee, getAllEmployees and getAllStates.
 * deleteAllRows empties both tables but keeps them. Each id is stored as an INTEGER key but
 * travels as a String in the model classes, so it is parsed on the way in and read back with
 * getString on the way out.
 */
package com.ixlador.hpclenalytics.model;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * The helper creates nothing until the first getReadableDatabase or getWritableDatabase call. That
 * call runs onCreate on a new file, or onUpgrade when the stored version is lower than
 * DATABASE_VERSION.
 */
public class DatabaseHandler extends SQLiteOpenHelper {


    // All Static variables
    // Database Version
    private static final int DATABASE_VERSION = 2;

    // Database Name
    private static final String DATABASE_NAME = "ixlador";

    // Table names
    private static final String TABLE_EMPLOYEES = "ReportEmployee";
    private static final String TABLE_STATES = "States";

    // Employee table column names
    private static final String KEY_ID = "id";
    /**
     * Employee columns are listed in the order onCreate creates them, and getAllEmployees reads
     * them back by position 0 to 7 in this same order.
     */
    private static final String KEY_ORG_ID = "org_id";
    private static final String KEY_TRUCK_NO = "truck_no";
    private static final String KEY_TRANSPORTER_CODE = "transporter_code";
    private static final String KEY_ISACTIVE = "is_active";
    private static final String KEY_PLANT_CODE = "plant_code";
    private static final String KEY_VEHICLE_CAPACITY = "vehicle_capacity";
    private static final String KEY_ORG_COORDS = "org_coords";

    // States table column names
    private static final String KEY_STATE_ID = "state_id";
    /**
     * In the States table state_id is column 0 and state_name is column 1, the positions
     * getAllStates reads.
     */
    private static final String KEY_STATE_NAME = "state_name";


    public DatabaseHandler(Context context) {
        // The null argument selects the default cursor factory. DATABASE_VERSION is compared with
        // the version stored in the file to decide whether onUpgrade runs.
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    // Creating Tables
    @Override
    public void onCreate(SQLiteDatabase db) {
        // IF NOT EXISTS turns a second run over an existing table into a no-op instead of an
        // error. The id is INTEGER PRIMARY KEY and every other column is TEXT.
        String CREATE_EMPLOYEE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_EMPLOYEES + "("
                + KEY_ID + " INTEGER PRIMARY KEY, " + KEY_ORG_ID + " TEXT, "
                + KEY_TRUCK_NO + " TEXT, " + KEY_TRANSPORTER_CODE + " TEXT, "
                + KEY_ISACTIVE + " TEXT, " + KEY_PLANT_CODE + " TEXT"
                + ", " + KEY_VEHICLE_CAPACITY + " TEXT"
                + ", " + KEY_ORG_COORDS + " TEXT"
                + ")";
        db.execSQL(CREATE_EMPLOYEE_TABLE);
        String CREATE_STATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_STATES + "("
                + KEY_STATE_ID + " INTEGER PRIMARY KEY, " + KEY_STATE_NAME + " TEXT"
                + ")";
        db.execSQL(CREATE_STATE_TABLE);
    }

    // Upgrading database
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Drop older table if existed
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_EMPLOYEES);
        // Both tables are dropped and rebuilt empty, so any version upgrade discards every stored
        // employee and state row instead of migrating it.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_STATES);
        // Create tables again
        onCreate(db);
    }

    // Adding new employee
    public void addEmployee(ReportEmployee rpe) {
        // Each call opens a writable handle and closes it after its single insert, so inserting
        // many rows in a loop reopens the database for every row.
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        // Integer.parseInt needs the String id to be a plain decimal integer, so a null, blank or
        // non-numeric id throws NumberFormatException before anything is written. A row whose id
        // already exists is not inserted, and insert signals this by returning -1 rather than
        // throwing.
        values.put(KEY_ID, Integer.parseInt(rpe.getId()));
        values.put(KEY_ORG_ID, rpe.getOrg_id());
        values.put(KEY_TRUCK_NO, rpe.getTruck_no());
        values.put(KEY_TRANSPORTER_CODE, rpe.getTransporter_code());
        values.put(KEY_ISACTIVE, rpe.getIs_active());
        values.put(KEY_PLANT_CODE, rpe.getPlant_code());
        values.put(KEY_VEHICLE_CAPACITY, rpe.getVehicle_capacity());
        values.put(KEY_ORG_COORDS, rpe.getOrg_coords());

        // Inserting Row
        db.insert(TABLE_EMPLOYEES, null, values);
        //2nd argument is String containing nullColumnHack
        db.close();
    }

    public void addStates(States states) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        // The same parse rule as addEmployee applies here: a state_id of "7" is stored as the
        // integer 7, and non-numeric text throws before the insert.
        values.put(KEY_STATE_ID, Integer.parseInt(states.getState_id()));
        values.put(KEY_STATE_NAME, states.getState_name());

        // Inserting Row
        db.insert(TABLE_STATES, null, values);
        //2nd argument is String containing nullColumnHack
        db.close();
    }

    // Getting single employee
    ReportEmployee getEmployee(int id) {
        // If no row has this id, moveToFirst returns false and null is returned.
        SQLiteDatabase db = this.getReadableDatabase();

        // The id is bound through the ? placeholder as its decimal text. The explicit column list
        // fixes the positions read below, with 0 as id and 7 as org_coords.
        Cursor cursor = db.query(TABLE_EMPLOYEES, new String[]{KEY_ID,
                        KEY_ORG_ID, KEY_TRUCK_NO, KEY_TRANSPORTER_CODE, KEY_ISACTIVE, KEY_PLANT_CODE, KEY_VEHICLE_CAPACITY, KEY_ORG_COORDS}, KEY_ID + "=?",
                new String[]{String.valueOf(id)}, null, null, null, null);
        if (cursor != null && !cursor.moveToFirst()) {
            // The cursor is closed on this early-return path too, so a lookup that finds nothing
            // does not leave it open.
            cursor.close();
            return null;
        }

        // Constructor arguments follow the projection order above. The INTEGER id comes back
        // through getString as text, so 42 becomes "42".
        ReportEmployee employee = new ReportEmployee(cursor.getString(0),
                cursor.getString(1), cursor.getString(2), cursor.getString(3), cursor.getString(4), cursor.getString(5), cursor.getString(6), cursor.getString(7));
        cursor.close();
        // return employee
        return employee;
    }

    // Getting all employees
    public List<ReportEmployee> getAllEmployees() {
        List<ReportEmployee> employeeList = new ArrayList<ReportEmployee>();
        // Select All Query
        String selectQuery = "SELECT  * FROM " + TABLE_EMPLOYEES;

        SQLiteDatabase db = this.getWritableDatabase();
        // SELECT * returns columns in table order, so the indices below depend on the column order
        // in onCreate. Reordering the columns, or inserting one before org_coords, would shift
        // every later index.
        Cursor cursor = db.rawQuery(selectQuery, null);

        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            // moveToFirst is false on an empty table, so the loop is skipped and an empty list is
            // returned, never null.
            do {
                ReportEmployee employee = new ReportEmployee();
                employee.setId(cursor.getString(0));
                employee.setOrg_id(cursor.getString(1));
                employee.setTruck_no(cursor.getString(2));
                employee.setTransporter_code(cursor.getString(3));
                employee.setIs_active(cursor.getString(4));
                employee.setPlant_code(cursor.getString(5));
                employee.setVehicle_capacity(cursor.getString(6));
                employee.setOrg_coords(cursor.getString(7));
                // Adding employee to list
                employeeList.add(employee);
            } while (cursor.moveToNext());
        }
        cursor.close();

        // return employee list
        return employeeList;
    }

    public List<States> getAllStates() {
        List<States> statesList = new ArrayList<States>();
        // Select All Query
        String selectQuery = "SELECT  * FROM " + TABLE_STATES;

        SQLiteDatabase db = this.getWritableDatabase();
        // The result is read positionally, as in getAllEmployees, so it relies on state_id being
        // created before state_name.
        Cursor cursor = db.rawQuery(selectQuery, null);

        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
                States states = new States();
                states.setState_id(cursor.getString(0));
                states.setState_name(cursor.getString(1));
                // Adding state to list
                statesList.add(states);
            } while (cursor.moveToNext());
        }
        cursor.close();

        // return state list
        return statesList;
    }


    /**
     * DELETE removes the rows but keeps both table definitions, so later addEmployee and addStates
     * calls work without recreating anything. UserSession.logoutUser calls this method when it
     * clears a session.
     */
    public void deleteAllRows() {
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL("delete from " + TABLE_EMPLOYEES);
        db.execSQL("delete from " + TABLE_STATES);
    }
}
