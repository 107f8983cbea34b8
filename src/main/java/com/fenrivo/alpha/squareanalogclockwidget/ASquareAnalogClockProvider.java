/*
 * Drives the home-screen widget. onUpdate sets the dial image from the saved SKIN value and makes
 * a tap on the clock send a custom broadcast. That broadcast comes back to this provider's
 * onReceive, which opens the desk clock, or the set-alarm screen if the desk clock is not found.
 * One RemoteViews per provider instance is filled and then pushed through a ComponentName, so all
 * widgets of this provider get the same views at once. appWidgetIds is not used to target single
 * widgets.
 */
package com.fenrivo.alpha.squareanalogclockwidget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.widget.RemoteViews;

public class ASquareAnalogClockProvider extends AppWidgetProvider {

	//Widget views
	private RemoteViews widgetViews = new RemoteViews("com.fenrivo.alpha.squareanalogclockwidget",
	          R.layout.asquareanalogclockwidget_layout);

	
	// Click the analog and go to the alarm & time/date settings
	@Override
	public void onReceive(Context context, Intent intent) {
		// Matches the action set in alarmsettButtonPendingIntent, so it fires only for taps on the
		// clock.
		if(intent.getAction().equals("ALPHA_SQUARE_ANALOG_CLOCK_WIDGET_ALARM_SETTINGS"))
		{
			Intent AlarmClockIntent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setComponent(new ComponentName("com.android.deskclock", "com.android.deskclock.DeskClock"));
	        Intent AlarmIntent = new Intent("android.intent.action.SET_ALARM");
	        
	        AlarmIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            AlarmClockIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	        
	        // Same choice as in the activity: the desk clock if its component resolves, otherwise
	        // SET_ALARM. NEW_TASK is set on both because they are started from a receiver context.
	        final ResolveInfo resolveInfo = context.getPackageManager().resolveActivity(AlarmClockIntent, PackageManager.MATCH_DEFAULT_ONLY);
	        
	        if (resolveInfo != null) {
	           context.startActivity(AlarmClockIntent);
	        } else {
	          context.startActivity(AlarmIntent);
	        }
		}
		// Passes every action on to the base class, which sends the standard widget broadcasts,
		// such as the update sent by SkinSelect, to onUpdate.
		super.onReceive(context, intent);
	}
	   
	// Updating the widget button
	@SuppressWarnings("static-access")
	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
		
		//pendingintent for the analog clock
		widgetViews.setOnClickPendingIntent(R.id.alphaanalogClock,
			alarmsettButtonPendingIntent(context));

		SharedPreferences settings = context.getSharedPreferences("alphaanalogclock", Context.MODE_PRIVATE);
		// Same mapping as the activity: 0 and 1 give the default dial, and 2 to 8 give the other
		// skins.
		int SkinSelected = settings.getInt("SKIN", 0);

		switch (SkinSelected){
		case 0:
			widgetViews.setImageViewResource(R.id.clockdial, R.drawable.defaultdial);
			break;		
		case 1:
			widgetViews.setImageViewResource(R.id.clockdial, R.drawable.defaultdial);
			break;	
		case 2:
			widgetViews.setImageViewResource(R.id.clockdial, R.drawable.romanblack);
			break;	
		case 3:
			widgetViews.setImageViewResource(R.id.clockdial, R.drawable.goldendial);
			break;	
		case 4:
			widgetViews.setImageViewResource(R.id.clockdial, R.drawable.orangedial);
			break;	
		case 5:
			widgetViews.setImageViewResource(R.id.clockdial, R.drawable.whitedial);
			break;	
		case 6:
			widgetViews.setImageViewResource(R.id.clockdial, R.drawable.rounddark);
			break;	
		case 7:
			widgetViews.setImageViewResource(R.id.clockdial, R.drawable.roundneon);
			break;	
		case 8:
			widgetViews.setImageViewResource(R.id.clockdial, R.drawable.roundhamilton);
			break;	
		default:
			widgetViews.setImageViewResource(R.id.clockdial, R.drawable.defaultdial);
		}
		// Sends the views to every widget of this provider, not just the ids passed in.
		pushWidgetUpdate(context, widgetViews);	    
		super.onUpdate(context, appWidgetManager, appWidgetIds);
	}
	
//Pending intent for the alarm settings
public static PendingIntent alarmsettButtonPendingIntent(Context context) {
	// The intent has only an action. Request code 0 with FLAG_UPDATE_CURRENT makes repeated calls
	// return the same PendingIntent.
	Intent intent = new Intent();          
	intent.setAction("ALPHA_SQUARE_ANALOG_CLOCK_WIDGET_ALARM_SETTINGS");
  
	return PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
}
 //updating the widget
public static void pushWidgetUpdate(Context context, RemoteViews remoteViews) {
	
	ComponentName myWidget = new ComponentName(context, ASquareAnalogClockProvider.class);
	AppWidgetManager manager = AppWidgetManager.getInstance(context);

	// updateAppWidget with a ComponentName replaces the views of all instances of this provider.
	manager.updateAppWidget(myWidget, remoteViews);
	
  }	
	
}
