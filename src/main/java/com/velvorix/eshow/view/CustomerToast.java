package com.velvorix.eshow.view;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

/**
 * The app's short message toast, shown in the middle of the screen.
 */
public class CustomerToast {
    private Toast toast;

    public CustomerToast(Context context, String text) {
        toast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
    }

    public void show() {
        toast.show();
    }
}
