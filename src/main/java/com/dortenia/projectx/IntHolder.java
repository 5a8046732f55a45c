/*
 * Fixed-size list of n integers, each starting at 0. Reads past the end return 0, and writes past
 * the end are ignored.
 */
package com.dortenia.projectx;

import java.util.ArrayList;

class IntHolder {
	final FaceInfoView faceInfoView;
	ArrayList values;
	int mNum;

	public IntHolder(FaceInfoView faceInfoView, int n) {
		this.faceInfoView = faceInfoView;
		values = new ArrayList();
		mNum = n;
		for (int i = 0; i < n; i++)
			values.add(0);
	}

	public Integer getAt(int i) {
		if (i < mNum)
			return ((Integer) values.get(i)).intValue();
		else
			return 0;
	}

	public void setAt(int i, int v) {
		if (i < mNum)
			values.set(i, v);
	}
}
