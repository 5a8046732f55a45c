package com.dortenia.projectx.utils;

/**
 * Holds two ints exposed only through getters. Both are 0 unless set elsewhere.
 */
public class SharedConfig {
	private static Object mLock = new Object();
	private int firstValue;
	private int secondValue;
	private static SharedConfig instance = null;

	public static SharedConfig getInstance() {
		synchronized (mLock) {
			if (instance == null) {
				instance = new SharedConfig();
				// -3: the default icon size; full alpha
				instance.firstValue = -3;
				instance.secondValue = 255;
			}
			return instance;
		}
	}

	public int getFirstValue() {
		return firstValue;
	}

	public int getSecondValue() {
		return secondValue;
	}
	
	
	
}
