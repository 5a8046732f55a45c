/*
 * Bundles what decoding one image needs: the uri, memory cache key, target size, view scale type
 * and downloader passed in, plus the image scale type, downloader extra and decoding options read
 * from a DisplayImageOptions. The constructor stores each value once in a final field, and the
 * short getters return them unchanged. The decoding options are copied field by field through a,
 * which calls b and c only on platform versions whose Options class has those fields.
 */
package com.nostra13.universalimageloader.core.a;

import android.graphics.BitmapFactory;
import android.os.Build;

import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.ViewScaleType;
import com.nostra13.universalimageloader.core.download.ImageDownloader;

public class e {
    private final String iQ;
    private final String ha;
    private final com.nostra13.universalimageloader.core.assist.ImageSize if_;
    private final ViewScaleType iR;
    private final ImageScaleType hn;
    private final ImageDownloader hK;
    private final Object hq;
    private final BitmapFactory.Options ho;

    public e(String uri, String memoryCacheKey, com.nostra13.universalimageloader.core.assist.ImageSize targetSize, ViewScaleType viewScaleType, ImageDownloader downloader, com.nostra13.universalimageloader.core.DisplayImageOptions options) {
        this.iQ = uri;
        this.ha = memoryCacheKey;
        this.if_ = targetSize;
        this.hn = options.getImageScaleType();
        this.iR = viewScaleType;
        this.hK = downloader;
        this.hq = options.getExtraForDownloader();
        // Field values are copied into a new Options object, not shared with options.getDecodingOptions(); the
        // inTempStorage array and inBitmap references are still shared.
        this.ho = new BitmapFactory.Options();
        a(options.getDecodingOptions(), this.ho);
    }

    /**
     * Copies the fields every supported version has, then calls b when SDK_INT is at least 10 and
     * c when it is at least 11, the API levels that added inPreferQualityOverSpeed and inBitmap
     * with inMutable; on older versions those stay at the defaults of a new Options.
     */
    private void a(BitmapFactory.Options frome, BitmapFactory.Options to) {
        to.inDensity = frome.inDensity;
        to.inDither = frome.inDither;
        to.inInputShareable = frome.inInputShareable;
        to.inJustDecodeBounds = frome.inJustDecodeBounds;
        to.inPreferredConfig = frome.inPreferredConfig;
        to.inPurgeable = frome.inPurgeable;
        to.inSampleSize = frome.inSampleSize;
        to.inScaled = frome.inScaled;
        to.inScreenDensity = frome.inScreenDensity;
        to.inTargetDensity = frome.inTargetDensity;
        to.inTempStorage = frome.inTempStorage;
        if (Build.VERSION.SDK_INT >= 10) {
            b(frome, to);
        }
        if (Build.VERSION.SDK_INT >= 11) {
            c(frome, to);
        }
    }

    private void b(BitmapFactory.Options frome, BitmapFactory.Options to) {
        to.inPreferQualityOverSpeed = frome.inPreferQualityOverSpeed;
    }

    private void c(BitmapFactory.Options frome, BitmapFactory.Options to) {
        to.inBitmap = frome.inBitmap;
        to.inMutable = frome.inMutable;
    }

    public String dm() {
        return this.iQ;
    }

    public String dn() {
        return this.ha;
    }

    public com.nostra13.universalimageloader.core.assist.ImageSize do_() {
        return this.if_;
    }

    public ImageDownloader df() {
        return this.hK;
    }

    public ImageScaleType cD() {
        return this.hn;
    }

    public ViewScaleType dp() {
        return this.iR;
    }

    /**
     * Returns the internal copy itself, so a caller's changes to it are seen by every later caller
     * of cE on this object.
     */
    public BitmapFactory.Options cE() {
        return this.ho;
    }

    public Object cG() {
        return this.hq;
    }
}
