package com.dortenia.projectx;

class FaceTextListener implements FetchCallback {
    final FaceDetail detail;

    FaceTextListener(FaceDetail detail) {
        this.detail = detail;
    }

    /**
     * Stores the fetched text as the pending name on the detail and hands it to its fragments.
     */
    @Override
    public void onResult( String text ) {
        detail.pendingName = text;
        detail.onResult(text);
    }
}
