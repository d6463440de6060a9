package com.google.android.libraries.places.widget;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.widget.listener.PlaceSelectionListener;

import java.util.List;

/** Stand-in for the Places SDK's autocomplete fragment (SDK not served here; the lookup is Google's web service, which
 *  cannot be reached, so no place is ever suggested or picked): a search field (id places_autocomplete_search_input)
 *  and the members the app sets. */
public class AutocompleteSupportFragment extends Fragment {
    private CharSequence hint;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        EditText input = new EditText(inflater.getContext());
        input.setId(com.jayleighs.R.id.places_autocomplete_search_input);
        input.setHint(hint);
        return input;
    }

    public void setHint(CharSequence hint) { this.hint = hint; }

    public void setCountry(String country) { }

    public void setPlaceFields(List<Place.Field> placeFields) { }

    public void setOnPlaceSelectedListener(PlaceSelectionListener listener) { }
}
