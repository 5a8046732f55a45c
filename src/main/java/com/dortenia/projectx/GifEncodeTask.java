/*
 * Feeds each non-null processed frame buffer to the native encoder in array order. It then clears
 * the captured frames, closes the encoder, and resets the manager's checked count and its
 * generating flag.
 */
package com.dortenia.projectx;

import java.nio.ByteBuffer;

class GifEncodeTask implements Runnable {
	final RecordScreenThreadManager manager;
	GifEncodeTask(RecordScreenThreadManager manager) {
		this.manager = manager;
	}

	public void run() {
		int frameNum = manager.mSCArrayProcessed.length;
		int i ;
		ByteBuffer buf;
		for (i = 0; i < frameNum; i++) {
			buf = manager.mSCArrayProcessed[i];
			if (buf != null) {
				manager.mNativeEncoder.generateGIF(buf.array());
			}
		}
		manager.mSCArray.clear();
		manager.mNativeEncoder.close();
		manager.mClipImageCheckedNum = 0;
		manager.generatingGif = false;
	}

}
