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
        view.setVisibility(8);
        try {
            ImageUtils.saveBitmapAsJpeg(view.mBitmap, view.tempPath);
        } catch (IOException ioexception) {
            ioexception.printStackTrace();
            return;
        }
        Intent intent = new Intent("android.intent.action.SEND");
        intent.setType("image/*");
        intent.putExtra("android.intent.extra.STREAM", Uri.parse((new StringBuilder()).append("file://").append(view.tempPath).toString()));
        intent.putExtra("android.intent.extra.SUBJECT", "subject");
        intent.putExtra("android.intent.extra.TEXT", "content");
        // 0: Weibo, 1: WeChat
        switch (position) {
            default:
                break;

            case 0:
                intent.setClassName("com.sina.weibo", "com.sina.weibo.EditActivity");
                break;

            case 1:
                intent.setClassName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareToTimeLineUI");
                break;

        }
        intent.addFlags(0x10000000);
        try {
            view.mApplication.startActivity(intent);
        } catch (Exception exception) {
            // app not installed: open its web page instead
            switch (position) {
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
                Intent viewIntent = new Intent("android.intent.action.VIEW");
                viewIntent.addFlags(0x10000000);
                viewIntent.setData(Uri.parse(path));
                view.mApplication.startActivity(viewIntent);
            }
        }
    }
}
