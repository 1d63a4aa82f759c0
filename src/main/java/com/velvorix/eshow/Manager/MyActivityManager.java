/*
 * Holds one static reference each to the recorder screen and the photo folder list screen, so
 * other code can reach them; each getter returns null until its setter has run.
 */
package com.velvorix.eshow.Manager;

import com.velvorix.eshow.MovieRecorderActivity;
import com.velvorix.eshow.PhotoFolderListActivity;

public class MyActivityManager {

	private static MovieRecorderActivity activity;
    private static PhotoFolderListActivity photoFolderListActivity;
	public static MovieRecorderActivity getActivity() {
		return activity;
	}
	
	public static void setActivity(MovieRecorderActivity activity){
		MyActivityManager.activity=activity;
	}

    public static PhotoFolderListActivity getFolderActivity() {
        return photoFolderListActivity;
    }

    public static void setFolderActivity(PhotoFolderListActivity activity){
        MyActivityManager.photoFolderListActivity =activity;
    }
}
