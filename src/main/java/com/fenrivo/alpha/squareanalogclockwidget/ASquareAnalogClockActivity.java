/*
 * Shows the app's main screen: a skinned clock dial, a digital time and date readout, the next
 * alarm, an ad banner, and buttons that open help and about dialogs, store pages, a website or the
 * skin picker, or close the screen. The dial image comes from the "SKIN" int in the
 * "alphaanalogclock" preferences. onCreate reads it, and onResume reads it again, so a choice
 * saved in SkinSelect shows when the user comes back. A Handler task rewrites the time and date
 * text every 100 ms, and a TIME_TICK receiver also writes DateInfo once a minute. onCreate starts
 * both of these and onDestroy must stop them. A warning dialog ends every run of onCreate.
 */
package com.fenrivo.alpha.squareanalogclockwidget;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.Html;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.Gravity;
import android.view.View;
import android.widget.AnalogClock;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.Date;

/**
 * The views and the ad banner are looked up in onCreate, so every listener and both lifecycle
 * methods below rely on onCreate having run first.
 */
public class ASquareAnalogClockActivity extends Activity {

	private Button howto,info,ratethisapp,moregcc,exit,website,skinselect;
	private AnalogClock analogClock;
	private TextView DateInfo,HourInfo,AlarmInfo;
	private ImageView clockdialactivity,Alarmimg;
	private AdView adView;
	/**
	 * Created in onCreate on the main thread, so the posted task runs on the UI thread and may
	 * touch the views directly.
	 */
	private Handler handler;
	/**
	 * Kept as a field so that onDestroy can remove the same Runnable instance that onCreate
	 * posted.
	 */
	private Runnable task;
	
	 // Receiver for managing the date and hour
	  private BroadcastReceiver DateHourReceiver = new BroadcastReceiver() {
		    @Override
		    public void onReceive( Context ctx, Intent intent ){
		      // compareTo returning 0 means the action string equals ACTION_TIME_TICK, the only
		      // action named in the filter registered in onCreate.
		      if ( intent.getAction().compareTo(Intent.ACTION_TIME_TICK) == 0 ){
		        // receiving the intent every minute
		        String HourDate = (String) DateFormat.format("kk:mm:ss\nEEE, dd MMM", new Date());
		        // This plain-text value includes seconds, but the next run of the 100 ms task
		        // replaces DateInfo with its own bolded date-only text.
		        DateInfo.setText( HourDate );
		      }
		    }
		  };
		  
	protected void onDestroy(){
	    super.onDestroy();
	    // Stops the 100 ms task that onCreate started, which would otherwise run on for ever.
	    handler.removeCallbacks(task);
	    // The field is set when the activity is constructed and is never cleared, so this check
	    // always passes. The unregister call pairs with the registerReceiver call near the end of
	    // onCreate.
	    if ( DateHourReceiver != null ){
	      unregisterReceiver( DateHourReceiver );
	    }
	    // Releases the banner that onCreate loaded.
	    adView.destroy();
	  }
	
	/**
	 * Runs after onCreate and again whenever the user returns from SkinSelect, so a newly saved
	 * skin replaces the dial without recreating the activity.
	 */
	protected void onResume(){
        super.onResume();
        
		SharedPreferences settings = getSharedPreferences("alphaanalogclock", MODE_PRIVATE);
		// 0 is returned when no skin has ever been saved.
		int SkinSelected = settings.getInt("SKIN", 0);

		switch (SkinSelected){
		// Values 0 and 1 both give the default dial. 0 means unset, or that nothing was checked
		// when saving, and 1 is the first radio button. For example, a stored 3 gives goldendial.
		// Negative values or values above 8 fall to the default case.
		case 0:
			clockdialactivity.setImageResource(R.drawable.defaultdial);
			break;		
		case 1:
			clockdialactivity.setImageResource(R.drawable.defaultdial);
			break;		
		case 2:
			clockdialactivity.setImageResource(R.drawable.romanblack);
			break;	
		case 3:
			clockdialactivity.setImageResource(R.drawable.goldendial);
			break;	
		case 4:
			clockdialactivity.setImageResource(R.drawable.orangedial);
			break;	
		case 5:
			clockdialactivity.setImageResource(R.drawable.whitedial);
			break;	
		case 6:
			clockdialactivity.setImageResource(R.drawable.rounddark);
			break;	
		case 7:
			clockdialactivity.setImageResource(R.drawable.roundneon);
			break;	
		case 8:
			clockdialactivity.setImageResource(R.drawable.roundhamilton);
			break;	
		default:
			clockdialactivity.setImageResource(R.drawable.defaultdial);
		}	
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before any findViewById call below, or every lookup returns null.
		setContentView(R.layout.activity_square_analog);
		
		 info = (Button) findViewById(R.id.about);
		 ratethisapp = (Button) findViewById(R.id.ratethisapp);
		 moregcc = (Button) findViewById(R.id.moregcc);
		 exit = (Button) findViewById(R.id.exit);
		 website = (Button) findViewById(R.id.website);
		 howto = (Button) findViewById(R.id.howto);
		 skinselect = (Button) findViewById(R.id.skinselect);
		 DateInfo = (TextView) findViewById(R.id.textViewDateInfo);
		 HourInfo = (TextView) findViewById(R.id.textViewHourInfo);
		 AlarmInfo = (TextView) findViewById(R.id.textViewAlarmInfo);
		 Alarmimg = (ImageView) findViewById(R.id.alarmimg);
		 analogClock = (AnalogClock) findViewById(R.id.analogClock);
		 clockdialactivity = (ImageView) findViewById(R.id.clockdialactivity);
		 
		 //Skin
			SharedPreferences settings = getSharedPreferences("alphaanalogclock", MODE_PRIVATE);
			int SkinSelected = settings.getInt("SKIN", 0);

			// Same value-to-drawable mapping as onResume, so the dial is already correct on first
			// display.
			switch (SkinSelected){
			case 0:
				clockdialactivity.setImageResource(R.drawable.defaultdial);
				break;		
			case 1:
				clockdialactivity.setImageResource(R.drawable.defaultdial);
				break;		
			case 2:
				clockdialactivity.setImageResource(R.drawable.romanblack);
				break;	
			case 3:
				clockdialactivity.setImageResource(R.drawable.goldendial);
				break;	
			case 4:
				clockdialactivity.setImageResource(R.drawable.orangedial);
				break;	
			case 5:
				clockdialactivity.setImageResource(R.drawable.whitedial);
				break;	
			case 6:
				clockdialactivity.setImageResource(R.drawable.rounddark);
				break;	
			case 7:
				clockdialactivity.setImageResource(R.drawable.roundneon);
				break;	
			case 8:
				clockdialactivity.setImageResource(R.drawable.roundhamilton);
				break;	
			default:
				clockdialactivity.setImageResource(R.drawable.defaultdial);
			}
		 
		 // Updating the date and hour of the activity every 100 ms
	    handler = new Handler();
	      // Reposts itself every 100 ms on the main thread until onDestroy, so the seconds shown trail the real
	      // clock by about that interval at most. Parts are bolded through Html.fromHtml. For
	      // example, the task shows "Mon, <b>05</b> Jan" and "<b>14</b>:07:33".
	      task = new Runnable(){
	        public void run() {
	          // Every piece formats its own new Date(). The hour is bolded through the b tags
	          // added when the text is set.
	          String hour = (String) DateFormat.format("kk", new Date());
	          String minute = (String) DateFormat.format(":mm:ss", new Date()); 
	          String dateday = (String) DateFormat.format("EEE,", new Date());
	          String datenum = (String) DateFormat.format(" dd", new Date());
	          String datemon = (String) DateFormat.format(" MMM", new Date());
	          DateInfo.setText(Html.fromHtml(dateday + "<b>"+ datenum +"</b>" + datemon));
	          HourInfo.setText(Html.fromHtml("<b>" + hour + "</b>" + minute));
	          handler.postDelayed(this, 100L); // repetition rate
	        }
	      };
	      // Clears any queued copy before posting, so only one self-reposting chain runs at a
	      // time.
	      handler.removeCallbacks(task);
	      // post runs the first update on the next pass of the main loop instead of waiting 100
	      // ms.
	      handler.post(task);
	      
	      // Go to the DeskClock on click on the analog
	      analogClock.setOnClickListener(new View.OnClickListener() {
	  		public void onClick(View v) {
	        // Explicit launcher intent for the stock desk clock component. The generic SET_ALARM
	        // action is prepared as a fallback.
	        Intent AlarmClockIntent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setComponent(new ComponentName("com.android.deskclock", "com.android.deskclock.DeskClock"));
	        Intent AlarmIntent = new Intent("android.intent.action.SET_ALARM");
	        
	        // Both intents get NEW_TASK so they open in the target app's own task.
	        AlarmIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            AlarmClockIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	        
	        // resolveActivity returns null when no installed activity matches that exact
	        // component. In that case the SET_ALARM intent is used instead.
	        final ResolveInfo resolveInfo = getPackageManager().resolveActivity(AlarmClockIntent, PackageManager.MATCH_DEFAULT_ONLY);
	        
	        if (resolveInfo != null) {
	        	startActivity(AlarmClockIntent);
	        } else{
	        	startActivity(AlarmIntent);
	        }
	  		}
	  	  });
		
	      // Updating the next alarm set informations
	      // Checking if an alarm is set and makes the button visible, the alarm button go to the clock date settings
		String nextAlarm = Settings.System.getString(getContentResolver(),
				Settings.System.NEXT_ALARM_FORMATTED);
		// Read once here, so a change to the next alarm while the screen stays open does not show
		// until onCreate runs again. An empty or null string hides both the icon and the text.
		if (TextUtils.isEmpty(nextAlarm)) {
			Alarmimg.setVisibility(View.GONE);
			AlarmInfo.setVisibility(View.GONE);
		} else {
			AlarmInfo.setText(nextAlarm);
			// A tap on the alarm text is handled only when an alarm string was found.
			AlarmInfo.setOnClickListener(new View.OnClickListener(){
				public void onClick(View v) {
					Intent AlarmIntent = new Intent("android.intent.action.SET_ALARM");
					AlarmIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(AlarmIntent);
				}
			});
		}
		
		
	    adView = (AdView)findViewById(R.id.ad);
	    AdRequest adRequest = new AdRequest.Builder().build();
	    adView.loadAd(adRequest);	   
        // The TIME_TICK broadcast reaches receivers registered in code like this one, and
        // onDestroy unregisters it.
        this.registerReceiver( DateHourReceiver, new IntentFilter(Intent.ACTION_TIME_TICK));
	    
	    skinselect.setOnClickListener(new View.OnClickListener(){
	    	public void onClick(View v) {
	    		// No result is read back. The new dial appears through onResume when SkinSelect
	    		// finishes.
	    		Intent skinintent = new Intent(ASquareAnalogClockActivity.this,SkinSelect.class);
	    		startActivity(skinintent);
	    	}
	    });
	    //More devs
		moregcc.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Uri uri = Uri.parse("https://play.google.com/store/apps/developer?id=Sample%20Studio");
				Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
				// If no app can handle the VIEW intent, the exception is caught and a short toast
				// is shown instead of a crash.
				try {
					 startActivity(goToMarket);
				} catch (ActivityNotFoundException e) {
				     Toast.makeText(ASquareAnalogClockActivity.this,"Couldn't launch the market", Toast.LENGTH_SHORT).show();
				}
			}
		});
		
		//Rate this app
		ratethisapp.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
					Context contextrate = getApplicationContext();
					// Builds a market: URI from this app's package name, so the store app opens
					// this app's own listing.
					Uri uri = Uri.parse("market://details?id=" + contextrate.getPackageName());
				    Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
				    try {
				      startActivity(goToMarket);
				    } catch (ActivityNotFoundException e) {
				      Toast.makeText(ASquareAnalogClockActivity.this,"Couldn't launch the market", Toast.LENGTH_SHORT).show();
				    }
			}
		});
		//Final context (need for the onclick)
		final ASquareAnalogClockActivity activity = this;	
		// Help Button
		howto.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Both dialogs reuse the customdialog layout, filling its about TextView and
				// wiring its btnfinish button to close the dialog.
				final Dialog myDialog = new Dialog(activity);
				myDialog.setContentView(R.layout.customdialog);
				myDialog.setTitle("Widget");
				TextView txtv = (TextView) myDialog.findViewById(R.id.about);
				txtv.setText(Html
						.fromHtml("<b>How to add the widget:</b>" + "<br><br>" + "<b>1.</b> Long press (touch and hold your finger down)"
								+ " on any open spot on one of your Home screen pages. This will bring up a list of options.<br>"
								+ "<b>2.</b> Touch on WIDGETS option from the list.<br>"
								+ "<b>3.</b> Scroll through the list of installed widgets and select Alpha Square Analog Clock Widget.<br>"
								+ "<b>4.</b> Adjust the size of the widget if required.<br>"));
				txtv.setGravity(Gravity.CENTER_VERTICAL
						| Gravity.CENTER_HORIZONTAL);
				Button finishbtn1 = (Button) myDialog
						.findViewById(R.id.btnfinish);
				finishbtn1
						.setOnClickListener(new View.OnClickListener() {
							public void onClick(View v) {
								myDialog.cancel();
							}
						});
				myDialog.show();
			}
		});
		// About Button
		info.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				final Dialog myDialog = new Dialog(activity);
				myDialog.setContentView(R.layout.customdialog);
				myDialog.setTitle("About");
				TextView txtv1 = (TextView) myDialog.findViewById(R.id.about);
			    Context context = ASquareAnalogClockActivity.this.getBaseContext();
				// If the package lookup fails, versionName stays null and setText is skipped, so
				// the dialog shows whatever text the layout holds.
				String versionName = null;
				try {
					versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
					  txtv1.setText(Html.fromHtml("<br>by <b>Sample Studio</b>" + "<br><br>" + "- Alex Sample -" +"<br>" + "support@sample-studio.example " + "<br><br><b>Version:</b> "+ versionName + "<br><br>If you have any issue with the application please report it on the mail listed above." +
							  			" I will try my best to fix any problem.<br><br>Thanks for your download!<br>"));
					txtv1.setGravity(Gravity.CENTER_VERTICAL
							| Gravity.CENTER_HORIZONTAL);
				} catch (PackageManager.NameNotFoundException e) {
					e.printStackTrace();
				}
				Button finishbtn1 = (Button) myDialog
						.findViewById(R.id.btnfinish);
				finishbtn1
						.setOnClickListener(new View.OnClickListener() {
							public void onClick(View v) {
								myDialog.cancel();
							}
						});
				myDialog.show();				
			}
		});
		// Website Button
		website.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Uri uri5 = Uri.parse("http://sample-studio.example/");
				Intent website = new Intent(Intent.ACTION_VIEW, uri5);
				      try {
						 startActivity(website);
					} catch (ActivityNotFoundException e) {
					     Toast.makeText(ASquareAnalogClockActivity.this,"Couldn't launch the explorer", Toast.LENGTH_SHORT).show();
					}
			}
		});
		// Exit Button
		exit.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Ends the activity, which leads to onDestroy stopping the task and the receiver.
				finish();
			}
		});
		
		// Shown at the end of every onCreate, after all views and listeners are set up.
		showDeprecatedDialog();
		
	}
	//Dialog for the old app deprecated warning
	private void showDeprecatedDialog() {
    	// The negative button only closes the dialog. The positive button closes it and then opens
    	// another app's store listing through a market: URI, with a toast if nothing can open it.
    	AlertDialog alertDialog = new AlertDialog.Builder(ASquareAnalogClockActivity.this).create();
       //Setting Dialog Title
       alertDialog.setTitle("Warning!");
       //Setting Dialog Message
       alertDialog.setMessage("This APP will not receive updates anymore. Please download the new analog clock widget app Clock'o from Google Play Store or feel free to keep using this APP.");
		alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE,"Close",  
		new DialogInterface.OnClickListener() {					@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}

		});
		alertDialog.setButton(AlertDialog.BUTTON_POSITIVE,"DOWNLOAD CLOCK'O",  
		new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				Uri uri = Uri.parse("market://details?id=com.gcc_devs.clocko");
				Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
    			try {
    				startActivity(goToMarket);
    			} catch (ActivityNotFoundException e) {
    				Toast.makeText(ASquareAnalogClockActivity.this,"Couldn't launch the market", Toast.LENGTH_SHORT).show();
    			}
    		}

		});
		alertDialog.show();
	}
}
