/*
 * Shows the signed-in user's card number as a QR code in a panel that the dashboard animates up
 * and down. onCreate injects the AuthViewmodel. onCreateView binds the views, starts a loader,
 * renders the QR bitmap on a new thread and delivers it on the main thread, then opens the panel.
 * open, close and onBackPressed share mIsOpen, and the animation is delegated to the current
 * DashboardFragment.
 */
package be.garmevik.cru.activity.fragments;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import be.garmevik.cru.R;
import be.garmevik.cru.activity.DashboardActivity;
import be.garmevik.cru.app.ApplicationController;
import be.garmevik.cru.data.models.viewmodels.AuthViewmodel;
import be.garmevik.cru.util.QR;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.nineoldandroids.animation.Animator;

import javax.inject.Inject;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class QRFragment extends CruFragment {
        @InjectView(R.id.imgQRCode)
        ImageView imgQRCode;

        @InjectView(R.id.loader)
        ImageView loader;

        @Inject
        protected AuthViewmodel mAuthViewmodel;

        /**
         * Guards against animating twice in the same direction. It changes only when the activity
         * check in open or close passes.
         */
        private boolean mIsOpen = false;

        @Override
        public void onCreate(Bundle savedInstanceState) {
                super.onCreate(savedInstanceState);
                ((ApplicationController) getActivity().getApplicationContext()).inject(this);
        }

        public static QRFragment getInstance() {
                return new QRFragment();
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
                View v = inflater.inflate(R.layout.fragment_qr, container, false);
                ButterKnife.inject(this, v);

                loader.setVisibility(View.VISIBLE);
                loader.setImageDrawable(getResources().getDrawable(R.drawable.loader_animation));
                // The drawable is started only when it really is an AnimationDrawable; any other
                // drawable is just shown.
                if (loader.getDrawable() instanceof AnimationDrawable) {
                        ((AnimationDrawable) loader.getDrawable()).start();
                }


                // The foreground is opaque black, and the background "#00FFFFFF" has zero alpha,
                // so it is transparent.
                QR.setQRCode(mAuthViewmodel.getUser().getCardNumber(), "#000000", "#00FFFFFF")
                        .subscribeOn(Schedulers.newThread())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Observer<Bitmap>() {
                                @Override
                                public void onCompleted() {
                                }

                                @Override
                                public void onError(Throwable e) {
                                        // No bitmap will arrive, so the loader is hidden.
                                        Activity act = getActivity();
                                        // getActivity returns null once the fragment has detached
                                        // before the result arrives, and the views are then left
                                        // alone.
                                        if (act != null) {
                                                loader.setVisibility(View.GONE);
                                        }
                                }

                                @Override
                                public void onNext(Bitmap bitmap) {
                                        Activity act = getActivity();
                                        if (act != null) {
                                                loader.setVisibility(View.GONE);
                                                imgQRCode.setImageBitmap(bitmap);
                                        }
                                }
                        });

                // open is called every time the view is created, but it does nothing while mIsOpen
                // is already true.
                open();

                // Swallow clicks on the QR content
                v.findViewById(R.id.view_qr_content).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                });

                return v;
        }


        public void open() {
                Activity act = getActivity();
                // The instanceof test is false for null, so it also covers the null check. mIsOpen
                // becomes true even when animateFragmentUpDown finds no DashboardActivity or
                // DashboardFragment and so animates nothing.
                if (!mIsOpen && act != null && act instanceof ActionBarActivity) {
                        animateFragmentUpDown(true);
                        mIsOpen = true;
                }
        }

        public boolean isOpen() {
                return mIsOpen;
        }

        public void close() {
                Activity act = getActivity();
                // This mirrors open: it resets mIsOpen under the same activity condition.
                if (isOpen() && act != null && act instanceof ActionBarActivity) {
                        animateFragmentUpDown(false);
                        mIsOpen = false;
                }
        }

        /**
         * When animateUp is true, the panel is moved up. The call passes 250 and a listener whose
         * callbacks do nothing. It is skipped unless the activity is a DashboardActivity and its
         * current fragment is a DashboardFragment.
         */
        private void animateFragmentUpDown(final boolean animateUp) {
                Activity act = getActivity();
                if (act instanceof DashboardActivity) {
                        CruFragment mainFragment = ((DashboardActivity) act).getCurrentFragment();
                        if (mainFragment != null && mainFragment instanceof DashboardFragment) {
                                ((DashboardFragment) mainFragment).animateQRFragment(animateUp, 250, new Animator.AnimatorListener() {
                                        @Override
                                        public void onAnimationStart(Animator animation) {

                                        }

                                        @Override
                                        public void onAnimationEnd(Animator animation) {

                                        }

                                        @Override
                                        public void onAnimationCancel(Animator animation) {

                                        }

                                        @Override
                                        public void onAnimationRepeat(Animator animation) {

                                        }
                                });
                        }
                }
        }

        @Override
        public boolean onBackPressed() {
                // Returns true when the press closed an open panel. Returns false when the panel
                // was already closed, leaving the press unhandled here.
                if (isOpen()) {
                        close();
                        return true;
                } else {
                        return false;
                }
        }
}
