package com.sytevel.selfscan.delegate;

import com.sytevel.selfscan.models.MDCReturnInformation;

/**
 * Called once when an asynchronous SDK call ends; a failure carries its exception in the return
 * information.
 */
public interface MDCOnFinishListener {

	void onFinish(MDCReturnInformation returnInformation);
}
