package com.garsarel.komarovskiy.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.garsarel.komarovskiy.services.NotificationService;

/**
 * Daily alarm set by ActivityMain: starts NotificationService, which shows the next reminder.
 */
public class AlarmReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        context.startService(new Intent(context, NotificationService.class));
    }
}
