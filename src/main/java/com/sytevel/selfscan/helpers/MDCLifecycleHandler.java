/*
 * Turns activity resume and pause callbacks into app-wide foreground and background broadcasts by
 * counting them in static counters shared by every instance. A foreground broadcast goes out when
 * a resume arrives while both counts are equal, and a background broadcast when a pause makes them
 * equal again; the other callbacks do nothing.
 */
package com.sytevel.selfscan.helpers;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import com.sytevel.selfscan.MDCSelfscan;

@SuppressLint("NewApi")
public class MDCLifecycleHandler implements Application.ActivityLifecycleCallbacks {

	final public static String MDC_APPLICATION_DID_ENTER_BACKGROUND = "com.mdc-international.APPLICATION_DID_ENTER_BACKGROUND";
	final public static String MDC_APPLICATION_DID_ENTER_FOREGROUND = "com.mdc-international.APPLICATION_DID_ENTER_FOREGROUND";
	/**
	 * Static so isApplicationRunningInForeground works without an instance; the counts only grow,
	 * and only their difference matters.
	 */
	private static int mResumed;
    private static int mPaused;

    public static boolean isApplicationRunningInForeground() {
        return mResumed > mPaused;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
       // nothing to do
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
       // nothing to do
    }

    @Override
    public void onActivityResumed(Activity activity) {
    	// Equal counts mean no activity is resumed, e.g. 2 resumes and 2 pauses, so this resume
    	// brings the app to the foreground; the check must come before the increment.
    	if (mResumed == mPaused){
    		Intent intent = new Intent(MDC_APPLICATION_DID_ENTER_FOREGROUND);
        	MDCSelfscan.sharedInstance().getApplication().sendBroadcast(intent);
        }
        ++mResumed;
    }

    @Override
    public void onActivityPaused(Activity activity) {
        // Incremented first so that equal counts afterwards mean every resumed activity has now
        // paused.
        ++mPaused;
        if (mResumed == mPaused){
        	Intent intent = new Intent(MDC_APPLICATION_DID_ENTER_BACKGROUND);
        	MDCSelfscan.sharedInstance().getApplication().sendBroadcast(intent);
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // nothing to do
    }

    @Override
    public void onActivityStopped(Activity activity) {
       // nothing to do
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        // nothing to do
    }
};
