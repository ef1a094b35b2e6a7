package be.garmevik.cru.activity.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import be.garmevik.cru.R;
import be.garmevik.cru.login.LoginActivity;
import be.garmevik.cru.login.RegisterActivity;

/**
 * Tells that this needs an account, with the ways into log in and sign up. The hosting
 * NotLoggedInActivity closes once a token exists.
 */
public class NotLoggedInFragment extends CruFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_not_logged_in, container, false);
        view.findViewById(R.id.btnLogin).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), LoginActivity.class));
            }
        });
        view.findViewById(R.id.btnRegister).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), RegisterActivity.class));
            }
        });
        return view;
    }
}
