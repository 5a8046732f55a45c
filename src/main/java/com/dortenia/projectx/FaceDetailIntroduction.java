/*
 * Shows one person's profile text: onCreateView inflates face_detail_layout1, and onResult later
 * fills its text fields from a JSON reply. onAttach requires the host activity to implement
 * TextResultCallback and stores it as listener. onResult reads getView(), so it must run on the UI
 * thread while the fragment's view exists.
 */
package com.dortenia.projectx;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.json.JSONException;
import org.json.JSONObject;

public class FaceDetailIntroduction extends Fragment implements TextResultCallback {
	
	private TextResultCallback listener;
	// The container Activity must implement this interface so the frag can deliver messages
    private View rootView;
    private String TAG = "FaceDetailIntroduction";
    private TextView cnameView;
    private TextView stageNameView;
    private TextView nameView;
    private TextView sexView;
    private TextView occupationView;
    private TextView constellationView;
    private TextView occupationView2;
    private TextView birthplaceView;
    private TextView birthdayView;
    private TextView introductionView;
    
    
    @Override
    public void onAttach(Activity activity) {

        try {
        	// Any failed cast is rethrown as a ClassCastException, so attaching to an activity
        	// without the interface ends before super.onAttach runs.
        	listener = (TextResultCallback) activity;
        } catch (Exception e) {
            throw new ClassCastException(activity.toString()
            		+ "must implement mbtnListener");
        }

        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        // With a null parent, the layout params declared on the layout's root element are not
        // applied.
        rootView = inflater.inflate(R.layout.face_detail_layout1, null);
        Log.v(TAG, "fragment CREATE VIEW: " + rootView);
        return rootView;
    }

    @Override
	public void onResult(String introJson) {
		// The views are looked up again on every call rather than kept from onCreateView.
		rootView = getView();
		cnameView = (TextView) rootView.findViewById(R.id.cname_text);
		stageNameView = (TextView) rootView.findViewById(R.id.stage_name_text);
		nameView = (TextView) rootView.findViewById(R.id.name_text);
		sexView = (TextView) rootView.findViewById(R.id.sex_text);
		occupationView = (TextView) rootView.findViewById(R.id.occupation_text);
		constellationView = (TextView) rootView.findViewById(R.id.constellation_text);
		occupationView2 = (TextView) rootView.findViewById(R.id.occupation_text2);
		birthplaceView = (TextView) rootView.findViewById(R.id.birthplace_text);
		birthdayView = (TextView) rootView.findViewById(R.id.birthday_text);
		introductionView = (TextView) rootView.findViewById(R.id.introduction_text);
		
		JSONObject introJson1;
		
		try {
			// optJSONObject gives null when "result" is absent or not an object, and the next
			// getString then throws a NullPointerException that the JSONException catch does not
			// handle.
			introJson1 = (new JSONObject(introJson)).optJSONObject("result");
			// append adds to the layout's existing text, so a second call appends the values
			// again. A missing key makes getString throw, leaving earlier fields filled and later
			// ones unchanged.
			cnameView.append(introJson1.getString("cname"));
			stageNameView.append(introJson1.getString("cname"));
			nameView.append(introJson1.getString("name"));
			sexView.append(introJson1.getString("sex"));
			occupationView.append(introJson1.getString("occupation"));
			constellationView.append(introJson1.getString("constellation"));
			occupationView2.append(introJson1.getString("occupation"));
			birthplaceView.append(introJson1.getString("birthplace"));
			birthdayView.append(introJson1.getString("birthday"));
			introductionView.append(introJson1.getString("introduction"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		rootView.invalidate();
		
	}
    
    
}
