/*
 * Creates and upgrades the SQLite database named by SQLUtil.DATABASE_NAME, which holds one upload
 * table; OperationSQL gets its readable and writable databases from instances of this helper.
 */
package com.velvorix.eshow.SQlData;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class UploadDataHelper extends SQLiteOpenHelper{
	
	 /**
	  * The column order here differs from OperationSQL's query projection, which reads by its own
	  * order. _ID autoincrements, and the six NOT NULL text columns reject rows that leave them
	  * null. Percent is declared text although updataOffset writes int offsets; SQLite stores them
	  * with text affinity, and getInt converts them back.
	  */
	 private static final String CREATE_TABLE_SQL = "CREATE TABLE "+SQLUtil.DATABASE_NAME+" ( "
			                                      +SQLUtil._ID+" integer primary key autoincrement,"
	                                              +SQLUtil.TaskId+" integer,"
	                                              +SQLUtil.UserId+" integer,"
			                                      +SQLUtil.Name+" text NOT NULL,"
	                                              +SQLUtil.ClassId+" integer,"
			                                      +SQLUtil.CreatTime+" text NOT NULL,"
	                                              +SQLUtil.Info+" text NOT NULL,"
	                                              +SQLUtil.BabyId+" integer,"
	                                              +SQLUtil.Propty+" text NOT NULL,"
	                                              +SQLUtil.Path+" text NOT NULL,"
	                                              +SQLUtil.YunUrl+" text,"
	                                              +SQLUtil.CutPath+" text NOT NULL,"
	                                              +SQLUtil.Mold+" integer,"
	                                              +SQLUtil.VideoLength+" integer,"
	                                              +SQLUtil.Percent+" text,"
	                                              +SQLUtil.Type+" integer,"
	                                              +SQLUtil.CutUrl+" text,"
	                                              +SQLUtil.IsMatch+" text"
			                                      +")";
	
	public UploadDataHelper(Context context) {
		super(context, SQLUtil.DATABASE_NAME, null, SQLUtil.VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Runs only when the database file does not exist yet.
		db.execSQL(CREATE_TABLE_SQL);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Runs when the stored version is below SQLUtil.VERSION. For any old version below 3, it
		// drops the table named uploadVideo and runs the create statement, so old upload rows are
		// discarded. Version 3 is current, so no other branch is needed yet.
		if (oldVersion < 3) {
			
			db.execSQL("DROP TABLE uploadVideo");
			db.execSQL(CREATE_TABLE_SQL);
		}
	}

}
