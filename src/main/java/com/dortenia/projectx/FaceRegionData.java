/*
 * A Parcelable holder for an array of OpenCV Rect regions, written with writeArray and rebuilt by
 * readFromParcel.
 */
package com.dortenia.projectx;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Arrays;

public class FaceRegionData implements Parcelable{
	public static final Parcelable.Creator<FaceRegionData> CREATOR = new FaceRegionDataCreator();
	
	org.opencv.core.Rect[] regions;
	
	public FaceRegionData() {}
	
	FaceRegionData(Parcel in) {
		readFromParcel(in);
	}
	
	@Override
	public int describeContents() {
		return 0;
	}

	public org.opencv.core.Rect[] getRegions() {
		return this.regions;
	}

	public void readFromParcel(Parcel in) {
		// the array is still null here, so take the class loader from the element type
		Object[] values = in.readArray(org.opencv.core.Rect.class.getClassLoader());
		// copyOf turns the Object[] from readArray into a Rect[]; a null array that was written
		// out comes back as null.
		regions = values == null ? null : Arrays.copyOf(values, values.length, org.opencv.core.Rect[].class);
	}
	
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeArray(regions);
	}

}
