/*
 * Shows a list of gift records in a dialog. Call setData before the dialog is shown: onCreateView
 * builds the view once, then empties the adapter and refills it from data each time it runs.
 * Dismissing or destroying the dialog cancels loadTask, and onResume and onPause report page and
 * session timing to the analytics agent.
 */
package com.norrotix.finger.game;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.norrotix.finger.R;
import com.norrotix.finger.common.model.GiftRecordParser;
import com.norrotix.finger.framework.http.HttpRequest;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class DialogGameFragment extends DialogFragment{

	private final static String TAG = "DialogGameFragment";
	private View rootView;
	private ListView listView;
	private DialogGameAdapter adapter;
	private HttpRequest loadTask;

	public ArrayList<GiftRecordParser.GiftRecord> data;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The inflated view is cached across calls, so it is detached from its old parent below
		// because a view can belong to only one parent.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.fragment_dialoggame, container, false);
			initViews();
			bindListeners();
		}
		ViewGroup viewgroup = ((ViewGroup) rootView.getParent());
		if (viewgroup != null) {
			viewgroup.removeView(rootView);
		}
		// Clearing before adding keeps records from piling up each time the view is created again.
		adapter.clearRecords();
		adapter.addRecords(data);
		return rootView;
	}

	public void setData(ArrayList<GiftRecordParser.GiftRecord> data) {
		this.data = data;
	}

	private void initViews() {
		listView = (ListView) rootView.findViewById(R.id.listview);
		adapter = new DialogGameAdapter(rootView.getContext());
		listView.setAdapter(adapter);
	}

	private void bindListeners() {
		// A tap on the root view outside the list goes to the close listener; a tap on a list row
		// goes to the item listener.
		rootView.setOnClickListener(new FragmentCloseClickListener(this));
		listView.setOnItemClickListener(new FragmentItemClickListener(this));
	}


	@Override
	public void onDismiss(DialogInterface dialog) {
		if (loadTask != null) {
			loadTask.cancel(true);
		}
		super.onDismiss(dialog);
	}

	@Override
	public void onPause() {
		super.onPause();

		MobclickAgent.onPageEnd(TAG);
		MobclickAgent.onPause(rootView.getContext());
	}

	@Override
	public void onResume() {
		super.onResume();

		MobclickAgent.onPageStart(TAG);
		MobclickAgent.onResume(rootView.getContext());
	}

	private void cleanup() {
		if (loadTask != null) {
			loadTask.cancel(true);
		}
		adapter.clearRecords();
		// Clearing rootView makes the next onCreateView inflate a fresh layout.
		rootView = null;
	}

	@Override
	public void onDestroy() {
		cleanup();
		super.onDestroy();
	}

}
