/*
 * Handles messages for a RecordScreenActivity; the switch has no cases, so each message goes
 * straight to the base Handler's handling.
 */
package com.dortenia.projectx;

import android.os.Handler;
import android.os.Message;

class ActivityHandler extends Handler {
	final RecordScreenActivity activity;
	ActivityHandler(RecordScreenActivity activity) {
		this.activity = activity;
	}
	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		}
		super.handleMessage(msg);
	}
}
