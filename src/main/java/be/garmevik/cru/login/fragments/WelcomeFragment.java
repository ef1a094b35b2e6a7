/*
 * Shows the welcome screen with three choices. Login and sign-up start their activities for a
 * result from the hosting activity under WelcomeActivity.REQUEST_CODE. Skipping calls the
 * activity's loginComplete directly. The fragment keeps no state of its own, but it must be hosted
 * by WelcomeActivity for the skip cast to succeed.
 */
package be.garmevik.cru.login.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import be.garmevik.cru.R;
import be.garmevik.cru.core.view.CoreFragment;
import be.garmevik.cru.login.LoginActivity;
import be.garmevik.cru.login.RegisterActivity;
import be.garmevik.cru.login.WelcomeActivity;

/**
 * The welcome: log in, sign up, or go on to the shop without an account.
 */
public class WelcomeFragment extends CoreFragment {

    /**
     * A plain factory, because the fragment takes no arguments.
     */
    public static WelcomeFragment getInstance() {
        return new WelcomeFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_welcome, container, false);
        view.findViewById(R.id.btnLogin).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startForWelcome(LoginActivity.class);
            }
        });
        view.findViewById(R.id.btnRegister).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startForWelcome(RegisterActivity.class);
            }
        });
        // Completes without any login; in any host other than WelcomeActivity the cast throws
        // ClassCastException.
        view.findViewById(R.id.btnSkip).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((WelcomeActivity) getActivity()).loginComplete();
            }
        });
        return view;
    }

    /**
     * Started from the activity, so that its onActivityResult sees WelcomeActivity.REQUEST_CODE.
     */
    private void startForWelcome(Class<?> activity) {
        getActivity().startActivityForResult(new Intent(getActivity(), activity), WelcomeActivity.REQUEST_CODE);
    }
}
