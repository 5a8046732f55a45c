/*
 * Handles clicks on the settings screen. OK copies both picker values onto the settings object and
 * saves them as elapsed time and frame rate. Any clicked view then shows the recorder, if one is
 * set, and closes the screen.
 */
package com.dortenia.projectx;

import android.view.View;

class SettingsClickListener implements View.OnClickListener {
	final RecordScreenSettings settings;
	
	SettingsClickListener(RecordScreenSettings settings) {
		this.settings = settings;
	}
	
	@Override
	public void onClick(View v) {
		if (v == settings.okButton) {	
			settings.frameRate = settings.frameRatePicker.getValue();
			settings.elapsedTime = settings.elapsedPicker.getValue();
			settings.saveSettings(settings.elapsedTime, settings.frameRate);
		} else if (v == settings.cancelButton) {
			
		}
		if (settings.mRecorder != null) {
			settings.mRecorder.show();
		}
		settings.finish();
		return;
	}
}
