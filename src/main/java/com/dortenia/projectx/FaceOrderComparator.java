package com.dortenia.projectx;

import com.dortenia.projectx.utils.BoundingBox;

import java.util.Comparator;

public class FaceOrderComparator
  implements Comparator
{
  final FaceTrackingManager manager;
  
  public FaceOrderComparator(FaceTrackingManager manager)
  {
    this.manager = manager;
  }
  
  // Orders faces left to right, then top to bottom
  public int compareFaces(FaceEntry face1, FaceEntry face2)
  {
    // Returns -1, 0 or 1. The smaller x comes first, for equal x the smaller y, and equal
    // positions compare as 0. For example, (10,50) sorts before (10,80), which sorts before (20,0).
    int i = 1;
    BoundingBox box1 = face1.getBox();
    BoundingBox box2 = face2.getBox();
    if (box1.x <= box2.x)
    {
      if (box1.x == box2.x)
      {
        if (box1.y < box2.y) {
          i = -1;
        } else if (box1.y == box2.y) {
          i = 0;
        }
      }
      else {
        i = -1;
      }
    }
    return i;
  }
  
  public int compare(Object o1, Object o2)
  {
    return compareFaces((FaceEntry)o1, (FaceEntry)o2);
  }
}
