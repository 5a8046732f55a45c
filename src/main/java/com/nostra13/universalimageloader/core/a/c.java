/*
 * Pairs an ImageSize with a b instance in final fields, set from the decodingType and exifInfo
 * constructor arguments.
 */
package com.nostra13.universalimageloader.core.a;

public class c {
    final com.nostra13.universalimageloader.core.assist.ImageSize iO;
    final b iP;

    c(com.nostra13.universalimageloader.core.assist.ImageSize decodingType, b exifInfo) {
        this.iO = decodingType;
        this.iP = exifInfo;
    }
}
