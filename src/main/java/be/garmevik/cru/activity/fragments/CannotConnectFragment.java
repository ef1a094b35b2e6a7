/*
 * Shows a fixed cannot-connect screen. onCreate has the application controller inject the
 * fragment's dependencies, and onCreateView then inflates the layout and binds its views.
 */
package be.garmevik.cru.activity.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import be.garmevik.cru.R;
import be.garmevik.cru.app.ApplicationController;

import butterknife.ButterKnife;

public class CannotConnectFragment extends CruFragment{



    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_cannot_connect, container, false);
        ButterKnife.inject(this, v);
        loadListeners();
        return v;
    }
    private void loadListeners(){

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ((ApplicationController) getActivity().getApplicationContext()).inject(this);
        hideShoppingIndicator();

    }

    private void hideShoppingIndicator(){

    }
}
