/*
 * Starts a face search by asking the box to create its search task.
 */
package com.dortenia.projectx;

public class FaceInfoRunner {
    final FaceInfoActivityBox box;

    public FaceInfoRunner(FaceInfoActivityBox activityBox) {
        box = activityBox;
    }

    public void execute() {
        box.createFaceSearchTask();
    }
}
