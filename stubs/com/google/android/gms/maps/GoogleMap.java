// Stand-in for Google Maps' GoogleMap (the real map can't be had here): a plain vertical list,
// one row per marker, holding the marker's icon and its info window. A click on a row is a click
// on that marker's info window. Marker ids are m0, m1, ... in the order added to this map.
package com.google.android.gms.maps;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public class GoogleMap {
    public static final int MAP_TYPE_NORMAL = 1;

    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }

    public interface OnInfoWindowClickListener {
        void onInfoWindowClick(Marker marker);
    }

    private final LinearLayout rows;
    private final List<Marker> markers = new ArrayList<Marker>();
    private InfoWindowAdapter adapter;
    private OnInfoWindowClickListener clickListener;

    GoogleMap(LinearLayout rows) {
        this.rows = rows;
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker("m" + markers.size(), options);
        markers.add(marker);
        showRows();
        return marker;
    }

    public void animateCamera(CameraUpdate update) {
    }

    public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        this.adapter = adapter;
        showRows();
    }

    public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
        clickListener = listener;
    }

    private void showRows() {
        rows.removeAllViews();
        for (final Marker marker : markers) {
            LinearLayout row = new LinearLayout(rows.getContext());
            if (marker.getIcon() != null) {
                ImageView icon = new ImageView(rows.getContext());
                icon.setImageResource(marker.getIcon().getResourceId());
                row.addView(icon);
            }
            View window = adapter == null ? null : adapter.getInfoWindow(marker);
            if (window == null && adapter != null) {
                window = adapter.getInfoContents(marker);
            }
            if (window == null) {
                TextView title = new TextView(rows.getContext());
                title.setText(marker.getTitle());
                window = title;
            }
            row.addView(window);
            row.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    if (clickListener != null) {
                        clickListener.onInfoWindowClick(marker);
                    }
                }
            });
            rows.addView(row);
        }
    }
}
