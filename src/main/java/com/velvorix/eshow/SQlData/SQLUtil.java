/*
 * Names the upload table's columns, the string used as both the database file name and its single
 * table name, and the schema version that SQLiteOpenHelper compares to decide when onUpgrade runs.
 */
package com.velvorix.eshow.SQlData;

public class SQLUtil {
	
	 public static final String  _ID= "_ID";	  
	 public static final String  TaskId= "taskId";	  
	 public static final String  UserId= "userId";	  
	 public static final String  Name= "name";
	 public static final String  ClassId= "classId";
	 public static final String  CreatTime= "creatTime";
	 public static final String  Info= "info";
	 public static final String  BabyId= "babyId";
	 public static final String  Propty= "propty";
	 public static final String  Path= "path";
	 public static final String  YunUrl= "yunUrl";
	 public static final String  CutUrl= "cutUrl";
	 public static final String  CutPath= "cutPath";
	 public static final String  Mold= "mold";
	 public static final String  VideoLength= "videoLength";
	 public static final String  Percent= "percent";
	 public static final String  Type= "type";
	 public static final String  IsMatch= "isMatch";
     /**
      * Passed to SQLiteOpenHelper as the file name and used as the table name in every query.
      */
     public static final String DATABASE_NAME = "uploadData";
     /**
      * Raising this makes onUpgrade run on devices that hold an older version.
      */
     public static final int  VERSION = 3;
}
