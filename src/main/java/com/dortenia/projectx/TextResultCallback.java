/*
 * Single-method callback through which a string result is handed back.
 */
package com.dortenia.projectx;

public interface TextResultCallback {
    void onResult(String text);
}
