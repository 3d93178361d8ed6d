// Stand-in for Google Play services' MapFragment (play-services-maps), which can't render a map
// here. It shows a plain placeholder view and holds one GoogleMap.
package com.google.android.gms.maps;

import android.app.Fragment;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class MapFragment extends Fragment {

    private GoogleMap map;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View placeholder = new View(inflater.getContext());
        // The colour of an empty map.
        placeholder.setBackgroundColor(Color.rgb(0xE5, 0xE3, 0xDF));
        return placeholder;
    }

    public GoogleMap getMap() {
        // Play services returns null when the fragment's view is not ready yet; here a map is
        // always created, even for a fragment that was never attached.
        if (map == null) {
            map = new GoogleMap(this);
        }
        return map;
    }
}
