/*
 * Shares the info view's bitmap. It hides the view, saves the bitmap as a JPEG at the temp path,
 * and sends it in a send intent aimed at the app chosen by list position. If that app cannot be
 * started, it falls back to the service's web page.
 */
package com.dortenia.projectx;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;

import com.dortenia.projectx.utils.ImageUtils;

import java.io.IOException;

class ShareItemClickListener implements AdapterView.OnItemClickListener {
    final FaceInfoView view;

    ShareItemClickListener(FaceInfoView v) {
        view = v;
    }

    public void onItemClick(AdapterView parent, View itemView, int position, long id) {
        String path = null;
        view.setVisibility(View.GONE);
        try {
            ImageUtils.saveBitmapAsJpeg(view.mBitmap, view.tempPath);
        } catch (IOException ioexception) {
            ioexception.printStackTrace();
            // If saving fails nothing is shared, though the view stays hidden.
            return;
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/*");
        // The stream points at the saved file through a file URI built from tempPath.
        intent.putExtra(Intent.EXTRA_STREAM, Uri.parse((new StringBuilder()).append("file://").append(view.tempPath).toString()));
        intent.putExtra(Intent.EXTRA_SUBJECT, "subject");
        intent.putExtra(Intent.EXTRA_TEXT, "content");
        // 0: Weibo, 1: WeChat
        switch (position) {
            // Any other position leaves the intent without an explicit target component.
            default:
                break;

            case 0:
                intent.setClassName("com.sina.weibo", "com.sina.weibo.EditActivity");
                break;

            case 1:
                intent.setClassName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareToTimeLineUI");
                break;

        }
        // The new-task flag lets mApplication start an activity even when it is not an Activity
        // context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            view.mApplication.startActivity(intent);
        } catch (Exception exception) {
            // app not installed: open its web page instead
            switch (position) {
                // Positions other than 0 and 1 get no fallback page, so a failed start ends
                // without any visible result.
                default:
                    break;

                case 0:
                    path = "http://m.weibo.com/web/cellphone.php";
                    break;

                case 1:
                    path = "http://weixin.qq.com";
                    break;

            }
            if (path != null) {
                Intent viewIntent = new Intent(Intent.ACTION_VIEW);
                viewIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                viewIntent.setData(Uri.parse(path));
                view.mApplication.startActivity(viewIntent);
            }
        }
    }
}
