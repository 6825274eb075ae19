// Replacement for Google Maps' SupportMapFragment (com.google.android.gms.maps): a support-v4
// Fragment whose view is GoogleMap's plain map area (no tiles). Only the members the app calls.
package com.google.android.gms.maps;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class SupportMapFragment extends Fragment {
    private GoogleMap map;

    /** The map, once the fragment's view exists (a layout's fragment has it after setContentView). */
    public GoogleMap getMap() {
        return map;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        map = new GoogleMap(getActivity());
        return map.area;
    }
}
