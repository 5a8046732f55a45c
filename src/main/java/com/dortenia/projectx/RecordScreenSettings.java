/*
 * Edits recording settings kept in the private "settings" preferences: duration, frame rate and
 * output format. onCreate loads the stored values, filling in defaults of 5, 10 and "GIF" when
 * missing, and shows them in two number pickers and a pair of radio buttons. saveSettings writes
 * picker values and the checked format back. Any onStop shows the recorder again and closes the
 * screen.
 */
package com.dortenia.projectx;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.RadioButton;
import android.widget.RadioGroup;

public class RecordScreenSettings extends Activity {
	NumberPicker elapsedPicker;
	NumberPicker frameRatePicker;
	RadioGroup formatGroup;
	RadioButton formatButtonA;
	RadioButton formatButtonB;
	View okButton;
	View cancelButton;
	RecordScreenView mRecorder;
	
	/**
	 * Values loaded from preferences and used only to preset the pickers; saveSettings writes its
	 * arguments rather than these fields.
	 */
	int elapsedTime, frameRate;
	String format;
	
	/**
	 * The format is written only when one of the two buttons is checked; otherwise the stored
	 * format stays as it was. commit writes synchronously before returning.
	 */
	final void saveSettings(int elapsedTime, int frameRate) {
		SharedPreferences settings = getSharedPreferences("settings", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();	
		
		Log.v("RecordScreenSettings", "Get value from picker: " + this.elapsedTime + "-" + this.frameRate + "-" + elapsedTime + "-" + frameRate);
		editor.putInt("elapsed_time", elapsedTime);
		editor.putInt("frame_rate", frameRate);
		
		if (formatGroup.getCheckedRadioButtonId() == formatButtonA.getId()) {
			editor.putString("format", formatButtonA.getText().toString());
		} else if (formatGroup.getCheckedRadioButtonId() == formatButtonB.getId()) {
			editor.putString("format", formatButtonB.getText().toString());
		}
		
		editor.commit();
	}
	
	/**
	 * A stored 0 is indistinguishable from a missing key, because 0 is also the getInt default. So
	 * a saved frame rate of 0 comes back as 10 on the next load, and that default is committed at
	 * once.
	 */
	private void loadSettings() {
		SharedPreferences settings = getSharedPreferences("settings", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();	
		
		elapsedTime = settings.getInt("elapsed_time", 0);
		frameRate = settings.getInt("frame_rate", 0);
		format = settings.getString("format", "");
		
		if (elapsedTime == 0) {
			elapsedTime = 5;
			editor.putInt("elapsed_time", elapsedTime);
			editor.commit();
		}
		
		if (frameRate == 0) {
			frameRate = 10;
			editor.putInt("frame_rate", frameRate);
			editor.commit();
		}
		
		if (format.equals("")) {
			format = "GIF";
			editor.putString("format", format);
			editor.commit();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		mRecorder = ((FaceTracking) getApplication()).getRecorder();
		
		this.setContentView(R.layout.activity_record_settings);
		
		loadSettings();
		
		elapsedPicker = (NumberPicker)findViewById(R.id.elapsed_picker);
		frameRatePicker = (NumberPicker)findViewById(R.id.frame_rate_picker);
		formatGroup = (RadioGroup)findViewById(R.id.format_range);
		formatButtonA = (RadioButton)findViewById(R.id.format_a);
		formatButtonB = (RadioButton)findViewById(R.id.format_b);
		
		okButton = (View)findViewById(R.id.settings_a);
		cancelButton = (View)findViewById(R.id.settings_b);
		
		// Both pickers allow 0, which loadSettings later replaces with the default.
		elapsedPicker.setMaxValue(50);
		elapsedPicker.setMinValue(0);	
		elapsedPicker.setValue(elapsedTime);
		
		frameRatePicker.setMaxValue(60);
		frameRatePicker.setMinValue(0);
		frameRatePicker.setValue(frameRate);
		
		// The listener is attached before the preset below, so checking a button there also fires
		// it.
		formatGroup.setOnCheckedChangeListener(new SettingsCheckedListener(this));
		
		// Presets the button whose label matches the stored format. If neither label matches,
		// neither button is checked.
		if (formatButtonA.getText().equals(format)) {
			formatGroup.check(formatButtonA.getId());
		} else if (formatButtonB.getText().equals(format)) {
			formatGroup.check(formatButtonB.getId());
		}
		
		// A single listener serves both OK and Cancel.
		SettingsClickListener clickListener = new SettingsClickListener(this);
		
		okButton.setOnClickListener(clickListener);
		cancelButton.setOnClickListener(clickListener);
	}
	
	@Override
	protected void onStop() {		
		super.onStop();
		
		if (mRecorder != null) {
			mRecorder.show();
		}
		
		finish();
	}
}
