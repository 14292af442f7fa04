package lorrerex.supersecurity.app.protector.pin.pattern.model;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds three tables: AppLock, Run_App and Intruder. Readers fetch columns by position, so the
 * column order in each CREATE statement is a contract.
 */
public class DBHelper extends SQLiteOpenHelper {

	// Database Version
	private static final int DATABASE_VERSION = 1;
	private static final String DATABASE_NAME = "Super_Security";
	private static final String TABLE_APP = "AppLock";
	private static final String TABLE_RUN_APP = "Run_App";
	private static final String TABLE_INTRUDER = "Intruder";

	// column names
	private static final String KEY_APP_NAME = "AppnName";
	private static final String KEY_APP_PACKAGE = "PackageName";
	private static final String KEY_STATUS = "Status";
	private static final String KEY_RUN_APP = "Package";
	private static final String KEY_IMAGE = "Image";
	private static final String KEY_DATE = "Date";
	private static final String KEY_TIME = "Time";
	private static final String KEY_ID = "id";

	// Database creation sql statement
	String CREATE_TABLE_APP = "CREATE TABLE " + TABLE_APP + "(" + KEY_ID
			+ " INTEGER PRIMARY KEY AUTOINCREMENT," + KEY_APP_NAME + " TEXT,"
			+ KEY_APP_PACKAGE + " TEXT," + KEY_STATUS + " TEXT" + ")";

	String CREATE_TABLE_RUN_APP = "CREATE TABLE " + TABLE_RUN_APP + "(" + KEY_ID
			+ " INTEGER PRIMARY KEY AUTOINCREMENT," + KEY_RUN_APP + " TEXT" +")";

	/**
	 * Column positions: id 0, Image 1, PackageName 2, Date 3, Time 4, Status 5. The intruder
	 * readers depend on this order.
	 */
	String CREATE_TABLE_INTRUDER = "CREATE TABLE " + TABLE_INTRUDER + "(" + KEY_ID
			+ " INTEGER PRIMARY KEY AUTOINCREMENT," + KEY_IMAGE + " TEXT,"
			+ KEY_APP_PACKAGE + " TEXT,"+KEY_DATE + " TEXT,"+KEY_TIME + " TEXT,"+KEY_STATUS + " TEXT" + ")";

	public DBHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// creating required tables
		db.execSQL(CREATE_TABLE_APP);
		db.execSQL(CREATE_TABLE_RUN_APP);
		db.execSQL(CREATE_TABLE_INTRUDER);
	}

	/**
	 * Raising DATABASE_VERSION calls this on existing installs. Because it does nothing, old
	 * tables keep their old columns.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	// Adding app data
	public void addAppInfo(Application app) {
		// Create and/or open the database for writing
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put(KEY_APP_NAME, app.getAppname());
		values.put(KEY_APP_PACKAGE, app.getApppackage());
		values.put(KEY_STATUS, app.getStatus());
		db.insert(TABLE_APP, null, values);
	}

	// Adding intruder data
	public void addIntruderInfo(Intruder i) {
		// Create and/or open the database for writing
		SQLiteDatabase db = this.getWritableDatabase();
		// If anything throws, setTransactionSuccessful is skipped, so endTransaction rolls back
		// the insert. The caller is not told it failed.
		db.beginTransaction();
		try {
			ContentValues values = new ContentValues();
			values.put(KEY_IMAGE, i.imgIntruder);
			values.put(KEY_APP_PACKAGE, i.getPacName());
			values.put(KEY_DATE, i.getDate());
			values.put(KEY_TIME, i.getTime());
			values.put(KEY_STATUS, i.getStatus());
			db.insert(TABLE_INTRUDER, null, values);
			db.setTransactionSuccessful();
		} catch (Exception e) {
			return;
		} finally {
			db.endTransaction();
		}
	}

	public void addRunApp(String pack) {
		// Create and/or open the database for writing
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put(KEY_RUN_APP, pack);
		db.insert(TABLE_RUN_APP, null, values);
	}

	public List<RunApp> dataRun() {
		List<RunApp> runApps = new ArrayList<RunApp>();
		// Select All Query
		String selectQuery = "SELECT * FROM " + TABLE_RUN_APP;
		SQLiteDatabase db = this.getWritableDatabase();
		Cursor cursor = db.rawQuery(selectQuery, null);

		// looping through all rows and adding to list
		while (cursor.moveToNext()) {
			RunApp runApp = new RunApp();
			runApp.setId(cursor.getString(0));
			runApp.setPacname(cursor.getString(1));
			// Adding run app to list
			runApps.add(runApp);
		}
		cursor.close();

		return runApps;
	}

	/**
	 * Matches on app name and package together. The single-argument overload matches on package
	 * alone.
	 */
	public boolean Exists(String app, String p_name) {
		SQLiteDatabase db = this.getReadableDatabase();
		// String.valueOf(null) yields the text "null", so a null argument matches that literal
		// string, not SQL NULL.
		Cursor cursor = db.rawQuery("select * from AppLock where AppnName=?"
				+ " and PackageName=?  ",
				new String[] { String.valueOf(app), String.valueOf(p_name) });
		boolean exist = (cursor.getCount() > 0);
		cursor.close();
		return exist;
	}

	/**
	 * Every AppLock row with this package is updated. Always returns true.
	 */
	public boolean UpdateAppStatus(String apppac, String status) {
		SQLiteDatabase db = this.getWritableDatabase();
		db.execSQL("update AppLock SET Status=? where PackageName=? ",
				new Object[] { String.valueOf(status), String.valueOf(apppac) });
		return true;
	}

	/**
	 * Only Status is filled on each returned Application. An unknown package gives an empty list.
	 */
	public List<Application> getStatusData(String appac) {
		List<Application> apps = new ArrayList<Application>();
		String selectQuery = "SELECT * FROM " + TABLE_APP
				+ " where PackageName=?";
		SQLiteDatabase db = this.getWritableDatabase();
		Cursor cursor = db.rawQuery(selectQuery, new String[] { String.valueOf(appac) });

		// looping through all rows and adding to list
		while (cursor.moveToNext()) {
			Application app = new Application();
			app.setStatus(cursor.getString(3));
			// Adding app to list
			apps.add(app);
		}
		cursor.close();

		return apps;

	}

	public boolean Exists(String pacname) {
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db
				.rawQuery("select * from AppLock where PackageName=? ",
						new String[] { String.valueOf(pacname) });
		boolean exist = (cursor.getCount() > 0);
		cursor.close();
		return exist;
	}

	/**
	 * Deletes the single Run_App row with this id, not the whole table.
	 */
	public void deleteRunApp(String id) {
		SQLiteDatabase myDB = this.getWritableDatabase();
		myDB.execSQL("delete from Run_App where id=?", new Object[] { String.valueOf(id) });
	}

	public void deleteIntruderData(String id) {
		SQLiteDatabase myDB = this.getWritableDatabase();
		myDB.execSQL("delete from Intruder where id=?", new Object[] { String.valueOf(id) });
	}

	/**
	 * Always returns two entries. Index 0 holds the result cursor, already moved to its first row,
	 * or null when the query returns no rows or fails. Index 1 is a one-column "message" cursor
	 * holding "Success" or the exception text.
	 */
	public ArrayList<Cursor> getData(String Query) {
		// get writable database
		SQLiteDatabase sqlDB = this.getWritableDatabase();
		String[] columns = new String[] { "message" };
		// an array list of cursor to save two cursors one has results from the
		// query
		// other cursor stores error message if any errors are triggered
		ArrayList<Cursor> alc = new ArrayList<Cursor>(2);
		MatrixCursor Cursor2 = new MatrixCursor(columns);
		alc.add(null);
		alc.add(null);
		try {
			// execute the query results will be save in Cursor c
			Cursor c = sqlDB.rawQuery(Query, null);
			// add value to cursor2
			Cursor2.addRow(new Object[] { "Success" });
			// Set before the row count is checked, so a query that returns no rows still reports
			// "Success".
			alc.set(1, Cursor2);
			if (null != c && c.getCount() > 0) {
				alc.set(0, c);
				c.moveToFirst();
				return alc;
			}
			if (c != null) c.close();
			return alc;
		} catch (SQLException sqlEx) {
			Log.d("printing exception", sqlEx.getMessage());
			// if any exceptions are triggered add error message to cursor
			// Cursor2
			Cursor2.addRow(new Object[] { "" + sqlEx.getMessage() });
			alc.set(1, Cursor2);
			return alc;
		} catch (Exception ex) {
			Log.d("printing exception", ex.getMessage());
			// if any exceptions are triggered add error message to cursor
			// Cursor2
			Cursor2.addRow(new Object[] { "" + ex.getMessage() });
			alc.set(1, Cursor2);
			return alc;
		}
	}

	public List<Intruder> getIntruderData(String status) {
		List<Intruder> intruders = new ArrayList<Intruder>();
		SQLiteDatabase db = this.getWritableDatabase();
		String selectQuery = "SELECT * FROM " + TABLE_INTRUDER
				+ " where Status=? ";

		Cursor cursor = db.rawQuery(selectQuery, new String[] { String.valueOf(status) });
		// looping through all rows and adding to list
		while (cursor.moveToNext()) {
			Intruder ins = new Intruder();
			ins.setId(cursor.getString(0));
			// Image is looked up by name and the other columns by position. Both rely on the
			// Intruder column order.
			ins.setImgIntruder(cursor.getString(cursor
					.getColumnIndex(KEY_IMAGE)));
			ins.setPacName(cursor.getString(2));
			ins.setDate(cursor.getString(3));
			ins.setTime(cursor.getString(4));
			ins.setStatus(cursor.getString(5));

			// Adding intruder to list
			intruders.add(ins);
		}
		cursor.close();

		return intruders;

	}

	/**
	 * Returns the row with the highest id. If the table is empty, the Intruder has id "-1" and its
	 * other fields are unset.
	 */
	public Intruder getIntruderData() {
		Intruder ins = new Intruder();
		SQLiteDatabase db = this.getWritableDatabase();
		String selectQuery = "SELECT * FROM " + TABLE_INTRUDER
				+ " ORDER BY id DESC LIMIT 1";
		Cursor cursor = db.rawQuery(selectQuery, null);
		if (cursor.getCount() > 0) {
			cursor.moveToFirst();
			ins.setId(cursor.getString(0));
			ins.setImgIntruder(cursor.getString(1));
			ins.setPacName(cursor.getString(2));
			ins.setDate(cursor.getString(3));
			ins.setTime(cursor.getString(4));
			ins.setStatus(cursor.getString(5));

		} else {
			ins.setId("-1");
		}

		cursor.close();

		return ins;

	}

	public List<Intruder> getIntruderAllData() {
		List<Intruder> intruders = new ArrayList<Intruder>();
		// Select All Query
		String selectQuery = "SELECT * FROM " + TABLE_INTRUDER
				+ " ORDER BY id DESC";
		SQLiteDatabase db = this.getWritableDatabase();
		Cursor cursor = db.rawQuery(selectQuery, null);

		// looping through all rows and adding to list
		while (cursor.moveToNext()) {
			Intruder ins = new Intruder();
			ins.setId(cursor.getString(0));
			ins.setImgIntruder(cursor.getString(1));
			ins.setPacName(cursor.getString(2));
			ins.setDate(cursor.getString(3));
			ins.setTime(cursor.getString(4));
			ins.setStatus(cursor.getString(5));

			// Adding intruder to list
			intruders.add(ins);
		}
		cursor.close();

		return intruders;

	}

	public boolean UpdateIntruderStatus(String id, String status) {
		SQLiteDatabase db = this.getWritableDatabase();
		db.execSQL("update Intruder SET Status=? where id=? ",
				new Object[] { String.valueOf(status), String.valueOf(id) });
		return true;
	}

}
