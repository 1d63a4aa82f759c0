/*
 * Scans the device media store: getAllPhotos groups every existing, non-empty external image into
 * folders by bucket, and getAllVideo collects external videos whose file path contains
 * "Documents". Both methods are static and keep no state between calls. Each opens one cursor,
 * copies each accepted row into a fresh bean and closes the cursor in finally. Exceptions are
 * printed rather than thrown, so callers always get a list back, which may be empty or only partly
 * filled.
 */
package com.velvorix.eshow.util;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.velvorix.eshow.objects.PhotoFolderInfo;
import com.velvorix.eshow.objects.PhotoInfo;
import com.velvorix.eshow.objects.ViewNewSelectBean;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PhotoGetTool {

	/**
	 * 获取存储卡中的所有图片文件夹的信息和每一个文件夹下面的所有图片的id和路径
	 */
	public static List<PhotoFolderInfo> getAllPhotos(Context cont) {
		// Folders appear in the order their bucket is first seen; because rows arrive newest
		// first, a folder's position follows its most recent photo.
		List<PhotoFolderInfo> allFolderList=new ArrayList<PhotoFolderInfo>();
		// Maps bucket id to the same folder object held in the list, so each row finds its folder
		// without scanning the list.
		HashMap<Integer, PhotoFolderInfo> bucketMap=new HashMap<Integer, PhotoFolderInfo>();
		String[] projection = {
				MediaStore.Images.ImageColumns._ID, MediaStore.Images.ImageColumns.BUCKET_ID, MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME,
                MediaStore.Images.ImageColumns.DATA, MediaStore.Images.ImageColumns.DATE_TAKEN, MediaStore.Images.ImageColumns.ORIENTATION,
                MediaStore.Images.Media.DATA
        };
		String selection = "";
		String[] selectionArgs = null;
		// Newest DATE_TAKEN first decides both the folder order and which photo becomes each
		// folder's cover.
		String sortOrder = MediaStore.Images.ImageColumns.DATE_TAKEN+" DESC";
		Cursor c = null;
		int bucketDispalyNameIndex;
		int bucketIdIndex;
		int dataColumnIndex;
		String path;
		File f;
		int bucketId;
		String bucketDispalyName;
		int imageId;
		PhotoInfo photoInfo;
		PhotoFolderInfo photoFolderInfo;
		try {
			c=MediaStore.Images.Media.query(cont.getContentResolver(), MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, selection, selectionArgs, sortOrder);
            if (c != null) {
            	bucketDispalyNameIndex= c.getColumnIndex(MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME);
            	bucketIdIndex=c.getColumnIndex(MediaStore.Images.ImageColumns.BUCKET_ID);
                while (c.moveToNext()) {
                	bucketId=c.getInt(bucketIdIndex);
                	bucketDispalyName=c.getString(bucketDispalyNameIndex);
					dataColumnIndex = c.getColumnIndex(MediaStore.Images.Media.DATA);
					imageId=c.getInt(c.getColumnIndex(MediaStore.Images.ImageColumns._ID));
                    path=c.getString(dataColumnIndex);
                    f=new File(path);
                    // Skips rows whose file is gone or zero bytes, so a stale index entry never
                    // becomes a cover or a list item; a bucket whose only photo is a 0-byte file
                    // produces no folder at all.
                    if (!f.exists() || f.length()<=0) {
						continue;
					}
                    photoInfo=new PhotoInfo();
                    photoInfo.setPhotoId(imageId);
                    photoInfo.setPhotoPath(path);
                    photoFolderInfo=bucketMap.get(bucketId);
                    // The first surviving row of a bucket creates its folder and, given the
                    // descending sort, is its newest photo and cover; rows A(bucket 5), B(bucket
                    // 9), C(bucket 5) give folder 5 with [A, C] and cover A, then folder 9 with
                    // [B] and cover B.
                    if (photoFolderInfo==null) {
                    	photoFolderInfo=new PhotoFolderInfo();
                    	photoFolderInfo.setPhotoList(new ArrayList<PhotoInfo>());
                    	photoFolderInfo.setFolderId(bucketId);
                    	photoFolderInfo.setFolderName(bucketDispalyName);
                    	photoFolderInfo.setCoverPhoto(photoInfo);
                    	bucketMap.put(bucketId, photoFolderInfo);
                    	allFolderList.add(photoFolderInfo);
					}
                    // Runs for new and existing folders alike, so the cover is also the first
                    // entry of its folder's photo list.
                    photoFolderInfo.getPhotoList().add(photoInfo);
                }
            }
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			// Closing in finally releases the cursor whether the scan finished or threw.
			if(c!=null){
				c.close();
				c=null;
			}
		}
		return allFolderList;
	}

	/**
	 * 查询出sdcard上Documents目录下的视频存到列表中
	 */
	public static List<ViewNewSelectBean> getAllVideo(Context context){
		List<ViewNewSelectBean> videoList = new ArrayList<ViewNewSelectBean>();
		HashMap<String,String> vd_path = new HashMap<String, String>();
		String[] projection = { MediaStore.Video.Media._ID, MediaStore.Video.Media.DISPLAY_NAME,
				MediaStore.Video.Media.WIDTH, MediaStore.Video.Media.DATA,
				MediaStore.Video.Media.HEIGHT, MediaStore.Video.Media.DURATION,
                MediaStore.Video.Media.DATA
        };
		Cursor cursor = null;
		try {
			Uri originalUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
			// A null projection returns every column, which is why the column names read below are
			// available; with no sort order, rows come in the provider's default order.
			cursor = context.getContentResolver().query(originalUri, null, null, null, null);
			while (cursor.moveToNext()) {
				ViewNewSelectBean vd_info = new ViewNewSelectBean();
				String vd_dir = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DATA));
					// Case-sensitive substring match anywhere in the path: /sdcard/Documents/a.mp4
					// and /sdcard/MyDocumentsOld/b.mp4 both pass, while /sdcard/documents/c.mp4
					// does not.
					if(vd_dir.indexOf("Documents")>-1){
						int _id = cursor.getColumnIndex("_ID");
						int name = cursor.getColumnIndex("_display_name");
						int path = cursor.getColumnIndex("_data");
						int widh = cursor.getColumnIndex("width");
						int height = cursor.getColumnIndex("height");
						int duration = cursor.getColumnIndex("duration");
						vd_info.set_id(cursor.getLong(_id));
						vd_info.setName(cursor.getString(name));
						vd_info.setPath(cursor.getString(path));
						vd_info.setWidth(cursor.getInt(widh));
						vd_info.setHeight(cursor.getInt(height));
						vd_info.setDuration(cursor.getLong(duration));
						videoList.add(vd_info);
					}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			if(cursor!=null){
				cursor.close();
				cursor=null;
			}
		}
		return videoList;
	}
	
}
