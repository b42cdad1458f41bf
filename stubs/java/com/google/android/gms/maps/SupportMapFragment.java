// Stand-in for Google Play services maps: a support Fragment that lists its GoogleMap's markers as tappable labels.
package com.google.android.gms.maps;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.android.gms.maps.model.Marker;

/**
 * Usable in a layout as {@code <fragment android:name="com.google.android.gms.maps.SupportMapFragment">}.
 * Its view is a vertical list with one label per marker, showing the marker's title; tapping a
 * label calls the map's OnMarkerClickListener with that marker.
 */
public class SupportMapFragment extends Fragment {

    private final GoogleMap map = new GoogleMap(new Runnable() {
        @Override
        public void run() {
            showMarkers();
        }
    });
    private LinearLayout labels;

    /** Hands the map to the callback in a later main-thread turn. */
    public void getMapAsync(final OnMapReadyCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onMapReady(map);
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ScrollView scroll = new ScrollView(inflater.getContext());
        labels = new LinearLayout(inflater.getContext());
        labels.setOrientation(LinearLayout.VERTICAL);
        scroll.addView(labels);
        showMarkers();
        return scroll;
    }

    private void showMarkers() {
        if (labels == null) {
            return;
        }
        labels.removeAllViews();
        int padding = (int) (12 * labels.getResources().getDisplayMetrics().density);
        for (final Marker marker : map.markers) {
            TextView label = new TextView(labels.getContext());
            label.setText(marker.getTitle());
            label.setPadding(padding, padding, padding, padding);
            label.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    map.onMarkerTapped(marker);
                }
            });
            labels.addView(label);
        }
    }
}
