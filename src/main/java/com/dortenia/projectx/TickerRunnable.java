package com.dortenia.projectx;

import android.os.Message;

public class TickerRunnable implements Runnable {

	final RecordScreenView recorder;
	public TickerRunnable(RecordScreenView recorder) {
		this.recorder = recorder;
	}
	public void run() {
		// tickerStopped is checked only between sleeps, so one extra tick may be posted afterwards.
		while (!recorder.tickerStopped) {
			try {
				Thread.sleep(1000);
				Message msg = new Message();
				msg.what = 1; // timer tick
				recorder.handler.sendMessage(msg);
			} catch (Exception e) {
				
			}
		}
	}

}
