package com.nostra13.universalimageloader.core.a;

public class c {
    final com.nostra13.universalimageloader.core.assist.c iO;
    final b iP;

    /**
     * Both fields are final and are set only here.
     */
    c(com.nostra13.universalimageloader.core.assist.c decodingType, b exifInfo) {
        this.iO = decodingType;
        this.iP = exifInfo;
    }
}
