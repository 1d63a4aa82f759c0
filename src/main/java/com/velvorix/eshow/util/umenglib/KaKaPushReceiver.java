/*
 * Handles a tap on a push notification by reading its custom JSON payload and opening a screen. If
 * the app is running, the payload's type picks the target, which is started on top of
 * MainActivity. Otherwise the app's launch activity is started, with the payload passed on as a
 * string in the custom extra.
 */
package com.velvorix.eshow.util.umenglib;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.velvorix.eshow.BabyGrowActivity;
import com.velvorix.eshow.EditorViewActivity;
import com.velvorix.eshow.MainActivity;
import com.velvorix.eshow.WebViewActivity;
import com.velvorix.eshow.util.NormalUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class KaKaPushReceiver extends BroadcastReceiver {
    /**
     * Reset on each receive: a missing extra becomes "{}", and text that does not parse is
     * replaced by an empty object, so it is non-null after the first try block.
     */
    public JSONObject custom = null;

    @Override
    public void onReceive(Context context, Intent intent) {
        try{
            String customStr = intent.getStringExtra("custom");
            custom = new JSONObject(customStr == null ? "{}" : customStr);
        }catch (JSONException e){
            e.printStackTrace();
            custom = new JSONObject();
        }


        try {
            if( NormalUtil.isAppAlive( context, "com.velvorix.eshow" ) ){
                // A missing type counts as 1, so an empty payload just opens MainActivity.
                int pushType = custom.optInt("type", 1);
                Intent toIntent = new Intent(context, MainActivity.class);
                // NEW_TASK is required because a receiver's context is not an activity.
                toIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                // Slot 0 holds MainActivity and slot 1 the target, so startActivities leaves
                // MainActivity beneath the target in the back stack.
                Intent[] intents = new Intent[2];
                intents[0] = toIntent;

                // Types 2 to 4 fill slot 1; any other value leaves it null and nothing opens. A
                // missing or non-numeric key makes getInt or getString throw JSONException, which
                // is caught below, so no screen opens.
                switch (pushType){
                    case 1:
                        context.startActivity(toIntent);
                        break;
                    case 2:{ //攻略
                        Intent iit = new Intent(context, EditorViewActivity.class);
                        iit.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        // Ids are read as ints and passed on as decimal strings, as userId and
                        // babyId are below.
                        iit.putExtra("recommendId", "" + custom.getInt("recommendId"));
                        iit.putExtra("recommendTitle", custom.getString("title"));
                        intents[1] = iit;
                        break;
                    }
                    case 3:{ //宝宝的成长
                        Intent it = new Intent(context, BabyGrowActivity.class);
                        it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        it.putExtra("userId", "" + custom.getInt("userId"));
                        it.putExtra("babyId", "" + custom.getInt("babyId"));
                        intents[1] = it;
                        break;
                    }
                    case 4:{ //外部地址，打开webview
                        Intent iii = new Intent(context, WebViewActivity.class);
                        iii.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        iii.putExtra("url", custom.getString("url"));
                        intents[1] = iii;
                        break;
                    }
                }

                if( intents[1] != null )
                    context.startActivities(intents);
            }else{
                // The whole payload goes to the launch activity as its JSON text under "custom".
                Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage("com.velvorix.eshow");
                launchIntent.setFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED
                        | Intent.FLAG_ACTIVITY_NEW_TASK);
                launchIntent.putExtra("custom", custom.toString());
                context.startActivity(launchIntent);
            }
        }catch (JSONException e){
            e.printStackTrace();
        }


    }

}
