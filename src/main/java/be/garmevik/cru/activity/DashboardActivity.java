/*
 * Hosts the main dashboard. On creation it injects dependencies, binds the tutorial frame and
 * places DashboardFragment in the content frame. While SettingsStore reports a first launch, it
 * also shows TutorialFragment over the dashboard. onTutorialDone() removes that fragment, notifies
 * each registered TutorialListener and clears the first-time flag. Back presses go to the current
 * CruFragment first, and a CloseDashboardEvent from the Otto bus finishes the activity. Between
 * onStart and onStop, a WifiBroadcastReceiver built on the same bus listens for Wi-Fi state
 * changes.
 */
package be.garmevik.cru.activity;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.FrameLayout;

import be.garmevik.cru.R;
import be.garmevik.cru.activity.fragments.CruFragment;
import be.garmevik.cru.activity.fragments.DashboardFragment;
import be.garmevik.cru.activity.fragments.QRFragment;
import be.garmevik.cru.app.ApplicationController;
import be.garmevik.cru.data.SettingsStore;
import be.garmevik.cru.event.CloseDashboardEvent;
import be.garmevik.cru.receiver.WifiBroadcastReceiver;
import be.garmevik.cru.tutorial.TutorialFragment;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;

import java.util.Vector;

import javax.inject.Inject;

public class DashboardActivity extends CruActionBarActivity {

	@Inject
    protected SettingsStore mSettingsStore;

	@Inject
	protected Bus mBus;
	@InjectView(R.id.frm_tutorial_container)
	FrameLayout mFrmTutorialContainer;

	/**
	 * Created by onCreate or setTutorialListener, whichever runs first. Listeners are only ever
	 * added in the code shown, so every call to setTutorialListener adds one more entry.
	 */
	private Vector<TutorialListener> mTutorialListener;

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mobile_activity_dashboard);
		if (mTutorialListener == null) {
			mTutorialListener = new Vector<>();
		}
		((ApplicationController) getApplicationContext()).inject(this);
		ButterKnife.inject(this);
		// Injection and view binding must come before this call, because initContent reads
		// mSettingsStore and mFrmTutorialContainer.
		initContent(savedInstanceState);
        getSupportActionBar().setTitle("");
		// The activity stays registered from onCreate to onDestroy, so closeDashboard works even
		// while the activity is stopped.
		mBus.register(this);
	}

	@Override
	protected void onDestroy() {
        mBus.unregister(this);
		super.onDestroy();
	}

	private void initContent(@Nullable Bundle savedInstanceState) {
		// On recreation the fragment manager restores the dashboard fragment, so it is added only
		// once. The tutorial check below still runs on every creation.
		if (savedInstanceState == null) {
			FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
			ft.replace(R.id.frm_content_container,
					DashboardFragment.getInstance(),DashboardFragment.class.getSimpleName());

			ft.commit();
		}
		if(mSettingsStore.isFirstTime()){
			mFrmTutorialContainer.setVisibility(View.VISIBLE);
			FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
			ft.replace(R.id.frm_tutorial_container,new TutorialFragment());
			ft.commit();
		}else{
			mFrmTutorialContainer.setVisibility(View.GONE);
		}
	}

	/**
	 * Returns true while any fragment sits in the tutorial frame, which lasts until onTutorialDone
	 * removes it.
	 */
	public boolean isTutorialActive(){
		Fragment tutorialFragment = getSupportFragmentManager().findFragmentById(R.id.frm_tutorial_container);
		if(tutorialFragment != null){
			return true;
		}
		return false;
	}

	public void onTutorialDone(){
		FragmentManager fm = getSupportFragmentManager();
		Fragment tutorialFragment = fm.findFragmentById(R.id.frm_tutorial_container);
		if(tutorialFragment != null){
			FragmentTransaction ft = fm.beginTransaction();
			ft.remove(tutorialFragment);
			ft.commit();
		}
		if(mTutorialListener != null){
			for(TutorialListener listener : mTutorialListener){
				listener.onTutorialDone();
			}
		}
		// The flag is cleared last, so isFirstTime() is false on the next creation and the
		// tutorial frame is hidden.
		mSettingsStore.setFirstTime(false);

	}

	@Override
	public void onBackPressed() {
		CruFragment currentFragment = getCurrentFragment();
		// The current fragment gets the first chance to handle Back. If there is no CruFragment in
		// the content frame, or the fragment returns false, the default handling runs.
		if(currentFragment == null || currentFragment.onBackPressed() == false){
			super.onBackPressed();
		}
	}

	@Nullable
	public CruFragment getCurrentFragment(){
		Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.frm_content_container);
		return (fragment != null && fragment instanceof  CruFragment) ? (CruFragment) fragment : null;
	}

	@Nullable
	public void showQRCodeFragment() {
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		ft.setCustomAnimations(R.anim.slide_in_bottom,R.anim.slide_out_bottom,R.anim.slide_in_bottom,R.anim.slide_out_bottom);
		ft.add(R.id.frm_scan_fragment, QRFragment.getInstance());
		// Putting the scanner on the back stack lets Back pop it, and the slide-out animation
		// plays in reverse.
		ft.addToBackStack("qr_fragment");
		ft.commit();
		QRFragment.getInstance().open();
	}


	public void setTutorialListener(@NonNull TutorialListener tutorialListener){
		if(mTutorialListener == null){
			mTutorialListener = new Vector<>();
		}
		mTutorialListener.add(tutorialListener);
	}

	public interface TutorialListener{
		public void onTutorialDone();
	}

	BroadcastReceiver wifiReceiver;

	@Subscribe
	public void closeDashboard(CloseDashboardEvent event){
		finish();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// A new receiver is created on each start and unregistered in onStop, so Wi-Fi events
		// reach the bus only while the activity is started.
		wifiReceiver = new WifiBroadcastReceiver(mBus);

		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("android.net.wifi.STATE_CHANGE");
		intentFilter.addAction("android.net.wifi.supplicant.CONNECTION_CHANGE");
		intentFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
		intentFilter.addAction(WifiManager.SUPPLICANT_STATE_CHANGED_ACTION);
		registerReceiver(wifiReceiver, intentFilter);
	}

	@Override
	protected void onStop() {
		super.onStop();
		if(wifiReceiver != null)
			unregisterReceiver(wifiReceiver);
	}
}
