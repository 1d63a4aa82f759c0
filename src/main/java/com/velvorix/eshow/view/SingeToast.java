/*
 * A long, centred Toast with a custom layout whose text view width is set from the screen width
 * passed in.
 */
package com.velvorix.eshow.view;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velvorix.eshow.R;

public class SingeToast extends Toast {

    public SingeToast(Context context,String text,DisplayMetrics dm) {
        super(context);
        View view =LayoutInflater.from(context).inflate(R.layout.singe_toast_layout,null);
        TextView textView=(TextView)view.findViewById(R.id.toast_text);
        // The text view's parent must be a LinearLayout, or this cast throws.
        LinearLayout.LayoutParams textpara=(LinearLayout.LayoutParams) textView.getLayoutParams();
        // The width is 66.8 percent of the screen: on a 1080 px wide display that is 721 px after
        // truncation.
        textpara.width=(int)(dm.widthPixels*0.668);;
        textView.setText(text);
        setView(view);
        setGravity(Gravity.CENTER,0,0);
        this.setDuration(Toast.LENGTH_LONG);
    }
}
