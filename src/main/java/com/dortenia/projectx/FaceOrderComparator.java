package com.dortenia.projectx;

import com.dortenia.projectx.utils.BoundingBox;

import java.util.Comparator;

public class FaceOrderComparator
  implements Comparator
{
  final FaceTrackingManager manager;
  
  public FaceOrderComparator(FaceTrackingManager paramFaceTrackingManager)
  {
    this.manager = paramFaceTrackingManager;
  }
  
  // Orders faces left to right, then top to bottom
  public int compareFaces(FaceEntry paramFaceEntry1, FaceEntry paramFaceEntry2)
  {
    // Returns -1, 0 or 1. The smaller x comes first, for equal x the smaller y, and equal
    // positions compare as 0. For example, (10,50) sorts before (10,80), which sorts before (20,0).
    int i = 1;
    BoundingBox localBoundingBox1 = paramFaceEntry1.getBox();
    BoundingBox localBoundingBox2 = paramFaceEntry2.getBox();
    if (localBoundingBox1.x <= localBoundingBox2.x)
    {
      if (localBoundingBox1.x == localBoundingBox2.x)
      {
        if (localBoundingBox1.y < localBoundingBox2.y) {
          i = -1;
        } else if (localBoundingBox1.y == localBoundingBox2.y) {
          i = 0;
        }
      }
      else {
        i = -1;
      }
    }
    return i;
  }
  
  public int compare(Object paramObject1, Object paramObject2)
  {
    return compareFaces((FaceEntry)paramObject1, (FaceEntry)paramObject2);
  }
}
