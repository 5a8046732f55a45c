package com.dortenia.projectx;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;

/**
 * Message codes: 0 starts capture, 1 is a timer tick, 2 means screenshots are grabbed, 3 means a
 * clip chunk finished.
 */
class RecorderHandler extends Handler {
	final RecordScreenView recorder;
	RecorderHandler (RecordScreenView recorder) {
		this.recorder = recorder;
	}

    @SuppressWarnings("deprecation")
	@Override
	public void handleMessage(Message msg) {
		switch(msg.what) {
		case 0: // start capturing
			recorder.timerText.setVisibility(View.VISIBLE);
			recorder.tickerStopped = false;
			// The ticker posts code 1 every second until tickerStopped turns true, so tickerStopped must be
			// cleared before it starts.
			new Thread(new TickerRunnable(recorder)).start();
			recorder.startCapture();
			break;
		case 1: // timer tick
			Log.v(RecordScreenView.TAG, "Timer ticking.");
			if (!recorder.tickerStopped) {
				recorder.elapsedTicks++;
				// elapsedTicks counts ticks and fills the first field: 3 becomes "03:00", 12 becomes
				// "12:00".
				if (recorder.elapsedTicks < 10)
					recorder.timerText.setText("0"+recorder.elapsedTicks + ":00");
				else
					recorder.timerText.setText(recorder.elapsedTicks + ":00");
			}
			break;
		case 2: // screenshots grabbed
			Log.v(RecordScreenView.TAG, "receive FINISH_GRAB_SCREENSHOT");
			// Set first so the ticker loop ends; ticks already queued are removed below.
			recorder.tickerStopped = true;
			recorder.timerText.setText("00:00");
			recorder.elapsedTicks = 0;
			while (hasMessages(1))
				removeMessages(1);
			recorder.timerText.setVisibility(View.GONE);
			Log.v(RecordScreenView.TAG, "exitScreenRecorder");
			recorder.exit();
			recorder.showNotification();
			Bundle b = msg.getData();
			// frame_rate is the rate the capture task measured, not the configured one.
			recorder.threadManager.startImageProcess(b.getInt("frame_rate"));
			break;
		case 3: // clip chunk finished
			Log.v(RecordScreenView.TAG, "FINISH_CLIP_CHUNK");
			boolean ret = recorder.threadManager.checkImageProcess();
			Log.v(RecordScreenView.TAG, "--FINISH_CLIP_CHUNK ret: " + ret);
			break;
		}
		super.handleMessage(msg);
	}
}
