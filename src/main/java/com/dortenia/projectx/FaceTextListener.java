package com.dortenia.projectx;

class FaceTextListener implements FetchCallback {
    final FaceDetail detail;

    FaceTextListener(FaceDetail detail) {
        this.detail = detail;
    }

    /**
     * Only stores the fetched text as the pending name on the detail.
     */
    @Override
    public void onResult( String text ) {
        detail.pendingName = text;
    }
}
