// Stand-in for Google Maps' MapFragment: its view is the plain marker list that GoogleMap fills.
// With the JVM setting maps.unavailable=true it plays a phone without map services: no map.
package com.google.android.gms.maps;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

public class MapFragment extends Fragment {
    private GoogleMap map;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout rows = new LinearLayout(inflater.getContext());
        rows.setOrientation(LinearLayout.VERTICAL);
        map = new GoogleMap(rows);
        ScrollView view = new ScrollView(inflater.getContext());
        view.addView(rows);
        return view;
    }

    public GoogleMap getMap() {
        return Boolean.getBoolean("maps.unavailable") ? null : map;
    }
}
