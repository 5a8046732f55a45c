/*
 * Lazily created singleton holding an icon size and alpha; getInstance builds it once under a
 * static lock and sets the only values these private fields get here.
 */
package com.dortenia.projectx.utils;

public class SharedConfig {
	private static Object mLock = new Object();
	private int iconSize;
	private int iconAlpha;
	private static SharedConfig instance = null;

	public static SharedConfig getInstance() {
		synchronized (mLock) {
			if (instance == null) {
				instance = new SharedConfig();
				// -3: the default icon size; full alpha
				instance.iconSize = -3;
				instance.iconAlpha = 255;
			}
			return instance;
		}
	}

	public int getIconSize() {
		return iconSize;
	}

	public int getIconAlpha() {
		return iconAlpha;
	}
	
	
	
}
