/*
 * Connects the activity to the face-tracking service. On connect, it wraps the binder in the stub
 * interface, stores it on the activity and registers the activity's callback. On disconnect, it
 * clears the stored reference.
 */
package com.dortenia.projectx;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

class RecordServiceConnection implements ServiceConnection {
	final RecordScreenActivity activity;
	
	RecordServiceConnection(RecordScreenActivity activity) {
		this.activity = activity;
	}
	public void onServiceConnected(ComponentName name, IBinder service) {
		Log.d("RecordScreenActivity", "onServiceConnected");
		activity.service = FaceTrackingServiceStub.asInterface(service);
		// A failed remote registration is only logged, so service stays set with no callback
		// registered.
		try {
			activity.service.registerCallback(activity.callback);
		} catch (RemoteException e) {
			Log.e("RecordScreenActivity", "", e);
		}
	}

	public void onServiceDisconnected(ComponentName name) {
		Log.d("RecordScreenActivity", "onServiceDisconnected");
		activity.service = null;
		
	}

}
