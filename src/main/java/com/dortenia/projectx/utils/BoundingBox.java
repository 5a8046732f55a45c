/*
 * Mutable integer rectangle with public x, y, width and height, built from raw values or an OpenCV
 * Rect. Its scaling methods keep the box around its old center: scaled and scaleIndependent return
 * new boxes, scaleInPlace changes this one, and each finishes through offset. equals and hashCode
 * both use the four fields, so boxes with equal fields match as map keys.
 */
package com.dortenia.projectx.utils;

public class BoundingBox {
  public int x;
  public int y;
  public int height;
  public int width;

  public BoundingBox() {
    this(0, 0, 0, 0);
  }

  public BoundingBox(int x, int y, int width, int height) {
    this.x = x;
    this.y = y;
    this.width = width;
    this.height = height;
  }

  public BoundingBox(org.opencv.core.Rect rect) {
    this.x = rect.x;
    this.y = rect.y;
    this.width = rect.width;
    this.height = rect.height;
  }

  /**
   * Returns a new box with width and height scaled separately, shifted so its center stays put;
   * final x works out to x - (newWidth - width) / 2. Example: x 10, width 20 and scaleWidth 2 give
   * newX 20, newWidth 40 and xOffset -20, so x becomes 0 and the center stays at 20.
   */
  public BoundingBox scaleIndependent(float scaleWidth, float scaleHeight) {
    int newX = (int)(x * scaleWidth);
    int newY = (int)(y * scaleHeight);
    int newWidth = (int)(width * scaleWidth);
    int newHeight = (int)(height * scaleHeight);
    
    BoundingBox scaled = new BoundingBox(newX, newY, newWidth, newHeight);
    
    int xOffset = -((newX - x) + ((newWidth - width) / 2));
    int yOffset = -((newY - y) + ((newHeight - height) / 2));
    
    scaled.offset(xOffset, yOffset);
    return scaled;
  }

  public void scaleInPlace(float scaleFactor, boolean centered) {
    // Each compound assignment truncates the product to int. With centered, the shift is computed
    // from the already scaled fields: for x 10, width 20 and factor 2 the fields become 20 and 40,
    // diffX is (20 + 20) / 2 = 20, and x ends at 0.
    x *= scaleFactor;
    y *= scaleFactor;
    width *= scaleFactor;
    height *= scaleFactor;
    
    if(centered) {
      // the fields are already scaled, so the shift is taken back to the old position and size
      float diffX = ((scaleFactor - 1) * x + ((scaleFactor - 1) * width / 2.0f)) / scaleFactor;
      float diffY = ((scaleFactor - 1) * y + ((scaleFactor - 1) * height / 2.0f)) / scaleFactor;
      offset(-diffX, -diffY);
    }
  }

  public BoundingBox scaled(float scaleFactor) {
    int newX = (int)(x * scaleFactor);
    int newY = (int)(y * scaleFactor);
    int newWidth = (int)(width * scaleFactor);
    int newHeight = (int)(height * scaleFactor);
    
    BoundingBox scaled = new BoundingBox(newX, newY, newWidth, newHeight);
    
    int xOffset = -((newX - x) + ((newWidth - width) / 2));
    int yOffset = -((newY - y) + ((newHeight - height) / 2));
    
    scaled.offset(xOffset, yOffset);
    return scaled;
  }

  @Override
  public Object clone() {
	return copy();
  }

  @Override
  public boolean equals(Object obj) {
    if(this == obj) {
      return true;
    } else if(!(obj instanceof BoundingBox)) {
      return false;
    } else {
      BoundingBox that = (BoundingBox) obj;
      
      return this.x == that.x &&
             this.y == that.y &&
             this.width == that.width &&
             this.height == that.height;
    }
  }

  public BoundingBox copy() {
    return new BoundingBox(x, y, width, height);
  }

  @Override
  public int hashCode() {
    final int prime = 31;
    int result = 1;

    long temp;
    
    temp = Double.doubleToLongBits(height);
    result = prime * result + (int) (temp ^ (temp >>> 32));
    
    temp = Double.doubleToLongBits(width);
    result = prime * result + (int) (temp ^ (temp >>> 32));
    
    temp = Double.doubleToLongBits(x);
    result = prime * result + (int) (temp ^ (temp >>> 32));
    
    temp = Double.doubleToLongBits(y);
    result = prime * result + (int) (temp ^ (temp >>> 32));

    return result;
  }

  /**
   * The float sum is truncated toward zero when stored, so x 3 plus 0.5 stays 3 and x 3 minus 0.5
   * becomes 2.
   */
  public void offset(float xOffset, float yOffset) {
    x += xOffset;
    y += yOffset;
  }

  @Override
  public String toString() {
    return "{"+x+", "+y+", "+width+"x"+height+"}";
  }
}
