package com.handmark.powow.ui.contactmgmt;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;

/**
 * A Fragment around an ExpandableListView: the subclass's view holds it as @android:id/list. The
 * adapter may be set before the view exists; this fragment hears the list's child and group clicks.
 */
public class ExpandableListFragment extends Fragment implements ExpandableListView.OnChildClickListener,
		ExpandableListView.OnGroupClickListener {
	protected ExpandableListAdapter mAdapter;
	private ExpandableListView mList;

	/** The subclass inflates the view that holds the list. */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return null;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		onContentChanged();
	}

	/** Finds the list in the fragment's view, listens to it and gives it the adapter. */
	public void onContentChanged() {
		mList = (ExpandableListView) getView().findViewById(android.R.id.list);
		mList.setOnChildClickListener(this);
		mList.setOnGroupClickListener(this);
		if (mAdapter != null && mList.getExpandableListAdapter() != mAdapter) {
			mList.setAdapter(mAdapter);
		}
	}

	public void setListAdapter(ExpandableListAdapter adapter) {
		mAdapter = adapter;
		if (mList != null) {
			mList.setAdapter(adapter);
		}
	}

	public ExpandableListAdapter getExpandableListAdapter() {
		return mAdapter;
	}

	public ExpandableListView getExpandableListView() {
		return mList;
	}

	public void onListItemClick(ListView l, View v, int position, long id) {
	}

	public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
		return false;
	}

	public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
		return false;
	}
}
