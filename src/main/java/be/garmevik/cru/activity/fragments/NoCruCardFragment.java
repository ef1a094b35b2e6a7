package be.garmevik.cru.activity.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import be.garmevik.cru.R;
import be.garmevik.cru.TokenManager;
import be.garmevik.cru.app.ApplicationController;
import be.garmevik.cru.login.SettingsActivity;
import be.garmevik.cru.utils.AuthenticationHandler;

import butterknife.ButterKnife;
import butterknife.InjectView;

/**
 * Shown in the dashboard error panel when the user is not logged in or has no card number. Its
 * button opens SettingsActivity, or the login gate for a user who is not logged in.
 */
public class NoCruCardFragment extends CruFragment {

    @InjectView(R.id.btnLink)
    FrameLayout btnLink;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_no_cru_card, container, false);
        ButterKnife.inject(this, v);

        // Must run after ButterKnife.inject, otherwise btnLink is still null.
        loadListeners();

        return v;
    }

    private void loadListeners() {
        btnLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A click can arrive after the fragment is detached, when getActivity returns
                // null.
                Activity act = getActivity();
                if (act != null) {
                    // Logged out there is no account to edit: the login gate, as ShopFragment does.
                    if (TokenManager.getInstance().load(act) == null) {
                        AuthenticationHandler.handle(act);
                        return;
                    }
                    Intent intent = new Intent(act, SettingsActivity.class);
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((ApplicationController) getActivity().getApplicationContext()).inject(this);

        hideShoppingIndicator();
    }

    private void hideShoppingIndicator() {
    }
}
