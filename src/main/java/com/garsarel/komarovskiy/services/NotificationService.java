/*
 * Shows a reminder notification on IntentService's background thread, using data read from the
 * database. onHandleIntent looks up an id, then loads the reminder intent for that id, wraps it in
 * a PendingIntent and calls notiShow. notiShow creates the channel on Android 8 and later. It then
 * posts the advice notification when the intent's caller extra is "Service", and otherwise cancels
 * the AlarmReceiver alarm. Both branches briefly enter and leave the foreground with id 1.
 */
package com.garsarel.komarovskiy.services;

import android.app.AlarmManager;
import android.app.IntentService;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.IBinder;

import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;

import com.garsarel.komarovskiy.R;
import com.garsarel.komarovskiy.helpers.DBManager;
import com.garsarel.komarovskiy.receivers.AlarmReceiver;

import java.io.IOException;

public class NotificationService extends IntentService {
    /**
     * Extra key holding the advice text shown in the notification body.
     */
    static final String ADVICE_NAME_TAG = "advice_name";

    /**
     * Set in onHandleIntent and read by notiShow, so notiShow must run after it.
     */
    Intent reminderIntent;
    PendingIntent pIntent;
    /**
     * The channel is looked up by this id, so changing it creates a new channel next to the old
     * one.
     */
    String channelId = "remindChanngel";
    String channel_name = "Напоминания";

    /**
     * IntentService uses this name for its worker thread.
     */
    public NotificationService(){
         super(NotificationService.class.getName());
     }

    private int getNotificationIcon() {
        // From Lollipop, small icons are drawn as white shapes, so the monochrome drawable is
        // chosen there.
        boolean useWhiteIcon = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP);
        return useWhiteIcon ? R.drawable.push_icon_bw : R.drawable.push_icon;
    }

     @Nullable
     @Override
     public IBinder onBind(Intent intent) {
         // Used only as a started service; binding returns null.
         return null;
     }

     @Override
    protected void onHandleIntent(Intent intent) {
        DBManager dbManager = DBManager.getInstance(this);
        int id = 0;
        try{
            // The database is opened and closed around each query; the finally closes it even when
            // the query fails.
            dbManager.open();
            id = dbManager.getIdForNotification();
        } catch (IOException e) {
            // id stays 0
        } finally {
            dbManager.close();
        }

         try{
             dbManager.open();
             reminderIntent = dbManager.getDataForNotification(this,id);
         } catch (IOException e) {
             // Without the reminder's data there is nothing to show.
             e.printStackTrace();
             return;
         } finally {
             dbManager.close();
         }
        // The current time as request code gives each PendingIntent its own code, so earlier
        // notifications keep their own intents; the cast keeps only the low 32 bits.
        pIntent = PendingIntent.getActivity(this, (int) System.currentTimeMillis(), reminderIntent, PendingIntent.FLAG_UPDATE_CURRENT);
         notiShow();
     }
    public void notiShow(){
        Bitmap icon = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher);
        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // Channels exist only from Android 8 and are created once; later runs find the existing
        // channel.
        if (notificationManager != null)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                if (notificationManager.getNotificationChannel(channelId)== null) {
                    NotificationChannel channel = new NotificationChannel(channelId, channel_name, NotificationManager.IMPORTANCE_HIGH);
                    channel.setDescription(channel_name);
                    notificationManager.createNotificationChannel(channel);
                }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, channelId)
                .setSmallIcon(getNotificationIcon())
                .setLargeIcon(icon)
                .setContentTitle("Нужен совет?")
                .setAutoCancel(true)
                .setColor(ContextCompat.getColor(this, R.color.colorPrimary))
                .setContentIntent(pIntent)
                .setPriority(NotificationCompat.PRIORITY_MAX);
        NotificationManagerCompat notificationManagerCompat = NotificationManagerCompat.from(this);

        // Only an intent whose caller extra is "Service" is shown with the advice text; any other
        // value, or none, cancels the alarm instead.
        if (reminderIntent.getStringExtra("caller") != null && reminderIntent.getStringExtra("caller").equals("Service")){
            builder.setContentText(reminderIntent.getStringExtra(ADVICE_NAME_TAG));
            builder.setStyle(new NotificationCompat.BigTextStyle().bigText(reminderIntent.getStringExtra(ADVICE_NAME_TAG)));
            // stopForeground(true) removes the id 1 notification at once, so the user sees the
            // copy posted with id 0.
            startForeground(1, builder.build());
            stopForeground(true);
            notificationManagerCompat.notify(0, builder.build());
        }
        else{
            builder.setContentText(" ");
            startForeground(1, builder.build());
            stopForeground(true);
            AlarmManager alarmManager = (AlarmManager)getSystemService(Context.ALARM_SERVICE);
            Intent workIntent = new Intent(this, AlarmReceiver.class);
            // cancel matches an alarm set with an equal intent and request code 0.
            PendingIntent workIdentify = PendingIntent.getBroadcast(this, 0, workIntent, 0);
            if (alarmManager != null)
                alarmManager.cancel(workIdentify);
        }
    }
}
