/*
 * Turns each incoming push message into a system notification. The body extra is parsed as JSON
 * into a message whose title and text fill the notification, and tapping it sends a broadcast to
 * KaKaPushReceiver carrying the message's custom payload.
 */
package com.velvorix.eshow.util.umenglib;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.support.v4.app.NotificationCompat;

import com.velvorix.eshow.R;
import com.umeng.message.UmengBaseIntentService;
import com.umeng.message.entity.UMessage;

import org.json.JSONException;
import org.json.JSONObject;

public class KaKaPushIntentService extends UmengBaseIntentService {
    @Override
    protected void onMessage(Context context, Intent intent) {
        super.onMessage(context, intent);
        // A body that is not valid JSON throws before anything is built, so no notification
        // appears; the exception is only printed.
        try {
            String message = intent.getStringExtra("body");
            UMessage msg = new UMessage(new JSONObject(message));
            System.out.println("消息:" + message);
            System.out.println("标题:" + msg.title);
            System.out.println("内容:" + msg.text);
            System.out.println("自定义内容:" + msg.custom);

            NotificationCompat.Builder builder = new NotificationCompat.Builder(this);
            builder.setLargeIcon(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher));//设置大图标，这个不会显示在通知的状态栏处，而是显示在弹出的通知框中
            builder.setContentTitle(msg.title);
            builder.setContentText(msg.text);
            builder.setSmallIcon(R.mipmap.ic_launcher);//不要忘记设置小图标，这个会显示在状态栏上
            builder.setAutoCancel(true);

            // The custom field travels as the "custom" extra, which KaKaPushReceiver parses to
            // choose a screen.
            Intent startIntent = new Intent(context, KaKaPushReceiver.class);
            startIntent.putExtra("custom", msg.custom);
            // With request code 0 every notification shares this PendingIntent, so with
            // FLAG_UPDATE_CURRENT tapping an older one delivers the newest payload.
            PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, startIntent,
                    PendingIntent.FLAG_UPDATE_CURRENT);  //FLAG_UPDATE_CURRENT 如果已有相同的的Intent一个PendingIntent实例，则保留但替换额外的数据。
            builder.setContentIntent(pendingIntent);

            Notification notification = builder.build();  //android4.1以上必须使用build()方法，返回一个Notification对象
            notification.flags = notification.FLAG_AUTO_CANCEL;
            notification.defaults = Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE; //使用系统默认的声音和振动
            NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            // The fixed id 1 makes each push replace the notification left by the previous one.
            manager.notify(1, notification);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
