/*
 * Clears the face info activity's status text and shows the given name and similarity. It must run
 * on the UI thread, where FaceRecognitionCallback posts it.
 */
package com.dortenia.projectx;

class UpdateTextRunnable implements Runnable {
	final FaceRecognitionCallback outer;
	final String name;
	final String similarity;
	UpdateTextRunnable(FaceRecognitionCallback outer, String name, String similarity) {
		this.outer = outer;
		this.name = name;
		this.similarity = similarity;
	}
	
	@Override
	public void run() {
		outer.activity.statusText.setText("");
		outer.activity.nameText.setText(name);
		outer.activity.infoText.setText(similarity);
	}
}
