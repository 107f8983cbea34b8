/*
 * Lets the user choose one of eight dial skins and saves the choice as the SKIN int in the
 * "alphaanalogclock" preferences, which both the main activity and the widget provider read. On
 * open it checks the radio button matching the stored value. Accept maps the checked button id
 * back to 1 through 8, or 0 if none is checked. It then commits the value and broadcasts
 * APPWIDGET_UPDATE with every widget id of the provider, so onUpdate redraws with the new dial.
 * Cancel finishes without writing anything.
 */
package com.fenrivo.alpha.squareanalogclockwidget;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;

public class SkinSelect extends Activity {

	private RadioGroup skinselector;
	private RadioButton rb1,rb2,rb3,rb4,rb5,rb6,rb7,rb8;
	private Button acceptbutton;
	private Button cancelbutton;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_skin_select);
		skinselector = (RadioGroup)findViewById(R.id.skinselector);
		acceptbutton = (Button)findViewById(R.id.acceptbutton);
		cancelbutton = (Button)findViewById(R.id.cancelbutton);
		rb1 = (RadioButton)findViewById(R.id.skin1);
		rb2 = (RadioButton)findViewById(R.id.skin2);
		rb3 = (RadioButton)findViewById(R.id.skin3);
		rb4 = (RadioButton)findViewById(R.id.skin4);
		rb5 = (RadioButton)findViewById(R.id.skin5);
		rb6 = (RadioButton)findViewById(R.id.skin6);
		rb7 = (RadioButton)findViewById(R.id.skin7);
		rb8 = (RadioButton)findViewById(R.id.skin8);
		
		// Both are final so the Accept listener can reuse the same editor created here.
		final SharedPreferences settings = getSharedPreferences("alphaanalogclock", MODE_PRIVATE);
		final SharedPreferences.Editor editor = settings.edit();
		
		// Stored 0 and 1 both check the first button, as do values outside 0 to 8.
		int SkinSelected = settings.getInt("SKIN", 0);
		switch (SkinSelected){
		case 0:
			rb1.setChecked(true);
			break;
		case 1:
			rb1.setChecked(true);
			break;		
		case 2:
			rb2.setChecked(true);
			break;	
		case 3:
			rb3.setChecked(true);
			break;	
		case 4:
			rb4.setChecked(true);
			break;	
		case 5:
			rb5.setChecked(true);
			break;	
		case 6:
			rb6.setChecked(true);
			break;	
		case 7:
			rb7.setChecked(true);
			break;	
		case 8:
			rb8.setChecked(true);
			break;	
		default:
			rb1.setChecked(true);
		}		
			acceptbutton.setOnClickListener(new View.OnClickListener() {
				
				@Override
					public void onClick(View v) {
////////Saving the selected skin option and refreshing the widget
				int SkinSelected;
				
				// getCheckedRadioButtonId returns -1 when nothing is checked, which falls to the
				// default case and saves 0. Example: skin3 checked saves 3, which the readers show
				// as goldendial.
				int selectedId = SkinSelect.this.skinselector.getCheckedRadioButtonId();
				switch (selectedId){
				case R.id.skin1:
					SkinSelected = 1;
					break;
				case R.id.skin2:
					SkinSelected = 2;
					break;
				case R.id.skin3:
					SkinSelected = 3;
					break;
				case R.id.skin4:
					SkinSelected = 4;
					break;
				case R.id.skin5:
					SkinSelected = 5;
					break;
				case R.id.skin6:
					SkinSelected = 6;
					break;
				case R.id.skin7:
					SkinSelected = 7;
					break;
				case R.id.skin8:
					SkinSelected = 8;
					break;
				default:
					SkinSelected = 0;
				}
				
				editor.putInt("SKIN", SkinSelected);
				// commit writes synchronously, so the new value is stored before the update
				// broadcast makes onUpdate read it.
				editor.commit();
				  Intent intent = new Intent(SkinSelect.this,ASquareAnalogClockProvider.class); 
			        intent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
			        // Create an array of the app´s widgets
			        int[] ids = AppWidgetManager.getInstance(SkinSelect.this.getApplication()).getAppWidgetIds(new ComponentName(SkinSelect.this.getApplication(), ASquareAnalogClockProvider.class)); 
			        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids);
			                 
			        // Send the broadcast again to update the widget
			        sendBroadcast(intent);
			        // Returning to the main screen triggers its onResume, which redraws its dial
			        // from the saved value.
			        finish();
			}});
	    	cancelbutton.setOnClickListener(new View.OnClickListener(){
	    		@Override
	    		public void onClick(View v) {
	    			// Leaves the stored skin unchanged.
	    			finish();
	    		}
	    		});
				
	}}
