/*
 * Stores and edits rows of the local upload table kept by UploadDataHelper. It can add a record,
 * delete records together with their files, list or count one user's rows, and read or change
 * single columns by row id. Each method opens a database, wraps its work in a transaction and
 * closes the database before returning, so no connection stays open between calls. The instance
 * from getInstance keeps the first Context it was given. Some methods reuse the field helper,
 * while others build a fresh UploadDataHelper from that context.
 */
package com.velvorix.eshow.SQlData;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.util.ArrayList;
import java.util.Map;
import java.util.Set;

public class OperationSQL {

	/**
	 * Kept so the query and several update methods can create their own UploadDataHelper.
	 */
	private Context context;
	private UploadDataHelper uploadDataHelper;
	/**
	 * Reassigned by addData, deletData, updataFileUrl, quryType and quryOffset on each call, and
	 * closed at the end of each.
	 */
	private SQLiteDatabase hepler;
	
	private static OperationSQL operationSQL;
    
	/**
	 * Creates the shared instance on the first call; later calls ignore their context argument and
	 * return that same instance.
	 */
	public static OperationSQL getInstance(Context context) {
		
		if (operationSQL==null) {
			
			operationSQL = new OperationSQL(context);
		}
		
		return operationSQL;
	}
	
	public OperationSQL(Context context) {
		this.context = context;
		uploadDataHelper = new UploadDataHelper(context);
	}
	
	/**
	 * 增加流水帐
	 * @param video
	 */
	public void addData(SQLObject video) {
		// The insert commits only if setTransactionSuccessful is reached; if anything before it
		// throws, endTransaction in the finally block rolls back.
		hepler= uploadDataHelper.getWritableDatabase();
		hepler.beginTransaction();
		try {
			// 插入一条
			ContentValues values = new ContentValues();
			// Fills all 17 columns except _ID, which autoincrement assigns. Name, CreatTime, Info,
			// Propty, Path and CutPath are NOT NULL in the schema, so a null from any of those
			// getters makes insert return -1 without adding a row.
			values.put(SQLUtil.TaskId, video.getTaskId());
			values.put(SQLUtil.UserId, video.getUserId());
			values.put(SQLUtil.Name, video.getName());
			values.put(SQLUtil.ClassId, video.getClassId());
			values.put(SQLUtil.CreatTime, video.getCreatTime());
			values.put(SQLUtil.Info, video.getInfo());
			values.put(SQLUtil.BabyId, video.getBabyId());
			values.put(SQLUtil.Propty, video.getPropty());
			values.put(SQLUtil.Path, video.getPath());
			values.put(SQLUtil.YunUrl, video.getYunUrl());
			values.put(SQLUtil.Mold, video.getMold());
			values.put(SQLUtil.VideoLength, video.getVideoLength());
			values.put(SQLUtil.Percent, video.getPercent());
			values.put(SQLUtil.Type, video.getType());
			values.put(SQLUtil.CutUrl, video.getCutUrl());
			values.put(SQLUtil.CutPath, video.getCutPath());
			values.put(SQLUtil.IsMatch,video.getIsmatch());
			hepler.insert(SQLUtil.DATABASE_NAME, null, values);

			hepler.setTransactionSuccessful();
			
		} finally {
			hepler.endTransaction();
		}
		hepler.close();
	}
	
	
	/**
	 * 删除流水帐
	 * @param _id
	 */
	public void deletData(Map<Integer,String> _id){
		// Each key is a row _ID and its value a local file path. The row is deleted, then the file
		// if it exists. Any exception from the file step, such as one from a null path, is
		// swallowed and the loop goes on. An empty map commits an empty transaction.
		hepler=uploadDataHelper.getWritableDatabase();
        hepler.beginTransaction();
		
		Set<Integer> keys=_id.keySet();
		for(Integer key:keys){
			hepler.delete(SQLUtil.DATABASE_NAME, SQLUtil._ID + " = ?",new String[] { key+ "" });
			try {
				File file=new File(_id.get(key));
				if (file.exists()) {
					file.delete();
				}
			} catch (Exception e) {
				
			}
		}
		
		
	
		// All row deletions commit together here, while file removal has already happened outside
		// the transaction.
		hepler.setTransactionSuccessful();
		
		hepler.endTransaction();
		hepler.close();
		
	}
	
	 // 查询全部数据
		public ArrayList<SQLObject> quryAllData(String userId) {
			// This local helper and database shadow the fields of the same names, so the fields
			// are left untouched.
			UploadDataHelper uploadDataHelper = new UploadDataHelper(context);
			SQLiteDatabase hepler = uploadDataHelper.getWritableDatabase();
			hepler.beginTransaction();

			// The projection order fixes the cursor indexes read below; CutPath sits at index 11
			// before Mold at 12. A column added or moved here must be matched in the getters.
			Cursor cursor = hepler.query(SQLUtil.DATABASE_NAME, new String[] { SQLUtil._ID,SQLUtil.TaskId,SQLUtil.UserId, SQLUtil.Name,
					SQLUtil.ClassId,SQLUtil.CreatTime,SQLUtil.Info, SQLUtil.BabyId,SQLUtil.Propty, SQLUtil.Path, SQLUtil.YunUrl, SQLUtil.CutPath,SQLUtil.Mold,
			        SQLUtil.VideoLength,SQLUtil.Percent,SQLUtil.Type,SQLUtil.CutUrl,SQLUtil.IsMatch },
			        SQLUtil.UserId + " = ?", new String[] {userId}, null, null,null);
			
			// Stays empty when the user has no rows.
			ArrayList<SQLObject> sqlObjects = new ArrayList<SQLObject>();
			while (cursor.moveToNext()) {
				SQLObject sqlObject = new SQLObject();
				sqlObject.set_id(cursor.getInt(0));
				sqlObject.setTaskId(cursor.getInt(1));
				sqlObject.setUserId(cursor.getInt(2));
				sqlObject.setName(cursor.getString(3));
				sqlObject.setClassId(cursor.getInt(4));
				sqlObject.setCreatTime(cursor.getString(5));
				sqlObject.setInfo(cursor.getString(6));
				sqlObject.setBabyId(cursor.getInt(7));
				sqlObject.setPropty(cursor.getString(8));
				sqlObject.setPath(cursor.getString(9));
				sqlObject.setYunUrl(cursor.getString(10));
				sqlObject.setCutPath(cursor.getString(11));
				sqlObject.setMold(cursor.getString(12));
				sqlObject.setVideoLength(cursor.getInt(13));
				sqlObject.setPercent(cursor.getInt(14));
				sqlObject.setType(cursor.getInt(15));
				sqlObject.setCutUrl(cursor.getString(16));
				sqlObject.setIsmatch(cursor.getString(17));
				
				sqlObjects.add(sqlObject);
			}
			cursor.close();
			// setTransactionSuccessful is not called, so endTransaction rolls back; since this
			// method only reads, the table is unchanged.
			hepler.endTransaction();
			hepler.close();

			return sqlObjects;
		}
		
	
	  // 查询数据条数
			public  int getDataNum(String userId) {
				UploadDataHelper uploadDataHelper = new UploadDataHelper(context);
				SQLiteDatabase hepler = uploadDataHelper.getWritableDatabase();
				hepler.beginTransaction();
    			// The user id is bound as an argument rather than joined into the SQL text.
    			String query="select count(*) from "+SQLUtil.DATABASE_NAME+" where "+ SQLUtil.UserId + "=?";

				Cursor cursor=hepler.rawQuery(query, new String[] {String.valueOf(userId)});
				// count(*) always returns one row, so moveToNext succeeds and a user with no rows
				// gives 0.
				cursor.moveToNext();
				int count=cursor.getInt(0);
				cursor.close();
				hepler.endTransaction();
				hepler.close();
				
				return count;
			}
			
		/**
		 * 根据id更新文件偏移量
		 * 
		 * @param _id
		 * @param offset
		 */
		public void updataOffset(int _id,int offset){
			// Writes offset into the Percent column of the row with this _ID; an id with no
			// matching row updates nothing.
			UploadDataHelper uploadDataHelper = new UploadDataHelper(context);
			SQLiteDatabase hepler = uploadDataHelper.getWritableDatabase();
			hepler.beginTransaction();
			
			ContentValues values = new ContentValues();
			values.put(SQLUtil.Percent, offset);
			hepler.update(SQLUtil.DATABASE_NAME, values,
					SQLUtil._ID + " = ?", new String[] { "" + _id });
			
			
  
			hepler.setTransactionSuccessful();
			hepler.endTransaction();
			hepler.close();
		}
		
		
		/**
		 * 根据id更新上传类型
		 * 
		 * @param _id
		 * @param type
		 */
		public void updataType(int _id,int type){
			// Same pattern as updataOffset, writing the Type column.
			UploadDataHelper uploadDataHelper = new UploadDataHelper(context);
			SQLiteDatabase hepler = uploadDataHelper.getWritableDatabase();
			hepler.beginTransaction();
			
			ContentValues values = new ContentValues();
			values.put(SQLUtil.Type, type);
			hepler.update(SQLUtil.DATABASE_NAME, values,
					SQLUtil._ID + " = ?", new String[] { "" + _id });
			
			
  
			hepler.setTransactionSuccessful();
			hepler.endTransaction();
			hepler.close();
		}
		
		/**
		 * 根据id更新TaskId
		 * 
		 * @param _id
		 * @param taskId
		 */
		public void updataTaskId(int _id,int taskId){
			// Same pattern, writing the TaskId column.
			UploadDataHelper uploadDataHelper = new UploadDataHelper(context);
			SQLiteDatabase hepler = uploadDataHelper.getWritableDatabase();
			hepler.beginTransaction();
			
			ContentValues values = new ContentValues();
			values.put(SQLUtil.TaskId, taskId);
			hepler.update(SQLUtil.DATABASE_NAME, values,
					SQLUtil._ID + " = ?", new String[] { "" + _id });
			
			
  
			hepler.setTransactionSuccessful();
			hepler.endTransaction();
			hepler.close();
		}
		
		/**
		 * 根据id更新文件云端地址
		 * 
		 * @param _id
		 * @param yunUrl
		 */
		public void updataFileUrl(int _id,String yunUrl){
			// Uses the shared field helper rather than a new one, and writes the YunUrl column.
			hepler= uploadDataHelper.getWritableDatabase();
			hepler.beginTransaction();
			
			ContentValues values = new ContentValues();
			values.put(SQLUtil.YunUrl, yunUrl);
			hepler.update(SQLUtil.DATABASE_NAME, values,
					SQLUtil._ID + " = ?", new String[] { "" + _id });
			
			
  
			hepler.setTransactionSuccessful();
			hepler.endTransaction();
			hepler.close();
		}
		
		
		/**
		 * 根据id查询上传类型
		 * 
		 * @param _id
		 */
		public int quryType(int _id){
			// Stays 0 when no row has this id; _ID is the primary key, so at most one row matches.
			int type=0;
			hepler= uploadDataHelper.getReadableDatabase();
			hepler.beginTransaction();
			
			Cursor cursor = hepler.query(SQLUtil.DATABASE_NAME, new String[] {SQLUtil.Type},
					SQLUtil._ID + " = ?", new String[] {"" +_id},null, null, null);
			
			while (cursor.moveToNext()) {
				
				type=cursor.getInt(0);
				
			}
 
			hepler.endTransaction();
			hepler.close();
			cursor.close();
			System.out.println("====>type"+type);
			return type;
		}
		
		
		/**
		 * 根据id查询文件偏移量
		 * 
		 * @param _id
		 */
		public int quryOffset(int _id){
			// Reads the Percent column of the row; returns 0 when no row has this id.
			int offset=0;
			hepler= uploadDataHelper.getReadableDatabase();
			hepler.beginTransaction();
			
			Cursor cursor = hepler.query(SQLUtil.DATABASE_NAME, new String[] {SQLUtil.Percent},
					SQLUtil._ID + " = ?", new String[] {"" +_id},null, null, null);
			
			while (cursor.moveToNext()) {
				
				offset=cursor.getInt(0);
				
			}
 
			hepler.endTransaction();
			hepler.close();
			
			cursor.close();
			return offset;
		}

	
}
