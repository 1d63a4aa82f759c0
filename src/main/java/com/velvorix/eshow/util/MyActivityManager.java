/*
 * Keeps one static reference to the recorder activity so any other code can fetch it through the
 * getter.
 */
package com.velvorix.eshow.util;

import com.velvorix.eshow.MovieRecorderActivity;
import com.velvorix.eshow.UploadEditActivity;

public class MyActivityManager {

    private static MovieRecorderActivity activity;

    private static UploadEditActivity uploadEditActivity;

    public static MovieRecorderActivity getActivity() {
        return activity;
    }

    /**
     * The reference stays until replaced, and passing null clears it.
     */
    public static void setActivity(MovieRecorderActivity activity) {
        MyActivityManager.activity = activity;
    }
}
