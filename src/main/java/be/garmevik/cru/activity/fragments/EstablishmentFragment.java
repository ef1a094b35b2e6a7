package be.garmevik.cru.activity.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import be.garmevik.cru.R;

/**
 * The shop's content of the current establishment, inside ShopFragment.
 */
public class EstablishmentFragment extends CruFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_establishment, container, false);
    }
}
