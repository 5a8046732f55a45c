package com.dortenia.projectx.utils;

/**
 * this class store default GifEncoder options
 */
public class GifEncoderOptions {

	/**
	 * -1 here, and on repeat and dispose, means no value was given.
	 */
	protected int transparent = -1; // transparent color if given
	protected int repeat = -1; // repeat count if given
	protected int delay	= 0; // frame delay
	protected boolean started = false; // ready to output frames
	/**
	 * 256 entries, one for each possible 8-bit palette index.
	 */
	protected boolean[] colorUsed = new boolean[256]; // flag indicateing if color is used by one of the pixels
	protected int colorDepth = 7; // number of bit planes
	protected int dispose = -1;   // disposal code (-1 = use default)
	protected boolean sizeSet = false;  // if false, get size from first frame
	protected boolean firstFrame = true;
	protected boolean useGlobalPalette = false;
	protected int quality = 10;

}
