/*
 * Rebuilds FaceRegionData objects from a Parcel through their Parcel constructor, and allocates
 * FaceRegionData arrays of a requested size.
 */
package com.dortenia.projectx;

import android.os.Parcel;
import android.os.Parcelable;

final class FaceRegionDataCreator
  implements Parcelable.Creator
{
  public FaceRegionData createFromParcel(Parcel in)
  {
    return new FaceRegionData(in);
  }
  
  public FaceRegionData[] newArray(int size)
  {
    return new FaceRegionData[size];
  }
}
