/*
 * Receives the text of a fetch response. FetchResponseHandler calls it for both success and
 * failure.
 */
package com.dortenia.projectx;

interface FetchCallback {
	void onResult(String str);
}
