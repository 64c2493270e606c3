package com.garsarel.komarovskiy.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import androidx.core.content.ContextCompat;

import com.garsarel.komarovskiy.services.NotificationService;

/**
 * Daily alarm set by ActivityMain: starts NotificationService, which shows the next reminder.
 * From Android 8 it is started as a foreground service; NotificationService calls
 * startForeground itself.
 */
public class AlarmReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        ContextCompat.startForegroundService(context, new Intent(context, NotificationService.class));
    }
}
