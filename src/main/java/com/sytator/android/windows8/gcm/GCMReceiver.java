/*
 * Turns each incoming Firebase data message into a system notification. onMessageReceived decodes
 * the "image", "message" and "link" fields, downloads the image into the shared bm field, and then
 * calls displayNotification, which finishes the builder created for that message. Tapping the
 * notification opens GCMActivity with the link as its "url" extra.
 */
package com.sytator.android.windows8.gcm;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.os.Build;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.sytator.android.windows8.R;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.util.Map;
import java.util.Random;

public class GCMReceiver extends FirebaseMessagingService {
	private static final String TAG = "MyFirebaseMsgService";

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // data, builder and bm are fields shared with displayNotification, so they must be set
        // here before it runs.
        data = remoteMessage.getData();
     
        builder = new Notification.Builder(this);
        builder.setAutoCancel(true);
       
        try{
        	// If any of the three keys is absent, decode receives null and throws, and the catch
        	// drops the whole message. The image is fetched first because displayNotification
        	// reads bm, not imageUrl.
        	bm = getBitmapFromURL(URLDecoder.decode(data.get("image"), "UTF-8").trim());
        	displayNotification(this.getApplicationContext(), URLDecoder.decode(data.get("image"), "UTF-8").trim(), URLDecoder.decode(data.get("message"), "UTF-8").trim(),URLDecoder.decode(data.get("link"), "UTF-8").trim());
        	
        	
        } catch (Exception e){}
        
       
    }


    Notification.Builder builder;
    NotificationManager notificationManager;
   
    public void displayNotification(Context context, String imageUrl,String message,String url) {
        
    	
        // One random number from 0 to 999999 serves as both the PendingIntent request code and the
        // notification id, so each notification keeps its own url extra; a repeated number
        // replaces the earlier notification and its extras.
        int nbr = new Random().nextInt(1000000);
       
		Intent myIntent = new Intent(context,GCMActivity.class);
        myIntent.putExtra("url", url);
         
        PendingIntent contentIntent = PendingIntent.getActivity(
                context, nbr, myIntent,PendingIntent.FLAG_UPDATE_CURRENT);
        builder.setContentIntent(contentIntent);
        builder.setContentText(message);
        builder.setContentTitle("Home10");
        builder.setVibrate(new long[] { 100, 250, 100, 250, 100, 250 }); 
        builder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
        builder.setSmallIcon(R.drawable.ic_launcher); // Icon of notification
        if (Build.VERSION.SDK_INT >= 19) {
        	// Replaces the icon set just above: API 19 and later get the transparent icon, older
        	// versions the launcher icon.
        	builder.setSmallIcon(R.drawable.icon_transparent); // Icon of notification	
        }else{
        	builder.setSmallIcon(R.drawable.ic_launcher);
        }
        
        builder.setContentText(message);
        // Replaces the "Home10" title, so the message is both title and text.
        builder.setContentTitle(message);
        if(imageUrl!=null){
         
        	// A failed download leaves bm null, so the notification simply has no large icon.
        	if(bm!=null)
        	builder.setLargeIcon(bm);
        }
        Notification notification;
         
        notification = new Notification.BigTextStyle(builder).bigText(message).build();
       
        notificationManager = getNotificationManager();
        notificationManager.notify(nbr, notification);
      
    }
 

    Bitmap bm=null;
    Map<String, String> data = null;

    /**
     * Returns null on any exception after printing it; decodeStream also yields null for data it
     * cannot decode.
     */
    public static Bitmap getBitmapFromURL(String src) {
    	Bitmap bm=null;
	    try {
	        URL url = new URL(src);
	        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
	        connection.setDoInput(true);
	        connection.connect();
	        InputStream input = connection.getInputStream();
	       bm = BitmapFactory.decodeStream(input);
	       input.close();
	       connection.disconnect();
	       return bm;
	    } catch (Exception e) {
	       
	    	System.out.println(e);
	    	return null;
	    }
	}
    public NotificationManager getNotificationManager() {
		return (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
	}
    
  
}
