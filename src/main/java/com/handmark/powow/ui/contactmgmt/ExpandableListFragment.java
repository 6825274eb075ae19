package com.handmark.powow.ui.contactmgmt;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;

/** SKELETON (issue 5): a support Fragment around @android:id/list, an ExpandableListView. */
public class ExpandableListFragment extends Fragment implements ExpandableListView.OnChildClickListener,
        ExpandableListView.OnGroupClickListener {
    protected ExpandableListAdapter mAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) { throw new UnsupportedOperationException("not written yet"); }
    public void setListAdapter(ExpandableListAdapter adapter) { throw new UnsupportedOperationException("not written yet"); }
    public ExpandableListAdapter getExpandableListAdapter() { throw new UnsupportedOperationException("not written yet"); }
    public ExpandableListView getExpandableListView() { throw new UnsupportedOperationException("not written yet"); }
    public void onContentChanged() { throw new UnsupportedOperationException("not written yet"); }
    public void onListItemClick(ListView l, View v, int position, long id) { }
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) { return false; }
    public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) { return false; }
}
