/*
 * Shows a titleless, cancelable floating dialog whose only content is a frame animation, started
 * as soon as the view is built.
 */
package be.garmevik.cru.activity.fragments;

import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import be.garmevik.cru.R;

public class LoadingDialogFragment extends DialogFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Do some setup
        setStyle(STYLE_NO_TITLE, R.style.FloatingDialogTheme);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the dialog attaches the returned view itself.
        View v = inflater.inflate(R.layout.fragment_dialog_loading, container, false);
        // Setup the view

        setCancelable(true);

        ImageView loaderView = (ImageView) v.findViewById(R.id.loaderAnimation);
        // The cast needs the ImageView's drawable in fragment_dialog_loading to be an
        // AnimationDrawable; any other drawable throws ClassCastException here.
        AnimationDrawable loaderAnimation = (AnimationDrawable) loaderView.getDrawable();
        loaderAnimation.start();

        return v;
    }


}
