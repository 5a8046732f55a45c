/*
 * Hosts a two-tab detail screen (introduction and works) whose fragments are shown through a
 * ViewPager and picked through a FragmentTabHost. onCreate builds the tab indicators, fills the
 * pager adapter, then starts a ServerFetcher whose FaceTextListener hands the fetched text back
 * through onResult. Fragments that implement TextResultCallback are collected in attachedFragments
 * as they attach. onResult forwards the text to those of them that already have a view. onResume
 * and onStop switch the tracking service's detail-active flag on and off, and stopping also
 * finishes the activity.
 */
package com.dortenia.projectx;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTabHost;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class FaceDetail extends FragmentActivity implements TextResultCallback {
	String TAG = "FaceDetail";
	FragmentTabHost tabHost;
	/**
	 * Inflater for tab views.
	 */
	private LayoutInflater inflater;
	/**
	 * Fragment pager, provide the function to change the fragment when slide
	 * the screen.
	 */
	ViewPager viewPager;
	/**
	 * Fragments in the pager.
	 */
	List fragments = new ArrayList();

	String pendingName;

	/**
	 * Parallel to tabTitleResIds and tabNames: the tab loop runs fragmentClasses.length times and
	 * reads the same index from all three, so the other two must be at least as long.
	 */
	private Class[] fragmentClasses = { FaceDetailIntroduction.class, FaceDetailWorks.class };

	String personInfoUrl = "http://203.0.113.10/api/index.php?r=person/person/getPersonInfoByName&pname=";

	private int[] tabTitleResIds = { R.string.tab_name_full_introduction, R.string.tab_name_works };

	private String[] tabNames = { "introduction", "works" };

	/**
	 * Create tab view with the given title, the item should be defined in
	 * indicator view.
	 * 
	 * @param titleResId
	 *            string resource of the tab title
	 * @return created tab view
	 */
	private View createTabView(int titleResId) {
		// Inflated without a parent, so the indicator's own root layout params are dropped;
		// initViews later gives it explicit params through updateViewLayout.
		View v = inflater.inflate(R.layout.tab_individual_tab_indicator, null);
		TextView titleView = (TextView) v.findViewById(R.id.title);
		titleView.setText(titleResId);
		return v;
	}

	private void initPagerAdapter() {
		FaceDetailIntroduction introduction = new FaceDetailIntroduction();
		FaceDetailWorks works = new FaceDetailWorks();
		fragments.add(introduction);
		fragments.add(works);

		viewPager.setAdapter(new TabPagerAdapter(this, getSupportFragmentManager()));
	}

	private void loadPersonInfo() {
		ServerFetcher task = new ServerFetcher(this);
		FaceTextListener listener = new FaceTextListener(this);
		task.setCallback(listener);
		task.startFetch();
	}

	private void initViews() {
		viewPager = (ViewPager) findViewById(R.id.view_pager);
		viewPager.setOnPageChangeListener(new DetailPageChangeListener(this));

		// Must be assigned before the tab loop below, because createTabView inflates through it.
		inflater = LayoutInflater.from(this);

		tabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);

		tabHost.setup(this, getSupportFragmentManager(), R.id.view_pager);

		tabHost.setOnTabChangedListener(new DetailTabChangeListener(this));

		int indexTab = 0;
		int count = fragmentClasses.length;

		// Create tabs from fragment classes with indicators
		for (; indexTab < count; indexTab++) {
			View tabIndicator = createTabView(tabTitleResIds[indexTab]);
			// tab name is used to indicate the created tag
			TabHost.TabSpec tabSpec = tabHost.newTabSpec(tabNames[indexTab]).setIndicator(tabIndicator);
			tabHost.addTab(tabSpec, fragmentClasses[indexTab], null);
			// The tag is overwritten on every pass, so after the loop it holds the last index, 1.
			tabHost.setTag(indexTab);

			TabWidget tw = tabHost.getTabWidget();
			tabIndicator.setFocusableInTouchMode(true);
			tabIndicator.setOnKeyListener(new FaceKeyListener(this));
			tabIndicator.setOnFocusChangeListener(new FaceFocusListener(this));

			TextView titleView = (TextView) tabIndicator.findViewById(R.id.title);
			// The first tab starts with the highlight background and a white title; the other tab
			// only gets the alternate title color.
			if (indexTab == 0) {
				tabIndicator.setBackgroundColor(0xAAFFFFFF);
				titleView.setTextColor(Color.WHITE);
			} else {
				titleView.setTextColor(0xFF6E9DBD);
			}
			LinearLayout.LayoutParams flp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
			flp.setMargins((int) getResources().getDimension(R.dimen.tab_indicator_margin_left), (int) getResources().getDimension(R.dimen.tab_indicator_margin_top), 0, (int) getResources().getDimension(R.dimen.tab_indicator_margin_left));
			tw.updateViewLayout(tabIndicator, flp);

		}
	}

	@Override
	public void onResult(String r) {
		// The text is not stored: a fragment whose view is still null skips this result and
		// receives nothing later, and a fragment recorded twice is called twice.
		for (Object c : attachedFragments)
			if (((Fragment) c).getView() != null) ((TextResultCallback) c).onResult(r);
	}

	private ArrayList attachedFragments = new ArrayList();

	@Override
	public void onAttachFragment(
			Fragment fragment) {
		try {
			// A fragment not implementing TextResultCallback throws ClassCastException here, which
			// is swallowed, so it is simply left out of the list.
			TextResultCallback c = (TextResultCallback) fragment;
			attachedFragments.add(c);
		} catch (Exception e) {
		}
		Log.v(TAG, "onAttachFragment, size: " + attachedFragments.size() + "; name: " + fragment);
		super.onAttachFragment(fragment);
		int fragCount = attachedFragments.size();
		Log.v(TAG, "transfermsg-" + (fragCount) + "; name: " + fragment);
		// The fetched text reaches the fragments later, through onResult, once their views exist.
		Log.v(TAG, "transfermsgdone-" + (fragCount));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

		setContentView(R.layout.face_detail_main);
		initViews();
		// initViews must run first, since it assigns viewPager, which this call dereferences.
		initPagerAdapter();
		loadPersonInfo();
	}

	@Override
	protected void onResumeFragments() {
		super.onResumeFragments();
	}

	@Override
	protected void onResume() {
		super.onResume();
		Log.v(TAG, "onResume");
		// The application is cast to FaceTracking; the service may not exist yet, and then the
		// flag is simply not set.
		FaceTrackingService service = ((FaceTracking) getApplication()).getFaceService();
		if (service != null) {
			service.setDetailActive(true);
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		FaceTrackingService service = ((FaceTracking) getApplication()).getFaceService();
		if (service != null) {
			service.setDetailActive(false);
		}
		// Finishing on stop means leaving this screen ends it rather than keeping it on the back
		// stack.
		finish();
	}
}
