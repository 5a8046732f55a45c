/*
 * Radio-group listener for the settings screen that only logs the newly checked id and changes no
 * settings.
 */
package com.dortenia.projectx;

import android.util.Log;
import android.widget.RadioGroup;

class SettingsCheckedListener implements RadioGroup.OnCheckedChangeListener{

	final RecordScreenSettings settings;
	SettingsCheckedListener (RecordScreenSettings settings) {
		this.settings = settings;
	}
	
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		Log.v("RecordScreenSettings", "Checked id: "+checkedId);
	}

}
