/*
 * A pass-through activity: on resume it starts the screen record service as the current user and
 * finishes at once. It also holds a handler, a callback stub and a service connection. If its
 * service field has been set, onDestroy unregisters the callback from that service.
 */
package com.dortenia.projectx;

import android.app.Activity;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.RemoteException;
import android.os.UserHandle;
import android.util.Log;
import android.view.Window;

public class RecordScreenActivity extends Activity {
	private FaceTracking mApplication;
	IFaceTrackingService service;
	
	final Handler mHandler = new ActivityHandler(this);

	FaceCallbackStub callback = new FaceRegionCallback(this);
	
	private ServiceConnection connection = new RecordServiceConnection(this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mApplication = (FaceTracking) getApplication();
        // Must come before setContentView; requesting a window feature after the content is set
        // throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView( R.layout.activity_start_record_screen);
    }
    
    @Override
    public void onDestroy() {
    	super.onDestroy();
        Log.d("RecordScreenActivity", "Face tracking stop main service.");    
        if ( service != null ) {
			try {
				// A RemoteException here is only logged, because the activity is being destroyed
				// anyway.
				service.unregisterCallback( callback );
			} catch ( RemoteException e ) {
				Log.e( "RecordScreenActivity", "IService unregisterCallback failed", e );
			}
		}
    }
    
    @Override
    protected void onResume() {
        super.onResume();   
        Log.d("RecordScreenActivity", "Face tracking bind main service.");   
        this.startServiceAsUser(mApplication.getScreenRecordIntent(), UserHandle.CURRENT);
        // Finishing right after starting the service keeps this activity from staying on screen,
        // and onDestroy follows.
        finish();
    }
    
    @Override
    protected void onStop() {
    	super.onStop();
    }
}
