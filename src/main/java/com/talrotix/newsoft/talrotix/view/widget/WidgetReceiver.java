/*
 * Turns the search widget's tap broadcast, whose action is WIDGET_INTENT, into an activity launch
 * for Constants.WIDGET_ACTION_INTENT with the widget launch mode in its extras.
 */
package com.talrotix.newsoft.talrotix.view.widget;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.talrotix.newsoft.talrotix.Constants;

import java.util.Objects;

public class WidgetReceiver extends BroadcastReceiver {

    public static final String WIDGET_INTENT = "talrotix.android.MyWidgetIntent";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (Objects.equals(intent.getAction(), WIDGET_INTENT)) {
            Intent i = new Intent(Constants.WIDGET_ACTION_INTENT);
            // NEW_TASK is needed to start an activity from a receiver's context; CLEAR_TOP with
            // SINGLE_TOP reuses an existing instance instead of stacking another.
            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            i.putExtra(Constants.WIDGET_EXTRAS_NAME, Constants.WIDGET_LAUNCH_MODE);
            context.startActivity(i);
        }
    }
}
