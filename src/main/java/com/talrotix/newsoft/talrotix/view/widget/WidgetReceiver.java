package com.talrotix.newsoft.talrotix.view.widget;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.Objects;

public class WidgetReceiver extends BroadcastReceiver {

    public static final String WIDGET_INTENT = "talrotix.android.MyWidgetIntent";

    @Override
    public void onReceive(Context context, Intent intent) {
        // Objects.equals also handles a null action. Broadcasts with any other action are ignored.
        if (Objects.equals(intent.getAction(), WIDGET_INTENT)) {
            Intent i = new Intent("talrotix.android.intent_action_name");
            // NEW_TASK is needed to start an activity from a receiver. CLEAR_TOP with SINGLE_TOP
            // reuses a running instance instead of stacking another.
            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            i.putExtra("talrotix.newsoft.widget", "talrotix.newsoft.widget_search");
            context.startActivity(i);
        }
    }
}
