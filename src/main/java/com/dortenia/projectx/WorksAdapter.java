/*
 * Backs an adapter view with maps whose "image" entry holds a ready-made View. getView returns
 * that stored view and ignores convertView, so each row keeps its own view. Items are only
 * appended, so the position used as the id stays fixed.
 */
package com.dortenia.projectx;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.Map;

class WorksAdapter extends BaseAdapter {
	final FaceDetailWorks owner;
	final Context context;
	ArrayList<Map<String, Object>> items = new ArrayList<Map<String, Object>>();

	WorksAdapter(FaceDetailWorks owner, Context context) {
		this.owner = owner;
		this.context = context;
	}

	public void addItem(Map<String, Object> item) {
		items.add(item);
	}

	public Map<String, Object> getItemMap(int i) {
		return items.get(i);
	}

	/**
	 * Replaces the view stored for row i, which must be an existing index.
	 */
	public void updateObject(int i, View view) {
		items.get(i).put("image", view);
	}

	public int getCount() {
		return items.size();
	}

	public Object getItem(int i) {
		return items.get(i);
	}

	public long getItemId(int i) {
		return i;
	}

	public View getView(int i, View convertView, ViewGroup parent) {
		return (View) items.get(i).get("image");
	}
}
