/*
 * Wraps a FaceInfoView so that execute() calls its uploadCreateTask method.
 */
package com.dortenia.projectx;

public class FaceInfoAction {
	final FaceInfoView faceInfoView;

	public FaceInfoAction(FaceInfoView faceInfoView) {
		this.faceInfoView = faceInfoView;
	}

	public void execute() {
		faceInfoView.uploadCreateTask();
	}
}
