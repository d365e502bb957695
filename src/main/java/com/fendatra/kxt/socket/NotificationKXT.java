/*
 * Builds status-bar notifications that open MainActivity when tapped. send fills the standard
 * layout with the given title and text, always vibrates and can also play a bundled sound; custom
 * shows a RemoteViews layout instead. Both post under notification id 100 with PendingIntent
 * request code 100, so each new notification replaces the one already shown rather than stacking.
 */
package com.fendatra.kxt.socket;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.RemoteViews;

import com.fendatra.kxt.MainActivity;
import com.fendatra.kxt.R;

/**
 * 
 * @ClassName: NotificationKXT  
 * @Description: 负责推送数据中的通知消息
 *
 */
public class NotificationKXT {
	
	public void send(Context context, int msgId, String msgTitle, String msgContent, boolean happenSound){    
		//msgTitle 通知标题，msgContent 通知内容
		NotificationManager nm = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);    
		// The title is also the ticker text shown when the notification arrives, and the timestamp
		// is the moment of the call.
		Notification n = new Notification(R.drawable.ic_launcher, msgTitle, System.currentTimeMillis());    
		
		// 通知默认设置
        n.defaults |= Notification.DEFAULT_VIBRATE;//震动设置
        // With happenSound false no sound is set, and since the defaults only add vibration, the
        // notification vibrates silently.
        if (happenSound) {
        	//提示音资源
        	n.sound = Uri.parse("android.resource://" + context.getPackageName() + "/" + R.raw.notify_sound);
        }
        
        //点击通知时打开主界面
        Intent i = new Intent(context, MainActivity.class);    
        PendingIntent contentIntent = PendingIntent.getActivity(context, 100, i, 0);    
        n.setLatestEventInfo(context, msgTitle, msgContent, contentIntent);   
        
        //用户点击通知后自动取消，而不是还停留在状态栏 
        n.flags = Notification.FLAG_AUTO_CANCEL;
        // The fixed id 100 means a later call replaces the visible notification instead of adding
        // a second one.
        nm.notify(100, n); 
        
	} 
	
	public void custom(Context context, int msgId, String msgTitle, String msgContent){ 
        Notification notification = new Notification();      
        notification.icon = R.drawable.ic_launcher;      
        notification.tickerText = "拦截到了新的短信";      
        // The layout is shown as inflated; nothing here fills its views with msgTitle or
        // msgContent.
        notification.contentView = new RemoteViews(context.getPackageName(), R.layout.kxt_notification_content);   
        PendingIntent contentIntent = PendingIntent.getActivity(context, 100, new Intent(context, MainActivity.class), 0);    
        notification.contentIntent = contentIntent;   
        notification.flags = Notification.FLAG_AUTO_CANCEL;       
        NotificationManager mNotificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);   
        mNotificationManager.notify(100, notification);   
	}   
}
