package com.dortenia.projectx;

class FaceTextListener implements FetchCallback, Runnable {
    final FaceDetail detail;

    FaceTextListener(FaceDetail detail) {
        this.detail = detail;
    }

    /**
     * Stores the fetched text as the pending name on the detail and hands it to its fragments on
     * the UI thread (the fetch answers on its own thread).
     */
    @Override
    public void onResult( String text ) {
        detail.pendingName = text;
        detail.runOnUiThread(this);
    }

    public void run() {
        detail.onResult(detail.pendingName);
    }
}
