package com.talrotix.newsoft.talrotix.view.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import com.talrotix.newsoft.talrotix.R;

/**
 * Implementation of App Widget functionality.
 */
public class TalroTixSearchWidget extends AppWidgetProvider {

    /**
     * Replaces the whole view of one widget with a layout showing the appwidget_text string.
     */
    static void updateAppWidget(Context context, AppWidgetManager appWidgetManager,
                                int appWidgetId) {
        CharSequence widgetText = context.getString(R.string.appwidget_text);
        // Construct the RemoteViews object
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.black_browser_search_widget);
        views.setTextViewText(R.id.appwidget_text, widgetText);
        // Instruct the widget manager to update the widget
        appWidgetManager.updateAppWidget(appWidgetId, views);
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        // There may be multiple widgets active, so update all of them
        for (int appWidgetId : appWidgetIds) {
            // An explicit intent to WidgetReceiver, carrying the action the receiver checks before
            // acting.
            Intent active = new Intent(context, WidgetReceiver.class);
            active.setAction(WidgetReceiver.WIDGET_INTENT);
            // Request code 0 with FLAG_UPDATE_CURRENT gives every widget the same PendingIntent.
            // Each pass updates it rather than creating another.
            PendingIntent actionPendingIntent = PendingIntent.getBroadcast(context.getApplicationContext(), 0, active, PendingIntent.FLAG_UPDATE_CURRENT);
            RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.black_browser_search_widget);

            // Attach the pending intent to the layout and the text
            views.setOnClickPendingIntent(R.id.appwidget_layout, actionPendingIntent);
            // The same intent goes on both the layout and the text, so a tap on either reaches the
            // receiver.
            views.setOnClickPendingIntent(R.id.appwidget_text, actionPendingIntent);

            // Instruct the widget manager to update the widget
            appWidgetManager.updateAppWidget(appWidgetId, views);
        }
    }

    @Override
    public void onEnabled(Context context) {
        // Enter relevant functionality for when the first widget is created
    }

    @Override
    public void onDisabled(Context context) {
        // Enter relevant functionality for when the last widget is disabled
    }

}
