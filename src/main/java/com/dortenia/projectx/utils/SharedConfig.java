package com.dortenia.projectx.utils;

/**
 * Holds two ints exposed only through getters. Both are 0 unless set elsewhere.
 */
public class SharedConfig {
	private static Object mLock = new Object();
	private int firstValue;
	private int secondValue;
	private static SharedConfig instance = null;

	public int getFirstValue() {
		return firstValue;
	}

	public int getSecondValue() {
		return secondValue;
	}
	
	
	
}
