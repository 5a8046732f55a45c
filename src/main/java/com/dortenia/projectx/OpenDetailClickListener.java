/*
 * On click, flags the face info activity as serviceStopped and opens the face detail screen for
 * the current user. The name shown is passed as the "actor_name" extra, and a custom transition
 * animation is applied.
 */
package com.dortenia.projectx;

import android.content.Intent;
import android.os.UserHandle;
import android.view.View;

class OpenDetailClickListener implements View.OnClickListener {
	final FaceInfoActivity activity;
	OpenDetailClickListener(FaceInfoActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		activity.serviceStopped = true;
		Intent intent = new Intent(activity, FaceDetail.class);
		intent.putExtra("actor_name", activity.nameText.getText().toString());
		activity.startActivityAsUser(intent, UserHandle.CURRENT);
		activity.overridePendingTransition(R.anim.show_face_info_detail, R.anim.hide_face_info_detail);
	}
}
