/*
 * Acts as the single entry point of a self-scanning shopping SDK. One shared instance holds the
 * current shopping trip and the cached server engine version, and each public operation either
 * acts on that trip or calls the service to start, resume or inspect one. Most operations come as
 * a synchronous method that checks for a trip, hands off to MDCShoppingTrip and turns internal
 * exceptions into logged MDCExceptions, plus delegate and listener overloads that run the same
 * method on a new thread. createSharedInstance must run before sharedInstance returns anything,
 * and a trip must be started or resumed before trip operations succeed. Starting, resuming and
 * subscribing first query the service status to learn its version, which picks the request type;
 * cancelling, finishing and rescanning clear the trip, the cached version and the offline
 * database.
 */
package com.sytevel.selfscan;

import android.annotation.TargetApi;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.text.TextUtils;

import com.sytevel.selfscan.barcodeparser.MDCBarcode;
import com.sytevel.selfscan.barcodeparser.MDCBarcodeParser;
import com.sytevel.selfscan.barcodeparser.barcodes.MDCEndOfTicketBarcode;
import com.sytevel.selfscan.barcodeparser.barcodes.MDCHostessBarcode;
import com.sytevel.selfscan.barcodeparser.barcodes.MDCItemBarcode;
import com.sytevel.selfscan.barcodeparser.barcodes.MDCLiquidationBarcode;
import com.sytevel.selfscan.barcodeparser.barcodes.MDCPriceBarcode;
import com.sytevel.selfscan.barcodeparser.barcodes.MDCPriceBarcodeUnique;
import com.sytevel.selfscan.businesslogic.MDCShoppingTrip;
import com.sytevel.selfscan.dataaccess.MDCItemMessageDataAccess;
import com.sytevel.selfscan.dataaccess.MDCOfflineDataAccess;
import com.sytevel.selfscan.dataaccess.MDCParameterDataAccess;
import com.sytevel.selfscan.dataaccess.MDCSessionDataAccess;
import com.sytevel.selfscan.dataaccess.MDCShoppingDataAccess;
import com.sytevel.selfscan.dataaccess.MDCTotalsDataAccess;
import com.sytevel.selfscan.database.MDCOfflineDatabaseManager;
import com.sytevel.selfscan.delegate.MDCAddItemToShoppingTripDelegate;
import com.sytevel.selfscan.delegate.MDCCanConnectToServiceDelegate;
import com.sytevel.selfscan.delegate.MDCCancelShoppingTripDelegate;
import com.sytevel.selfscan.delegate.MDCFinishRescanDelegate;
import com.sytevel.selfscan.delegate.MDCFinishShoppingTripDelegate;
import com.sytevel.selfscan.delegate.MDCGetCouponsDelegate;
import com.sytevel.selfscan.delegate.MDCGetItemFromShoppingTripDelegate;
import com.sytevel.selfscan.delegate.MDCGetItemInformationDelegate;
import com.sytevel.selfscan.delegate.MDCGetItemsFromShoppingListDelegate;
import com.sytevel.selfscan.delegate.MDCGetItemsFromShoppingTripDelegate;
import com.sytevel.selfscan.delegate.MDCGetOfflineItemInformationDelegate;
import com.sytevel.selfscan.delegate.MDCGetRemainingItemCountFromShoppingListDelegate;
import com.sytevel.selfscan.delegate.MDCGetTotalsInformationDelegate;
import com.sytevel.selfscan.delegate.MDCOnFinishListener;
import com.sytevel.selfscan.delegate.MDCRemoveItemFromShoppingTripDelegate;
import com.sytevel.selfscan.delegate.MDCResumeShoppingTripDelegate;
import com.sytevel.selfscan.delegate.MDCSetActiveShoppingListDelegate;
import com.sytevel.selfscan.delegate.MDCStartShoppingTripDelegate;
import com.sytevel.selfscan.helpers.MDCEnsuranceException;
import com.sytevel.selfscan.helpers.MDCGUIDGenerator;
import com.sytevel.selfscan.helpers.MDCInternalException;
import com.sytevel.selfscan.helpers.MDCLifecycleHandler;
import com.sytevel.selfscan.helpers.MDCVersion;
import com.sytevel.selfscan.helpers.error.MDCErrorCode;
import com.sytevel.selfscan.helpers.filedownloader.MDCFileDownloader;
import com.sytevel.selfscan.helpers.logger.MDCLogger;
import com.sytevel.selfscan.helpers.logger.MDCLoggerLevel;
import com.sytevel.selfscan.helpers.logger.MDCRemoteLogger;
import com.sytevel.selfscan.helpers.storage.MDCPersistantStorage;
import com.sytevel.selfscan.models.MDCBarcodeType;
import com.sytevel.selfscan.models.MDCItemInformation;
import com.sytevel.selfscan.models.MDCReturnInformation;
import com.sytevel.selfscan.models.MDCSessionType;
import com.sytevel.selfscan.models.MDCShoppingListItemInformation;
import com.sytevel.selfscan.models.MDCShoppingTripInformation;
import com.sytevel.selfscan.models.MDCVersionInformation;
import com.sytevel.selfscan.models.internal.ItemInformation;
import com.sytevel.selfscan.models.internal.ReturnInformation;
import com.sytevel.selfscan.models.internal.SessionInformation;
import com.sytevel.selfscan.models.internal.ShoppingItem;
import com.sytevel.selfscan.util.MDCStringExtensions;
import com.sytevel.selfscan.webservices.api.MDCAPIJSONObjectResponse;
import com.sytevel.selfscan.webservices.api.requests.MDCGetServerSessionInformationAPIRequest;
import com.sytevel.selfscan.webservices.api.requests.MDCGetShoppingTripStatusAPIRequest;
import com.sytevel.selfscan.webservices.api.requests.MDCGetStatusAPIRequest;
import com.sytevel.selfscan.webservices.api.requests.MDCGetStatusExAPIRequest;
import com.sytevel.selfscan.webservices.api.requests.MDCResumeSessionAPIRequest;
import com.sytevel.selfscan.webservices.api.requests.MDCStartSessionAPIRequest;
import com.sytevel.selfscan.webservices.api.requests.MDCStartSessionExAPIRequest;
import com.sytevel.selfscan.webservices.api.responsehandler.MDCAPIGetShoppingTripStatusResponseHandler;
import com.sytevel.selfscan.webservices.api.responsehandler.MDCAPIGetStatusResponseHandler;
import com.sytevel.selfscan.webservices.api.responsehandler.MDCAPIStartSessionResponseHandler;
import com.sytevel.selfscan.webservices.api.responsehandler.MDCAPITicketResponseHandler;

import java.io.File;
import java.util.ArrayList;
import java.util.Dictionary;
import java.util.Hashtable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;

/**
 * The caller's threads and every thread the async overloads start all read and replace the same
 * plain fields currentTrip and engineVersion. Two async calls started one after the other run in
 * parallel, with no ordering between them.
 */
public class MDCSelfscan {
	// broadcast and notification names
	public static final String MDC_OFFLINE_DATABASE_DOWNLOAD_DID_FINISH = "com.mdc-international.OFFLINE_DATABASE_DOWNLOAD_DID_FINISH";
	public static final String MDC_SHOPPINGTRIP_DID_SYNCHRONIZE = "com.mdc-international.SHOPPINGTRIP_DID_SYNCHRONIZE";
	/**
	 * Intent action the constructor registers broadcastReceiver for. The receiver reads a "Key"
	 * string extra and, for the offline-simulation key, a boolean "Value" extra.
	 */
	public static final String MDC_CUSTOM_EVENT = "MDC_CUSTOM_EVENT";

	public static final String MDC_SUCCESS = "Success";
	public static final String MDC_PARAMETER_TRANSFERRED_TICKET_ID = "TransferredTicketId";

	// singleton variables
	private static MDCSelfscan SHAREDINSTANCE;
	/**
	 * Kept for the receiver registration, for deleting offline database files and for listing the
	 * files directory in deleteOfflineDatabases.
	 */
	private Application application;
	/**
	 * Replaced by setStoragePassword, and rebuilt without a password by getStorage if it is ever
	 * null.
	 */
	private MDCPersistantStorage storage;
	/**
	 * Reset to false by every start or resume; the trip reads it live through
	 * shoppingTripDelegate, so a later setter call reaches a running trip.
	 */
	private boolean requestForSupportUnscannedItems;
	/**
	 * Reset to false on each start or resume like requestForSupportUnscannedItems, and read by the
	 * trip through the same delegate.
	 */
	private boolean alreadyPayed;
	/**
	 * Set to true in the constructor and passed to the trip only through shoppingTripDelegate.
	 */
	private boolean shouldSyncOverWiFiOnly;
	private boolean downloadDatabaseSynchronous = false;
	private MDCVersion engineVersion;
	private String appVersion;
	/**
	 * The active trip; null means none. Every trip operation reaches the trip through this field,
	 * and hasActiveShoppingTrip just tests it for null.
	 */
	private MDCShoppingTrip currentTrip;
	/**
	 * Defaults to false. Unlike the other trip flags, start and resume do not reset it; the trip
	 * reads it through shoppingTripDelegate.
	 */
	private boolean keepSession = false;
	/**
	 * Static, so one value applies to every request this class sends. It is passed to each
	 * request's go call and can only be changed through setSelfscanParameter, which accepts zero
	 * or more.
	 */
	private static int serverTimeOut = 20000;

	/**
	 * Reads currentTrip at the moment the database manager asks, not when the manager was built.
	 * The answer therefore follows whichever trip is current then, and it is false while no trip
	 * is set.
	 */
	private MDCOfflineDatabaseManager.MDCOfflineDatabaseManagerDelegate offlineDatabaseManagerDelegate = new MDCOfflineDatabaseManager.MDCOfflineDatabaseManagerDelegate() {
		@Override
		public boolean useEncryptedDatabase() {
			return (hasActiveShoppingTrip() ? currentTrip
					.getUseEncryptedDatabase() : false);
		}
	};

	/**
	 * Forwards each question to this instance at call time, so a trip sees flag changes made after
	 * it was created. getEngineVersion here may block on a network status call when the version is
	 * not yet cached.
	 */
	private MDCShoppingTrip.MDCShoppingTripDelegate shoppingTripDelegate = new MDCShoppingTrip.MDCShoppingTripDelegate() {
		@Override
		public boolean requestForSupportUnscannedItems() {
			return MDCSelfscan.this.requestForSupportUnscannedItems();
		}

		@Override
		public boolean isAlreadyPayed() {
			return MDCSelfscan.this.isAlreadyPayed();
		}

		@Override
		public boolean keepSession() {
			return MDCSelfscan.this.keepSession();
		}

		@Override
		public MDCVersion getEngineVersion() {
			return MDCSelfscan.this.getEngineVersion();
		}

		@Override
		public boolean shouldSyncOverWiFiOnly() {
			return MDCSelfscan.this.shouldSyncOverWiFiOnly;
		}
	};

	/**
	 * Only the first call builds the instance; later calls keep it and ignore their application
	 * and appVersion arguments.
	 */
	public static void createSharedInstance(Application application,
			String appVersion) {
		if (SHAREDINSTANCE == null) {
			SHAREDINSTANCE = new MDCSelfscan(application, appVersion);
		}
	}

	/**
	 * Returns null until createSharedInstance has run.
	 */
	public static MDCSelfscan sharedInstance() {
		return SHAREDINSTANCE;
	}

	@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
	protected MDCSelfscan(Application application, String appVersion) {
		this.application = application;
		this.storage = new MDCPersistantStorage();
		this.appVersion = appVersion;
		this.requestForSupportUnscannedItems = false;
		this.alreadyPayed = false;
		this.shouldSyncOverWiFiOnly = true;

		// Only broadcasts from inside the app reach the receiver: from API 33 it is not exported,
		// and before that a sender needs the app's signature permission.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			getApplication().registerReceiver(broadcastReceiver,
					new IntentFilter(MDCSelfscan.MDC_CUSTOM_EVENT),
					Context.RECEIVER_NOT_EXPORTED);
		} else {
			getApplication().registerReceiver(broadcastReceiver,
					new IntentFilter(MDCSelfscan.MDC_CUSTOM_EVENT),
					getApplication().getPackageName() + ".permission.MDC_CUSTOM_EVENT", null);
		}

		MDCLogger.log(
				String.format(
						"Created shared instance of the SelfscanSDK with SDK version: %s",
						getSDKVersion()), MDCLoggerLevel.MDCLOGGERLEVELDEBUG);

		// Activity lifecycle callbacks only exist from API 14. The TargetApi annotation silences
		// the lint warning but does not guard the call, so the runtime check is what protects
		// older devices.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			application
					.registerActivityLifecycleCallbacks(new MDCLifecycleHandler());
		}

	}

	/**
	 * Runs on the caller's thread and may block on the trip's work. It uses the trip returned by
	 * the check instead of reading currentTrip again, so a concurrent cancel cannot null the trip
	 * between check and use.
	 */
	public MDCReturnInformation addItemToShoppingTrip(final String barcode,
			final int quantity, final String deviceId) throws MDCException {
		MDCReturnInformation returnInformation;
		try {
			MDCShoppingTrip trip = this.ensureHasActiveShoppingTrip();

			returnInformation = trip.addItem(barcode, quantity,
					deviceId);
		} catch (MDCEnsuranceException e) {
			MDCLogger.log(e.getMessage(), MDCLoggerLevel.MDCLOGGERLEVELERROR);
			throw new MDCException(e.getMessage());
		} catch (MDCInternalException e) {
			MDCLogger.log(
					String.format("%s Error code: %s", e.getMessage(),
							e.getErrorCode()),
					MDCLoggerLevel.MDCLOGGERLEVELERROR);
			throw new MDCException(e.getMessage(), e.getErrorCode());
		}

		return returnInformation;
	}

	/**
	 * Started is reported on the new thread before any work, then exactly one of Finished or
	 * Failed follows. The identifier is passed back unchanged so the caller can match replies to
	 * calls.
	 */
	public void addItemToShoppingTrip(final String barcode,
			final int quantity, final String deviceId,
			final MDCAddItemToShoppingTripDelegate delegate,
			final String identifier) {
		(new Thread(new Runnable() {
			@Override
			public void run() {
				delegate.mDCaddItemToShoppingTripStarted(identifier);
				try {
					delegate.mDCaddItemToShoppingTripFinished(
							addItemToShoppingTrip(barcode, quantity, deviceId),
							identifier);
				} catch (MDCException exception) {
					delegate.mDCaddItemToShoppingTripFailed(
							new ReturnInformation(exception), identifier);
				}
			}
		})).start();
	}

	/**
	 * The listener gets either the trip's result or a ReturnInformation that wraps the exception;
	 * failures are logged with their error code before the listener is told.
	 */
	public void addItemToShoppingTrip(final String barcode,
			final int quantity, final String deviceId,
			final MDCOnFinishListener listener) {
		(new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					listener.onFinish(addItemToShoppingTrip(barcode, quantity,
							deviceId));
				} catch (MDCException exception) {
					MDCLogger.log(
							String.format(
									"%s Error code: %s listener is %s",
									exception.getMessage(),
									exception.getErrorCode(),
									(listener == null ? "null!" : "not null")),
							MDCLoggerLevel.MDCLOGGERLEVELERROR);
					if (listener != null) {
						listener.onFinish(new ReturnInformation(exception));
					}
				}
			}
		})).start();
	}

	/**
	 * Only local state is cleared here. cancelLocalShoppingTrip sends no request, so any server
	 * session is left as it is.
	 */
	public void cancelShoppingTrip() throws MDCException {
		cancelLocalShoppingTrip();
	}

	/**
	 * Reports Started, then Finished or Failed with the MDCException itself rather than a
	 * ReturnInformation.
	 */
	public void cancelShoppingTrip(
			final MDCCancelShoppingTripDelegate delegate, final String identifier) {
		(new Thread(new Runnable() {
			@Override
			public void run() {
				delegate.mDCcancelShoppingTripStarted(identifier);
				try {
					cancelShoppingTrip();
					delegate.mDCcancelShoppingTripFinished(identifier);
				} catch (MDCException exception) {
					delegate.mDCcancelShoppingTripFailed(exception, identifier);
				}
			}
		})).start();
	}

	/**
	 * On success the listener gets an empty ReturnInformation, because a cancel has no result to
	 * carry.
	 */
	public void cancelShoppingTrip(final MDCOnFinishListener listener) {
		(new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					cancelShoppingTrip();
					listener.onFinish(new ReturnInformation());
				} catch (MDCException exception) {
					listener.onFinish(new ReturnInformation(exception));
				}
			}
		})).start();
	}

	/**
	 * Does the same local cleanup as cancelShoppingTrip; no unsubscribe request is sent from this
	 * class.
	 */
	public void unsubscribeFromShoppingTrip() throws MDCException {
		cancelLocalShoppingTrip();
	}

	public void unsubscribeFromShoppingTrip(final MDCOnFinishListener listener) {
		(new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					unsubscribeFromShoppingTrip();
					listener.onFinish(new ReturnInformation());
				} catch (MDCException exception) {
					listener.onFinish(new ReturnInformation(exception));
				}
			}
		})).start();
	}

	/**
	 * The remote logger's session is cleared first, even when no trip is active. With a trip, the
	 * offline database file is deleted, the trip and cached version are cleared, and then each
	 * stored record for the session id is deleted in turn: session, totals, parameters, item
	 * messages and shopping items. A failure in any of these stops the rest and surfaces as
	 * MDCException.
	 */
	private void cancelLocalShoppingTrip() throws MDCException {
		MDCRemoteLogger.sharedInstance().setSession(null);
		if (currentTrip != null) {
			// Captured before currentTrip is nulled, because the deletions below need the id
			// afterwards.
			String sessionId = currentTrip.getSession().getSessionId();

			// Remove offline database. We need the session to identify the
			// correct database
			MDCFileDownloader.deleteFile(
					MDCSelfscan.sharedInstance().getApplication(),
					currentTrip.getSession().getDatabasePath());

			// Cleared before the stored data is removed, so if a deletion throws, no trip is left
			// active anyway.
			currentTrip = null;
			engineVersion = null;

			// Remove all locally stored data of the session
			try {
				MDCSessionDataAccess.deleteSession(sessionId);
				MDCTotalsDataAccess.deleteTotals(sessionId);
				MDCParameterDataAccess.deleteParameters(sessionId);
				MDCItemMessageDataAccess.deleteItemMessages(sessionId);
				MDCShoppingDataAccess.deleteShoppingItems(sessionId);
			} catch (MDCInternalException e) {
				MDCLogger.log(
						String.format("%s Error code: %s", e.getMessage(),
								e.getErrorCode()),
						MDCLoggerLevel.MDCLOGGERLEVELERROR);
				throw new MDCException(e.getMessage(), e.getErrorCode());
			}

		}
	}

	/**
	 * Passing a null device name selects the plain GetStatus request and skips the fallback retry.
	 */
	public boolean canConnectToService(String serviceUrl) throws MDCException {
		return canConnectToService(serviceUrl, null);
	}

	public boolean canConnectToService(String serviceUrl, String deviceName)
			throws MDCException {

		boolean result;

		// Cleared first so that a failing call never leaves a version from an earlier server
		// behind.
		engineVersion = null;

		try {
			MDCGetStatusAPIRequest request;
			if (deviceName == null) {
				request = new MDCGetStatusAPIRequest();
			} else {
				// using GetStatusEx only if device name is supplied
				request = new MDCGetStatusExAPIRequest(deviceName);
			}
			MDCAPIJSONObjectResponse response = request.go(serviceUrl,
					serverTimeOut);
			MDCAPIGetStatusResponseHandler responseHandler = new MDCAPIGetStatusResponseHandler();
			result = responseHandler.handleResponse(response);

			if (result) {
				Pattern p = Pattern
						.compile(".*Version:\\s(\\d+\\.\\d+\\.\\d+\\.\\d+)");
				String responseText = response.getReponse().getString("Text");
				Matcher m = p.matcher(responseText);

				if (m.matches()) {
					engineVersion = MDCVersion.versionWithString(m.group(1));
				}
			} else {
				engineVersion = new MDCVersion(0, 0, 0, 0);
			}
		} catch (MDCInternalException e) {
			// When GetStatusEx fails with a web service or connection error, the plain GetStatus
			// request is tried once. That retry passes a null device name, so it cannot recurse
			// again. Any other error is rethrown after marking the version 0.0.0.0.
			if (deviceName != null
					&& (e.getErrorCode() == MDCErrorCode.SELFSCAN_WEB_SERVICE_ERROR || e
							.getErrorCode() == MDCErrorCode.SELFSCAN_CONNECTION_ERROR)) {
				result = canConnectToService(serviceUrl);
			} else {
				engineVersion = new MDCVersion(0, 0, 0, 0);
				MDCLogger.log(e.getMessage(),
						MDCLoggerLevel.MDCLOGGERLEVELERROR);
				throw new MDCException(e.getMessage(), e.getErrorCode());
			}
		} catch (JSONException e) {
			// A status response without a readable "Text" field counts as "cannot connect" instead
			// of an error.
			result = false;
			engineVersion = new MDCVersion(0, 0, 0, 0);
		}

		return result;
	}

	/**
	 * The delegate receives the boolean from the synchronous call; only an MDCException is
	 * reported as Failed.
	 */
	public void canConnectToService(final String serviceUrl,
			final String deviceName,
			final MDCCanConnectToServiceDelegate delegate,
			final String identifier) {
		(new Thread(new Runnable() {
			@Override
			public void run() {
				delegate.mDCcanConnectToServiceStarted(identifier);
				try {
					delegate.mDCcanConnectToServiceFinished(canConnectToService(
							serviceUrl, deviceName), identifier);
				} catch (MDCException exception) {
					delegate.mDCcanConnectToServiceFailed(exception, identifier);
				}
			}
		})).start();
	}

	
	/**
	 * The listener learns only whether an exception was thrown. The boolean result is not passed
	 * on, but engineVersion is still updated as a side effect.
	 */
	public void canConnectToService(final String serviceUrl,
			final String deviceName, final MDCOnFinishListener listener) {
		(new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					canConnectToService(serviceUrl, deviceName);
					listener.onFinish(new ReturnInformation());
				} catch (MDCException exception) {
					listener.onFinish(new ReturnInformation(exception));
				}
			}
		})).start();
	}

	/**
	 * Same as the device-name overload, but always uses the plain GetStatus request.
	 */
	public void canConnectToService(final String serviceUrl,
			final MDCCanConnectToServiceDelegate delegate,
			final String identifier) {
		(new Thread(new Runnable() {
			@Override
			public void run() {
				delegate.mDCcanConnectToServiceStarted(identifier);
				try {
					delegate.mDCcanConnectToServiceFinished(
							canConnectToService(serviceUrl), identifier);
				} catch (MDCException exception) {
					delegate.mDCcanConnectToServiceFailed(exception, identifier);
				}
			}
		})).start();
	}

	/**
	 * Returns the trip it checked, so a caller on another thread can use it even if the trip is
	 * cancelled or finished meanwhile.
	 */
	private MDCShoppingTrip ensureHasActiveShoppingTrip() throws MDCEnsuranceException {
		MDCShoppingTrip trip = this.currentTrip;
		if (trip == null) {
			throw new MDCEnsuranceException("No shopping trip instantiated.",
					MDCErrorCode.SELFSCAN_NO_TRIP_ERROR);
		}
		return trip;
	}

	/**
	 * Synchronized means the trip's session says it matches the server session. Without an active
	 * trip, isShoppingTripSynchronized is false, so this also throws in that case.
	 */
	private void ensureShoppingTripIsSynchronized()
			throws MDCEnsuranceException {
		if (!isShoppingTripSynchronized()) {
			throw new MDCEnsuranceException(
					"Shopping trip is not synchronized with the server session.",
					MDCErrorCode.SELFSCAN_SYNCHRONIZATION_ERROR);
		}
	}

	private void ensureMinimumVersion(String serviceVersion)
			throws MDCEnsuranceException {
		MDCVersion currentServerVersion;

		currentServerVersion = this.getEngineVersion();

		if (currentServerVersion == null
				|| currentServerVersion.isLessThanVersionString(serviceVersion)) {
			throw new MDCEnsuranceException("Operation is not supported",
					MDCErrorCode.SELFSCAN_OPERATION_NOT_SUPPORTED_ERROR);
		}
	}

	/**
	 * The offline database file is deleted before the trip is asked to finish, so it is gone even
	 * if finish throws. The trip is cleared only when its session reports finished afterwards;
	 * otherwise it stays current and the call can be repeated.
	 */
	public MDCReturnInformation finishShoppingTrip(final int posNumber)
			throws MDCException {
		MDCReturnInformation returnInformation;

		try {
			this.ensureHasActiveShoppingTrip();

			// Remove offline database. We need the session to identify the
			// correct database
			MDCFileDownloader.deleteFile(
					MDCSelfscan.sharedInstance().getApplication(),
					this.currentTrip.getSession().getDatabasePath());

			returnInformation = this.currentTrip.finish(posNumber);

			// Clearing currentTrip before updateSession means a storage failure there still leaves
			// no active trip. The stored session keeps the finished state for later lookups by
			// resumeShoppingTrip(String), which rejects finished sessions.
			if (this.currentTrip.getSession().isFinished()) {
				SessionInformation session = this.currentTrip.getSession();
				this.currentTrip = null;
				MDCRemoteLogger.sharedInstance().setSession(null);
				MDCSessionDataAccess.updateSession(session);
				this.engineVersion = null;
			}
		} catch (MDCEnsuranceException e) {
			MDCLogger.log(e.getMessage(), MDCLoggerLevel.MDCLOGGERLEVELERROR);
			throw new MDCException(e.getMessage(), e.getErrorCode());
		} catch (MDCInternalException e) {
			MDCLogger.log(e.getMessage(), MDCLoggerLevel.MDCLOGGERLEVELERROR);
			throw new MDCException(e.getMessage(), e.getErrorCode());
		}
		return returnInformation;
	}

	/**
	 * The result is cast to ReturnInformation for the delegate. On failure a fresh
	 * ReturnInformation carries the exception through setException.
	 */
	public void finishShoppingTrip(final int posNumber,
			final MDCFinishShoppingTripDelegate delegate,
			final String identifier) {
		(new Thread(new Runnable() {
			@Override
			public void run() {
				delegate.mDCfinishShoppingTripStarted(identifier);
				try {
					ReturnInformation result = (ReturnInformation) finishShoppingTrip(posNumber);
					delegate.mDCfinishShoppingTripFinished(result, identifier);
				} catch (MDCException exception) {
					ReturnInformation returnInformation = new ReturnInformation();
					returnInformation.setException(exception);
					delegate.mDCfinishShoppingTripFailed(returnInformation,
							identifier);
				}
			}
		})).start();
	}

	/**
	 * Gives the listener finishShoppingTrip's result directly, or a ReturnInformation that wraps
	 * the exception.
	 */
	public void finishShoppingTrip(final int posNumber,
			final MDCOnFinishListener listener) {
		(new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					listener.onFinish(finishShoppingTrip(posNumber));
				} catch (MDCException exception) {
					listener.onFinish(new ReturnInformation(exception));
				}
			}
		})).start();
	}

	/**
	 * Unlike the POS-number variant, this neither deletes the offline database nor clears the
	 * trip, whatever the trip returns.
	 */
	public MDCReturnInformation finishShoppingTrip(final String barcode)
			throws MDCException {
		MDCReturnInformation returnInformation;
		try {
			this.ensureHasActiveShoppingTrip();

			returnInformation = this.currentTrip.finish(barcode);
		} catch (MDCEnsuranceException e) {
			MDCLogger.log(e.getMessage(), MDCLoggerLevel.MDCLOGGERLEVELERROR);
			throw new MDCException(e.getMessage(), e.getErrorCode());
		} catch (MDCInternalException e) {
			MDCLogger.log(e.getMessage(), MDCLoggerLevel.MDCLOGGERLEVELERROR);
			throw new MDCException(e.getMessage(), e.getErrorCode());
		}

		return returnInformation;
	}

	/**
	 * Same callback order as the POS-number delegate variant: Started, then Finished or Failed on
	 * the new thread.
	 */
	public void finishShoppingTrip(final String barcode,
			final MDCFinishShoppingTripDelegate delegate,
			final String identifier) {
		(new Thread(new Runnable() {
			@Override
			public void run() {
				delegate.mDCfinishShoppingTripStarted(identifier);
				try {
					ReturnInformation result = (ReturnInformation) finishShoppingTrip(barcode);
					delegate.mDCfinishShoppingTripFinished(result, identifier);
				} catch (MDCException exception) {
					ReturnInformation returnInformation = new ReturnInformation();
					returnInformation.setException(exception);
					delegate.mDCfinishShoppingTripFailed(returnInformation,
							identifier);
				}
			}
		})).start();
	}

	public void finishShoppingTrip(final String barcode,
			final MDCOnFinishListener listener) {
		(new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					listener.onFinish(finishShoppingTrip(barcode));
				} catch (MDCException exception) {
					listener.onFinish(new ReturnInformation(exception));
				}
			}
		})).start();
	}

	/**
	 * Left entirely to the trip; this method clears no local state, so the trip stays current
	 * afterwards.
	 */
	public MDCReturnInformation dropShoppingTripSession() throws MDCException {
		MDCReturnInformation returnInformation;

		try {
			this.ensureHasActiveShoppingTrip();

			returnInformation = this.currentTrip.dropSession();
		} catch (MDCEnsuranceException e) {
			MDCLogger.log(e.getMessage(), MDCLoggerLevel.MDCLOGGERLEVELERROR);
			throw new MDCException(e.getMessage(), e.getErrorCode());
		} catch (MDCInternalException e) {
			MDCLogger.log(e.getMessage(), MDCLoggerLevel.MDCLOGGERLEVELERROR);
			throw new MDCException(e.getMessage(), e.getErrorCode());
		}

		return returnInformation;
	}

	public void dropShoppingTripSession(final MDCOnFinishListener listener) {
		(new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					listener.onFinish(dropShoppingTripSession());
				} catch (MDCException exception) {
					listener.onFinish(new ReturnInformation(exception));
				}
			}
		})).start();
	}

	/**
	 * The offline database is deleted before the rescan is finished, so it is removed even when
	 * the rescan fails. On success the session is marked finished and stored, and the trip and
	 * cached version are cleared.
	 */
	public MDCReturnInformation finishRescan() throws MDCException {
		ReturnInformation returnInformation;
		SessionInformation session;

		try {
			this.ensureHasActiveShoppingTrip();

			// Remove offline database. We need the session to identify the
			// correct database
			MDCFileDownloader.deleteFile(
					MDCSelfscan.sharedInstance().getApplication(),
					this.currentTrip.getSession().getDatabasePath());

			returnInformation = this.currentTrip.finishRescan();

			// The trip reports failure in the returned object instead of by throwing. It is turned
			// into an MDCInternalException with SELFSCAN_DEFAULT_ERROR, caught below, and rethrown
			// as MDCException, so the caller sees the message with that default code.
			if (returnInformation.getException() == null) {
				session = this.currentTrip.getSession().setIsFinishedBuilder(
						true);
				this.currentTrip = null;
				MDCRemoteLogger.sharedInstance().setSession(null);
				MDCSessionDataAccess.updateSession(session);
				engineVersion = null;
			} else {
				throw new MDCInternalException(returnInformation
						.getException().getMessage(),
						MDCErrorCode.SELFSCAN_DEFAULT_ERROR);
			}
		} catch (MDCEnsuranceException e) {
			MDCLogger.log(e.getMessage(), MDCLoggerLevel.MDCLOGGERLEVELERROR);
			throw new MDCException(e.getMessage(), e.getErrorCode());
		} catch (MDCInternalException e) {
			MDCLogger.log(e.getMessage(), MDCLoggerLevel.MDCLOGGERLEVELERROR);
			throw new MDCException(e.getMessage(), e.getErrorCode());
		}
		return returnInformation;
	}

	/**
	 * Reports Started, then Finished with finishRescan's result or Failed with a ReturnInformation
	 * that holds the exception.
	 */
	public void finishRescan(final MDCFinishRescanDelegate delegate,
			final String identifier) {
		(new Thread(new Runnable() {
			@Override
			public void run() {
				delegate.mDCfinishRescanStarted(identifier);
				try {
					ReturnInformation result = (ReturnInformation) finishRescan();
					delegate.mDCfinishRescanFinished(result, identifier);
				} catch (MDCException exception) {
					ReturnInformation returnInformation = new ReturnInformation();
					returnInformation.setException(exception);
					delegate.mDCfinishRescanFailed(returnInformation, identifier);
				}
			}
		})).start();
	}

	public void finishRescan(final MDCOnFinishListener listener) {
		(new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					listener.onFinish(finishRescan());
				} catch (MDCException exception) {
					listener.onFinish(new ReturnInformation(exception));
				}
			}
		})).start();
	}

	/**
	 * Returns -1 when no trip is active, rather than throwing.
	 */
	public int getActiveShoppingList() {
		if (hasActiveShoppingTrip()) {
			return this.currentTrip.getSession().getActiveShoppingList();
		} else {
			return -1;
		}
	}

	public Application getApplication() {
		return application;
	}

	public String getAppVersion() {
		return this.appVersion;
	}

	/**
	 * Reads currentTrip directly without the ensure check, so a trip must be started or resumed
	 * first. Only trip-side MDCInternalExceptions are converted.
	 */
	public MDCReturnInformation getCoupons() throws MDCException {
		ReturnInformation returnInformation;

		try {
			returnInformation = new ReturnInformation();
			returnInformation.setCoupons(this.currentTrip.getCoupons());
		} catch (MDCInternalException e) {
			MDCLogger.log(
					String.format("%s Error code: %s", e.getMessage(),
							e.getErrorCode()),
					MDCLoggerLevel.MDCLOGGERLEVELERROR);
			throw new MDCException(e.getMessage(), e.getErrorCode());
		}
		return returnInformation;
	}

	public void getCoupons(final MDCGetCouponsDelegate delegate,
			final String identifier) {
		(new Thread(new Runnable() {
			@Override
			public void run() {
				delegate.mDCgetCouponsStarted(identifier);
				try {
					delegate.mDCgetCouponsFinished(getCoupons(), identifier);
				} catch (MDCException exception) {
					delegate.mDCgetCouponsFailed(new ReturnInformation(
							exception), identifier);
				}
			}
		})).start();
	}

	public void getCoupons(final MDCOnFinishListener listener) {
		(new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					listener.onFinish(getCoupons());
				} catch (MDCException exception) {
					listener.onFinish(new ReturnInformation(exception));
				}
			}
		})).start();
	}

	/**
	 * The trip's result is cast to ShoppingItem and wrapped in a new ReturnInformation, so callers
	 * read the item from that wrapper.
	 */
	public MDCReturnInformation getItemFromShoppingTrip(
			final String itemIdentifier) throws MDCException {
		ReturnInformation returnInformation;

		try {
			this.ensureHasActiveShoppingTrip();
			ShoppingItem item = (ShoppingItem) this.currentTrip
					.getItem(itemIdentifier);

			returnInformation = new ReturnInformation();
			returnInformation.setShoppingItem(item);
		} catch (MDCEnsuranceException e) {
			MDCLogger.log(e.getMessage(), MDCLoggerLevel.MDCLOGGERLEVELERROR);
			throw new MDCException(e.getMessage(), e.getErrorCode());
		} catch (MDCInternalException e) {
			MDCLogger.log(
					String.format("%s Error code: %s", e.getMessage(),
							e.getErrorCode()),
					MDCLoggerLevel.MDCLOGGERLEVELERROR);
			throw new MDCException(e.getMessage(), e.getErrorCode());
		}
		return returnInformation;
	}

	public void getItemFromShoppingTrip(final String itemIdentifier,
			final MDCGetItemFromShoppingTripDelegate delegate,
			final String identifier) {
		(new Thread(new Runnable() {
			@Override
			public void run() {
				delegate.mDCgetItemFromShoppingTripStarted(identifier);
				try {
					delegate.mDCgetItemFromShoppingTripFinished(
							getItemFromShoppingTrip(itemIdentifier), identifier);
				} catch (MDCException exception) {
					delegate.mDCgetItemFromShoppingTripFailed(
							new ReturnInformation(exception), identifier);
				}
			}
		})).start();
	}

	public void getItemFromShoppingTrip(final String itemIdentifier,
			final MDCOnFinishListener listener) {
		(new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					listener.onFinish(getItemFromShoppingTrip(itemIdentifier));
				} catch (MDCException exception) {
					listener.onFinish(new ReturnInformation(exception));
				}
			}
		})).start();
	}

	/**
	 * Requires an active trip and returns whatever the trip's getItemInfo produces.
	 * getOfflineItemInformation falls back to this method when no offline database is available.
	 */
	public MDCReturnInformation getItemInformation(final String barcode)
			throws MDCException {
		MDCReturnInformation returnInformation;

		try {
			this.ensureHasActiveShoppingTrip();

			returnInformation = this.currentTrip.getItemInfo(barcode);
		} catch (MDCEnsuranceException e) {
			MDCLogger.log(e.getMessage(), MDCLoggerLevel.MDCLOGGERLEVELERROR);
			throw new MDCException(e.getMessage(), e.getErrorCode());
		} catch (MDCInternalException e) {
			MDCLogger.log(e.getMessage(), MDCLoggerLevel.MDCLOGGERLEVELERROR);
			throw new MDCException(e.getMessage(), e.getErrorCode());
		}

		return returnInformation;
	}

	public void getItemInformation(final String barcode,
			final MDCGetItemInformationDelegate delegate,
			final String identifier) {
		(new Thread(new Runnable() {
			@Override
			public void run() {
				delegate.mDCgetItemInformationStarted(identifier);
				try {
					delegate.mDCgetItemInformationFinished(
							getItemInformation(barcode), identifier);
				} catch (MDCException exception) {
					delegate.mDCgetItemInformationFailed(new ReturnInformation(
							exception), identifier);
				}
			}
		})).start();
	}

	public void getItemInformation(final String barcode,
			final MDCOnFinishListener listener) {
		(new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					listener.onFinish(getItemInformation(barcode));
				} catch (MDCException exception) {
					listener.onFinish(new ReturnInformation(exception));
				}
			}
		})).start();
	}

	/**
	 * Wraps the trip's full item list in a new ReturnInformation.
	 */
	public MDCReturnInformation getItemsFromCurrentShoppingTrip()
			throws MDCException {
		ReturnInformation returnInformation;

		try {
			this.ensureHasActiveShoppingTrip();

			returnInformation = new ReturnInformation();
			returnInformation.setShoppingItems(this.currentTrip.getItems());
		} catch (MDCEnsuranceException e) {
			MDCLogger.log(e.getMessage(), MDCLoggerLevel.MDCLOGGERLEVELERROR);
			throw new MDCException(e.getMessage(), e.getErrorCode());
		} catch (MDCInternalException e) {
			MDCLogger.log(
					String.format("%s Error code: %s", e.getMessage(),
							e.getErrorCode()),
					MDCLoggerLevel.MDCLOGGERLEVELERROR);
			throw new MDCException(e.getMessage(), e.getErrorCode());
		}
		return returnInformation;
	}

	public void getItemsFromCurrentShoppingTrip(
			final MDCGetItemsFromShoppingTripDelegate delegate,
			final String identifier) {
		(new Thread(new Runnable() {
			@Override
			public void run() {
				delegate.mDCgetItemsFromShoppingTripStarted(identifier);
				try {
					delegate.mDCgetItemsFromShoppingTripFinished(
							getItemsFromCurrentShoppingTrip(), identifier);
				} catch (MDCException exception) {
					delegate.mDCgetItemsFromShoppingTripFailed(
							new ReturnInformation(exception), identifier);
				}
			}
		})).start();
	}

	public void getItemsFromCurrentShoppingTrip(
			final MDCOnFinishListener listener) {
		(new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					listener.onFinish(getItemsFromCurrentShoppingTrip());
				} catch (MDCException exception) {
					listener.onFinish(new ReturnInformation(exception));
				}
			}
		})).start();
	}

	/**
	 * Besides an active trip, this requires the trip's session to be synchronized with the server
	 * session; otherwise it throws SELFSCAN_SYNCHRONIZATION_ERROR before any request.
	 */
	public MDCReturnInformation getShoppingItemsFromServer() throws MDCException {
		MDCReturnInformation returnInformation;

		try {
			this.ensureHasActiveShoppingTrip();
			this.ensureShoppingTripIsSynchronized();

			returnInformation = this.currentTrip.getTicketInfo();
		} catch (MDCEnsuranceException e) {
			MDCLogger.log(e.getMessage(), MDCLoggerLevel.MDCLOGGERLEVELERROR);
			throw new MDCException(e.getMessage(), e.getErrorCode());
		} catch (MDCInternalException e) {
			MDCLogger.log(
					String.format("%s Error code: %s", e.getMessage(),
							e.getErrorCode()),
					MDCLoggerLevel.MDCLOGGERLEVELERROR);
			throw new MDCException(e.getMessage(), e.getErrorCode());
		}

		return returnInformation;
	}

	public void getShoppingItemsFromServer(final MDCOnFinishListener listener) {
		(new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					listener.onFinish(getShoppingItemsFromServer());
				} catch (MDCException exception) {
					listener.onFinish(new ReturnInformation(exception));
				}
			}
		})).start();
	}

	/**
	 * Reads currentTrip without the ensure check, so a trip must be active. The result is wrapped
	 * as shopping list items.
	 */
	public MDCReturnInformation getItemsFromShoppingList(final int shoppingList)
			throws MDCException {

		ReturnInformation returnInformation;

		try {
			returnInformation = new ReturnInformation();
			returnInformation.setShoppingListItems(this.currentTrip
					.getItemsFromShoppingList(shoppingList));
		} catch (MDCInternalException e) {
			MDCLogger.log(
					String.format("%s Error code: %s", e.getMessage(),
							e.getErrorCode()),
					MDCLoggerLevel.MDCLOGGERLEVELERROR);
			throw new MDCException(e.getMessage(), e.getErrorCode());
		}

		return returnInformation;
	}

	public void getItemsFromShoppingList(final int shoppingList,
			final MDCGetItemsFromShoppingListDelegate delegate,
			final String identifier) {
		(new Thread(new Runnable() {
			@Override
			public void run() {
				delegate.mDCgetItemsFromShoppingListStarted(identifier);
				try {
					delegate.mDCgetItemsFromShoppingListFinished(
							getItemsFromShoppingList(shoppingList), identifier);
				} catch (MDCException exception) {
					delegate.mDCgetItemsFromShoppingListFailed(
							new ReturnInformation(exception), identifier);
				}
			}
		})).start();
	}

	public void getItemsFromShoppingList(final int shoppingList,
			final MDCOnFinishListener listener) {
		(new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					listener.onFinish(getItemsFromShoppingList(shoppingList));
				} catch (MDCException exception) {
					listener.onFinish(new ReturnInformation(exception));
				}
			}
		})).start();
	}

	/**
	 * Searches by text instead of list index and returns the bare list without a ReturnInformation
	 * wrapper; it also needs an active trip.
	 */
	public ArrayList<MDCShoppingListItemInformation> getItemsFromShoppingList(
			String searchText) throws MDCException {
		ArrayList<MDCShoppingListItemInformation> itemList;

		try {
			itemList = this.currentTrip.getItemsFromShoppingList(searchText);
		} catch (MDCInternalException e) {
			MDCLogger.log(
					String.format("%s Error code: %s", e.getMessage(),
							e.getErrorCode()),
					MDCLoggerLevel.MDCLOGGERLEVELERROR);
			throw new MDCException(e.getMessage(), e.getErrorCode());
		}

		return itemList;
	}

	public MDCLoggerLevel getLoggerLevel() {
		return MDCLogger.getLoggerLevel();
	}

	/**
	 * Resolution order: the offline database if available; else, for barcodes the parser can
	 * handle locally, the trip answers without a lookup; else getItemInformation. If that last
	 * step fails, an item-not-found error is passed on as it is, and any other error becomes
	 * SELFSCAN_OFFLINE_DB_ERROR.
	 */
	public MDCItemInformation getOfflineItemInformation(final String barcode)
			throws MDCException {

		MDCItemInformation information;

		try {
			ensureHasActiveShoppingTrip();

			if (currentTrip.getOfflineDataAccess().isDatabaseAvailable()) {
				information = currentTrip.getOfflineItemInfo(barcode);
			} else {
				// Local parsing is skipped only when the trip uses the regex barcode parser and
				// has no end-of-ticket definition.
				if (!currentTrip.getUseRegexBarcodeParser()
						|| currentTrip.isEOTBarcodeDefinitionAvailable()) {
					/*
					 * Some barcodes don't need the offline database: an
					 * end-of-ticket barcode, a hostess barcode or an item
					 * barcode that is not flagged for item lookup.
					 */
					MDCBarcode mdcBarcode = MDCBarcodeParser.sharedInstance()
							.parse(barcode);

					// A barcode that parses to none of these three cases falls through to the
					// lookup below, as does a null parse result.
					if (mdcBarcode != null) {
						if (mdcBarcode instanceof MDCEndOfTicketBarcode) {
							return currentTrip
									.getItemInfoWithEOTBarcode(mdcBarcode);
						}
						if (mdcBarcode instanceof MDCHostessBarcode) {
							return currentTrip
									.getItemInfoWithHostessBarcode(mdcBarcode);
						}
						if (mdcBarcode instanceof MDCItemBarcode
								&& !((MDCItemBarcode) mdcBarcode).getItemLookup()) {
							return currentTrip.getItemInfo(mdcBarcode);
						}
					}
				}
				MDCLogger.log("Offline database NOT Available; getting online info...",
						MDCLoggerLevel.MDCLOGGERLEVELDEBUG);
				try {
					information = getItemInformation(barcode).getItem();
				} catch (MDCException e1) {
					// Item-not-found is kept with its own code so callers can tell a missing item
					// from a connection problem.
					if (e1.getErrorCode() == MDCErrorCode.SELFSCAN_ITEM_NOT_FOUND_ERROR) {
						throw new MDCException(e1.getMessage(), e1.getErrorCode());
					}
					MDCLogger.log(e1.getMessage(),
							MDCLoggerLevel.MDCLOGGERLEVELERROR);
					// Thrown inside the outer try, so the outer MDCInternalException handler logs
					// it and rethrows it as MDCException with the offline-DB code.
					throw new MDCInternalException(
							"Unable to connect to offline database",
							MDCErrorCode.SELFSCAN_OFFLINE_DB_ERROR);
				}
			}
		} catch (MDCEnsuranceException e) {
			MDCLogger.log(e.getMessage(), MDCLoggerLevel.MDCLOGGERLEVELERROR);
			throw new MDCException(e.getMessage(), e.getErrorCode());
		} catch (MDCInternalException e) {
			MDCLogger.log(String.format("%s. Error code: %s", e.getMessage(),
					e.getErrorCode()), MDCLoggerLevel.MDCLOGGERLEVELERROR);
			throw new MDCException(e.getMessage(), e.getErrorCode());
		}

		return information;
	}

	public void getOfflineItemInformation(final String barcode,
			final MDCGetOfflineItemInformationDelegate delegate,
			final String identifier) {
		(new Thread(new Runnable() {
			@Override
			public void run() {
				delegate.mDCgetOfflineItemInformationStarted(identifier);
				try {
					delegate.mDCgetOfflineItemInformationFinished(
							getOfflineItemInformation(barcode), identifier);
				} catch (MDCException exception) {
					delegate.mDCgetOfflineItemInformationFailed(exception,
							identifier);
				}
			}
		})).start();
	}

	public void getOfflineItemInformation(final String barcode,
			final MDCOnFinishListener listener) {
		(new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					ItemInformation itemInfo = (ItemInformation) getOfflineItemInformation(barcode);
					ReturnInformation returnInformation = new ReturnInformation();
					returnInformation.setItem(itemInfo);
					listener.onFinish(returnInformation);
				} catch (MDCException exception) {
					listener.onFinish(new ReturnInformation(exception));
				}
			}
		})).start();
	}

	/**
	 * Needs an active trip and barcode formats loaded in MDCBarcodeParser. A trip that uses the
	 * regex parser always gets SELFSCAN_NO_BARCODE_DEFINITIONS_AVAILABLE_ERROR. A barcode that
	 * does not parse, or matches no branch below, gives MDCBarcodeTypeDefault.
	 */
	public MDCBarcodeType getBarcodeType(String barcode) throws MDCException {

		MDCBarcodeType type = MDCBarcodeType.MDCBarcodeTypeDefault;

		try {
			ensureHasActiveShoppingTrip();

			if ((hasActiveShoppingTrip() && currentTrip
					.getUseRegexBarcodeParser())
					|| !MDCBarcodeParser.sharedInstance()
							.hasBarcodeFormats()) {
				throw new MDCEnsuranceException(
						"No barcode definitions available",
						MDCErrorCode.SELFSCAN_NO_BARCODE_DEFINITIONS_AVAILABLE_ERROR);
			}

			MDCBarcode mdcBarcode = MDCBarcodeParser.sharedInstance().parse(
					barcode);

			// Branch order decides overlaps: an item barcode with an inner quantity is reported as
			// Quantity even when it is also invisible; only invisible items without an inner
			// quantity become VirtualItem.
			if (mdcBarcode != null) {
				if (mdcBarcode instanceof MDCEndOfTicketBarcode) {
					type = MDCBarcodeType.MDCBarcodeTypeEndOfTicket;
				} else if (mdcBarcode instanceof MDCLiquidationBarcode) {
					type = MDCBarcodeType.MDCBarcodeTypeLiquidation;
				} else if (mdcBarcode instanceof MDCPriceBarcode) {
					type = MDCBarcodeType.MDCBarcodeTypePrice;
				} else if (mdcBarcode instanceof MDCPriceBarcodeUnique) {
					type = MDCBarcodeType.MDCBarcodeTypePriceUnique;
				} else if (mdcBarcode instanceof MDCHostessBarcode) {
					type = MDCBarcodeType.MDCBarcodeTypeHostess;
				} else if (mdcBarcode instanceof MDCItemBarcode
						&& ((MDCItemBarcode) mdcBarcode).getInnerQuantity() != null) {
					type = MDCBarcodeType.MDCBarcodeTypeQuantity;
				} else if (mdcBarcode instanceof MDCItemBarcode
						&& ((MDCItemBarcode) mdcBarcode).getVisible() == false) {
					type = MDCBarcodeType.MDCBarcodeTypeVirtualItem;
				}
			}
		} catch (MDCEnsuranceException e) {
			MDCLogger.log(e.getMessage(), MDCLoggerLevel.MDCLOGGERLEVELERROR);
			throw new MDCException(e.getMessage(), e.getErrorCode());
		}

		return type;
	}

	/**
	 * Requires an active trip; the remaining count is wrapped in a new ReturnInformation.
	 */
	public MDCReturnInformation getRemainingItemCountFromShoppingList(
			final int shoppingListId) throws MDCException {

		ReturnInformation returnInformation;

		try {
			this.ensureHasActiveShoppingTrip();

			returnInformation = new ReturnInformation();
			returnInformation.setItemCount(this.currentTrip
					.getRemainingItemCountFromShoppingList(shoppingListId));
		} catch (MDCInternalException e) {
			MDCLogger.log(
					String.format("%s Error code: %s", e.getMessage(),
							e.getErrorCode()),
					MDCLoggerLevel.MDCLOGGERLEVELERROR);
			throw new MDCException(e.getMessage(), e.getErrorCode());
		} catch (MDCEnsuranceException e) {
			MDCLogger.log(
					String.format("%s Error code: %s", e.getMessage(),
							e.getErrorCode()),
					MDCLoggerLevel.MDCLOGGERLEVELERROR);
			throw new MDCException(e.getMessage(), e.getErrorCode());

		}

		return returnInformation;
	}

	public void getRemainingItemCountFromShoppingList(
			final int shoppingListId,
			final MDCGetRemainingItemCountFromShoppingListDelegate delegate,
			final String identifier) {
		(new Thread(new Runnable() {
			@Override
			public void run() {
				delegate.mDCgetRemainingItemCountFromShoppingListStarted(identifier);
				try {
					delegate.mDCgetRemainingItemCountFromShoppingListFinished(
							getRemainingItemCountFromShoppingList(shoppingListId),
							identifier);
				} catch (MDCException exception) {
					delegate.mDCgetRemainingItemCountFromShoppingListFailed(
							new ReturnInformation(exception), identifier);
				}
			}
		})).start();
	}

	public void getRemainingItemCountFromShoppingList(final int shoppingListId,
			final MDCOnFinishListener listener) {
		(new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					listener.onFinish(getRemainingItemCountFromShoppingList(shoppingListId));
				} catch (MDCException exception) {
					listener.onFinish(new ReturnInformation(exception));
				}
			}
		})).start();
	}

	/**
	 * Fixed SDK version. startShoppingTrip sends it in the StartSessionEx request, and the
	 * constructor logs it.
	 */
	public String getSDKVersion() {
		return "2.6.0.20";
	}

	/**
	 * Returns the trip's session object itself. It needs an active trip, since currentTrip is read
	 * without a check.
	 */
	public MDCShoppingTripInformation getShoppingTripInformation() {
		return this.currentTrip.getSession();
	}

	// Getter for persistent storage
	public MDCPersistantStorage getStorage() {
		// Rebuilt without a password if it is ever null, so callers never receive null.
		if (storage == null) {
			storage = new MDCPersistantStorage();
		}
		return storage;
	}

	/**
	 * Requires an active trip; the trip's totals are wrapped in a new ReturnInformation.
	 */
	public MDCReturnInformation getTotalsInformation() throws MDCException {
		ReturnInformation returnInformation;

		try {
			this.ensureHasActiveShoppingTrip();

			returnInformation = new ReturnInformation();
			returnInformation.setTotalsInformation(this.currentTrip
					.getTotals());
		} catch (MDCInternalException e) {
			MDCLogger.log(
					String.format("%s Error code: %s", e.getMessage(),
							e.getErrorCode()),
					MDCLoggerLevel.MDCLOGGERLEVELERROR);
			throw new MDCException(e.getMessage(), e.getErrorCode());
		} catch (MDCEnsuranceException e) {
			MDCLogger.log(
					String.format("%s Error code: %s", e.getMessage(),
							e.getErrorCode()),
					MDCLoggerLevel.MDCLOGGERLEVELERROR);
			throw new MDCException(e.getMessage(), e.getErrorCode());

		}

		return returnInformation;
	}

	public void getTotalsInformation(
			final MDCGetTotalsInformationDelegate delegate,
			final String identifier) {
		(new Thread(new Runnable() {
			@Override
			public void run() {
				delegate.mDCgetTotalsInformationStarted(identifier);
				try {
					delegate.mDCgetTotalsInformationFinished(
							getTotalsInformation(), identifier);
				} catch (MDCException exception) {
					delegate.mDCgetTotalsInformationFailed(
							new ReturnInformation(exception), identifier);
				}
			}
		})).start();
	}

	public void getTotalsInformation(final MDCOnFinishListener listener) {
		(new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					listener.onFinish(getTotalsInformation());
				} catch (MDCException exception) {
					listener.onFinish(new ReturnInformation(exception));
				}
			}
		})).start();
	}

	public boolean hasActiveShoppingTrip() {
		return (this.currentTrip != null);
	}

	/**
	 * False without an active trip, so callers need not check hasActiveShoppingTrip first.
	 */
	public boolean isShoppingTripSynchronized() {
		return (this.hasActiveShoppingTrip() && this.currentTrip.getSession()
				.isSynchronized());
	}

	public boolean requestForSupportUnscannedItems() {
		return requestForSupportUnscannedItems;
	}

	public void setRequestForSupportUnscannedItems(
			boolean requestForSupportUnscannedItems) {
		this.requestForSupportUnscannedItems = requestForSupportUnscannedItems;
	}

	public boolean keepSession() {
		return keepSession;
	}

	public void setKeepSession(boolean keepSession) {
		this.keepSession = keepSession;
	}

	public boolean isAlreadyPayed() {
		return alreadyPayed;
	}

	public void setAlreadyPayed(boolean alreadyPayed) {
		this.alreadyPayed = alreadyPayed;
	}

	/**
	 * Lazily refetches the version through canConnectToService using the active trip's service
	 * URL. Errors are swallowed, so the result can still be null or 0.0.0.0. Without an active
	 * trip nothing is fetched and the cached value, possibly null, is returned.
	 */
	private MDCVersion getEngineVersion() {
		if (engineVersion == null && this.hasActiveShoppingTrip()) {
			MDCLogger.log("Getting engine version from server...",
					MDCLoggerLevel.MDCLOGGERLEVELDEBUG);
			String serviceUrl = currentTrip.getSession().getServiceUrl();
			try {
				this.canConnectToService(serviceUrl);
			} catch (MDCException e) {
			}
		}
		return engineVersion;
	}

	/**
	 * Like the no-argument form, but uses the given URL and does not need an active trip.
	 */
	private MDCVersion getEngineVersion(String serviceUrl) {
		if (engineVersion == null) {
			MDCLogger.log("Getting engine version from server...",
					MDCLoggerLevel.MDCLOGGERLEVELDEBUG);
			try {
				this.canConnectToService(serviceUrl);
			} catch (MDCException e) {
			}
		}
		return engineVersion;
	}

	/**
	 * Returns only the cached value and never contacts the server, so it is null before any status
	 * call and after a trip ends.
	 */
	public MDCVersionInformation getServerVersion() {
		return engineVersion;
	}

	/**
	 * Uses the trip returned by the check, as addItemToShoppingTrip does. The quantity and
	 * refundLinkedItems flag are passed to the trip's removeItem as given.
	 */
	public MDCReturnInformation removeItemFromShoppingTrip(String itemIdentifier,
			int quantity, boolean refundLinkedItems) throws MDCException {
		MDCReturnInformation returnInformation;

		try {
			MDCShoppingTrip trip = this.ensureHasActiveShoppingTrip();

			returnInformation = trip.removeItem(itemIdentifier,
					quantity, refundLinkedItems);
		} catch (MDCEnsuranceException e) {
			MDCLogger.log(e.getMessage(), MDCLoggerLevel.MDCLOGGERLEVELERROR);
			throw new MDCException(e.getMessage(), e.getErrorCode());
		} catch (MDCInternalException e) {
			MDCLogger.log(
					String.format("%s Error code: %s", e.getMessage(),
							e.getErrorCode()),
					MDCLoggerLevel.MDCLOGGERLEVELERROR);
			throw new MDCException(e.getMessage(), e.getErrorCode());
		}

		return returnInformation;
	}

	/**
	 * Started, then Finished with the removal result or Failed with a ReturnInformation that holds
	 * the exception.
	 */
	public void removeItemFromShoppingTrip(final String itemIdentifier,
			final int quantity, final boolean refundLinkedItems,
			final MDCRemoveItemFromShoppingTripDelegate delegate,
			final String identifier) {
		(new Thread(new Runnable() {
			@Override
			public void run() {
				delegate.mDCremoveItemFromShoppingTripStarted(identifier);
				try {
					delegate.mDCremoveItemFromShoppingTripFinished(
							removeItemFromShoppingTrip(itemIdentifier,
									quantity, refundLinkedItems),
							identifier);
				} catch (MDCException exception) {
					delegate.mDCremoveItemFromShoppingTripFailed(
							new ReturnInformation(exception), identifier);
				}
			}
		})).start();
	}

	public void removeItemFromShoppingTrip(final String itemIdentifier,
			final int quantity, final boolean refundLinkedItems,
			final MDCOnFinishListener listener) {
		(new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					listener.onFinish(removeItemFromShoppingTrip(
							itemIdentifier, quantity, refundLinkedItems));
				} catch (MDCException exception) {
					listener.onFinish(new ReturnInformation(exception));
				}
			}
		})).start();
	}

	/**
	 * Applies the new quantity through the trip's updateItem on the trip captured by the check.
	 */
	public MDCReturnInformation updateShoppingItem(final String itemIdentifier,
			final int quantity) throws MDCException {
		MDCReturnInformation returnInformation;

		try {
			MDCShoppingTrip trip = this.ensureHasActiveShoppingTrip();

			returnInformation = trip.updateItem(itemIdentifier,
					quantity);
		} catch (MDCEnsuranceException e) {
			MDCLogger.log(e.getMessage(), MDCLoggerLevel.MDCLOGGERLEVELERROR);
			throw new MDCException(e.getMessage(), e.getErrorCode());
		} catch (MDCInternalException e) {
			MDCLogger.log(
					String.format("%s Error code: %s", e.getMessage(),
							e.getErrorCode()),
					MDCLoggerLevel.MDCLOGGERLEVELERROR);
			throw new MDCException(e.getMessage(), e.getErrorCode());
		}

		return returnInformation;
	}

	public void updateShoppingItem(final String itemIdentifier,
			final int quantity, final MDCOnFinishListener listener) {
		(new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					listener.onFinish(updateShoppingItem(itemIdentifier,
							quantity));
				} catch (MDCException exception) {
					listener.onFinish(new ReturnInformation(exception));
				}
			}
		})).start();
	}

	/**
	 * Restores a trip purely from locally stored data, with no status call. It opens the session's
	 * offline database and falls back to initDatabaseFromWeb if the local one cannot be
	 * initialised. A missing or finished session raises SELFSCAN_NO_TRIP_ERROR.
	 */
	public MDCReturnInformation resumeShoppingTrip(final String sessionIdentifier)
			throws MDCException {
		SessionInformation session;
		MDCOfflineDatabaseManager offlineDatabaseManager;
		MDCOfflineDataAccess offlineDataAccess;

		ReturnInformation returnInformation = new ReturnInformation();

		try {
			session = MDCSessionDataAccess.getSession(sessionIdentifier);

			if (session != null && !session.isFinished()) {
				returnInformation.setShoppingTripInfo(session);
				MDCRemoteLogger.sharedInstance().setSession(session);

				offlineDatabaseManager = new MDCOfflineDatabaseManager(session,
						offlineDatabaseManagerDelegate);

				// A failed local init is only logged; the web init's outcome is not checked, and
				// the trip is built either way.
				if (!offlineDatabaseManager.initDatabase()) {
					MDCLogger.log("Failed to initialize database",
							MDCLoggerLevel.MDCLOGGERLEVELERROR);
					offlineDatabaseManager.initDatabaseFromWeb();
				}

				offlineDataAccess = new MDCOfflineDataAccess(
						offlineDatabaseManager);

				this.currentTrip = new MDCShoppingTrip(offlineDataAccess,
						session, this.shoppingTripDelegate);
				this.requestForSupportUnscannedItems = false;
				this.alreadyPayed = false;

				// The version comes from the stored session. When it is empty, engineVersion keeps
				// whatever value it had before this call.
				String versionString = session.getServerVersion();
				if (MDCStringExtensions.isNullOrEmpty(versionString)) {
					MDCLogger.log("Server version could not be determined",
							MDCLoggerLevel.MDCLOGGERLEVELWARNING);
				} else {
					engineVersion = MDCVersion
							.versionWithString(versionString);
					MDCLogger.log(
							String.format("Server version: %s",
									engineVersion.toString()),
							MDCLoggerLevel.MDCLOGGERLEVELDEBUG);
				}
			} else {
				MDCRemoteLogger.sharedInstance().setSession(null);
				throw new MDCException(
						"No valid shopping trip found for this identifier.",
						MDCErrorCode.SELFSCAN_NO_TRIP_ERROR);
			}
		} catch (MDCInternalException e) {
			MDCLogger.log(
					String.format("%s Error code: %s", e.getMessage(),
							e.getErrorCode()),
					MDCLoggerLevel.MDCLOGGERLEVELERROR);
			MDCRemoteLogger.sharedInstance().setSession(null);
			throw new MDCException(e.getMessage(), e.getErrorCode());
		}

		return returnInformation;
	}

	public void resumeShoppingTrip(final String sessionIdentifier,
			final MDCResumeShoppingTripDelegate delegate,
			final String identifier) {
		(new Thread(new Runnable() {
			@Override
			public void run() {
				delegate.mDCresumeShoppingTripStarted(identifier);
				try {
					delegate.mDCresumeShoppingTripFinished(
							resumeShoppingTrip(sessionIdentifier), identifier);
				} catch (MDCException exception) {
					delegate.mDCresumeShoppingTripFailed(
							new ReturnInformation(exception), identifier);
				}
			}
		})).start();
	}

	public void resumeShoppingTrip(final String sessionIdentifier,
			final MDCOnFinishListener listener) {
		(new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					listener.onFinish(resumeShoppingTrip(sessionIdentifier));
				} catch (MDCException exception) {
					listener.onFinish(new ReturnInformation(exception));
				}
			}
		})).start();
	}

	/**
	 * Looks up the stored session only for its id and service URL and then asks the server for
	 * that session's status. This works whether or not the session is finished or is the current
	 * trip, and it does not change currentTrip.
	 */
	public MDCReturnInformation getShoppingTripStatus(String sessionIdentifier) throws MDCException {
		SessionInformation session;
		ReturnInformation returnInformation = new ReturnInformation();
		
		try
		{
			session = MDCSessionDataAccess.getSession(sessionIdentifier);
			
			if (session != null)
			{
				MDCGetShoppingTripStatusAPIRequest request = new MDCGetShoppingTripStatusAPIRequest(session.getSessionId());
				MDCAPIJSONObjectResponse response = request.go(session.getServiceUrl(), serverTimeOut);
				MDCAPIGetShoppingTripStatusResponseHandler responseHandler = new MDCAPIGetShoppingTripStatusResponseHandler();
				
				returnInformation.setShoppingTripStatus(responseHandler.handleResponse(response));
			}
			else
			{
				MDCRemoteLogger.sharedInstance().setSession(null);
				throw new MDCException(
						"No valid shopping trip found for this identifier.",
						MDCErrorCode.SELFSCAN_NO_TRIP_ERROR);
			}
		}
		catch (MDCInternalException e) {
			MDCLogger.log(
					String.format("%s Error code: %s", e.getMessage(),
							e.getErrorCode()),
					MDCLoggerLevel.MDCLOGGERLEVELERROR);
			MDCRemoteLogger.sharedInstance().setSession(null);
			throw new MDCException(e.getMessage(), e.getErrorCode());
		} 
		
		return returnInformation;
	}

	public void getShoppingTripStatus(final String sessionIdentifier,
			final MDCOnFinishListener listener) {
		(new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					listener.onFinish(getShoppingTripStatus(sessionIdentifier));
				} catch (MDCException exception) {
					listener.onFinish(new ReturnInformation(exception));
				}
			}
		})).start();
	}
	
	/**
	 * Needs an active trip because currentTrip is used without the ensure check; only
	 * MDCInternalException from the trip is converted.
	 */
	public void setActiveShoppingList(int index) throws MDCException {
		try {
			this.currentTrip.setActiveShoppingList(index);
		} catch (MDCInternalException e) {
			MDCLogger.log(
					String.format("%s Error code: %s", e.getMessage(),
							e.getErrorCode()),
					MDCLoggerLevel.MDCLOGGERLEVELERROR);
			throw new MDCException(e.getMessage(), e.getErrorCode());
		}
	}

	/**
	 * Started, then Finished with an empty ReturnInformation or Failed with one that wraps the
	 * exception.
	 */
	public void setActiveShoppingList(final int index,
			final MDCSetActiveShoppingListDelegate delegate,
			final String identifier) {
		(new Thread(new Runnable() {
			@Override
			public void run() {
				delegate.mDCsetActiveShoppingListStarted(identifier);
				try {
					setActiveShoppingList(index);
					delegate.mDCsetActiveShoppingListFinished(
							new ReturnInformation(), identifier);
				} catch (MDCException exception) {
					delegate.mDCsetActiveShoppingListFailed(
							new ReturnInformation(exception), identifier);
				}
			}
		})).start();
	}

	public void setActiveShoppingList(final int index,
			final MDCOnFinishListener listener) {
		(new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					setActiveShoppingList(index);
					listener.onFinish(new ReturnInformation());
				} catch (MDCException exception) {
					listener.onFinish(new ReturnInformation(exception));
				}
			}
		})).start();
	}

	public void setCouponEnabled(final String couponCode, final boolean enabled)
			throws MDCException {
		try {
			ensureMinimumVersion("2.5.3.13");

			MDCReturnInformation returnInformation = this.currentTrip
					.setCouponEnabled(couponCode, enabled);
			if (returnInformation.getException() != null) {
				throw returnInformation.getException();
			}
		} catch (MDCEnsuranceException e) {
			MDCLogger.log(
					String.format("%s Error code: %s", e.getMessage(),
							e.getErrorCode()),
					MDCLoggerLevel.MDCLOGGERLEVELERROR);
			throw new MDCException(e.getMessage(), e.getErrorCode());
		} catch (MDCInternalException e) {
			MDCLogger.log(
					String.format("%s Error code: %s", e.getMessage(),
							e.getErrorCode()),
					MDCLoggerLevel.MDCLOGGERLEVELERROR);
			throw new MDCException(e.getMessage(), e.getErrorCode());
		}
	}

	public void setCouponEnabled(final String couponCode, final boolean enabled,
			final MDCOnFinishListener listener) {
		(new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					setCouponEnabled(couponCode, enabled);
					listener.onFinish(new ReturnInformation());
				} catch (MDCException exception) {
					listener.onFinish(new ReturnInformation(exception));
				}
			}
		})).start();
	}

	public void setLoggerLevel(MDCLoggerLevel loggerLevel) {
		MDCLogger.setLoggerLevel(loggerLevel);
	}

	/**
	 * Marks the shopping list entry at index as found or not on the current trip; a trip must be
	 * active.
	 */
	public void setShoppingListItem(final int index, boolean found)
			throws MDCException {
		try {
			this.currentTrip.setShoppingListItem(index, found);
		} catch (MDCInternalException e) {
			MDCLogger.log(
					String.format("%s Error code: %s", e.getMessage(),
							e.getErrorCode()),
					MDCLoggerLevel.MDCLOGGERLEVELERROR);
			throw new MDCException(e.getMessage(), e.getErrorCode());
		}
	}

	// Function to change the password of the persistent storage
	public void setStoragePassword(String newPassword) {
		// Builds a new storage object with the password instead of changing the existing one. The
		// previous MDCPersistantStorage is dropped.
		storage = new MDCPersistantStorage(newPassword);
	}

	/**
	 * Uses "Android" as the device name for the StartSessionEx request.
	 */
	public MDCReturnInformation startShoppingTrip(final String loyaltyCardIdentifier,
			final String sessionIdentifier, final String serviceUrl,
			final String languageCode) throws MDCException {
		return startShoppingTrip(loyaltyCardIdentifier, sessionIdentifier,
				serviceUrl, languageCode, "Android");
	}

	/**
	 * Queries the service status, builds a trip from the StartSession response, gives the session
	 * a fresh device GUID and starts the offline database download. currentTrip is replaced only
	 * once all of this succeeds, so on failure the previous trip, if any, is still current. An
	 * existing trip is replaced without the local cleanup that cancelShoppingTrip does.
	 */
	public MDCReturnInformation startShoppingTrip(final String loyaltyCardIdentifier,
			final String sessionIdentifier, final String serviceUrl,
			final String languageCode, final String deviceName)
			throws MDCException {
		ReturnInformation returnInformation;
		MDCShoppingTrip shoppingTrip;
		MDCAPIStartSessionResponseHandler responseHandler;
		MDCStartSessionAPIRequest request;
		MDCAPIJSONObjectResponse response;
		MDCOfflineDatabaseManager offlineDatabaseManager;
		Dictionary<String, String> extras;
		SessionInformation session;

		MDCLogger.log("Getting engine version from server...",
				MDCLoggerLevel.MDCLOGGERLEVELDEBUG);
		// Throws on errors other than the device-less status failures. Its main purpose here is
		// the side effect of setting engineVersion, which is tested below.
		this.canConnectToService(serviceUrl);
		if (engineVersion == null) {
			MDCLogger.log("Server version could not be determined",
					MDCLoggerLevel.MDCLOGGERLEVELWARNING);
		} else {
			MDCLogger.log(
					String.format("Server version: %s",
							engineVersion.toString()),
					MDCLoggerLevel.MDCLOGGERLEVELDEBUG);
		}

		if (engineVersion == null
				|| engineVersion.isLessThanVersionString("2.5.0.25")) {
			request = new MDCStartSessionAPIRequest(loyaltyCardIdentifier,
					sessionIdentifier, languageCode);
		} else {
			request = new MDCStartSessionExAPIRequest(loyaltyCardIdentifier,
					sessionIdentifier, languageCode, this.getSDKVersion(),
					deviceName);
		}

		try {
			response = request.go(serviceUrl, serverTimeOut);

			// Create a dictionary to pass along with the api response
			extras = new Hashtable<String, String>();
			// The response handler needs context the response lacks. SERVER_VERSION is an empty
			// string when the version is unknown.
			extras.put("SERVICE_URL", serviceUrl);
			extras.put("LANGUAGE", languageCode);
			extras.put("SERVER_VERSION", engineVersion == null ? ""
					: engineVersion.toString());

			responseHandler = new MDCAPIStartSessionResponseHandler();

			shoppingTrip = responseHandler.handleResponse(response, extras);
			session = shoppingTrip.getSession();
			// Each started trip gets a new device GUID, unlike a resume, which tries to reuse the
			// id of the first scanned item.
			session.setDeviceId(MDCGUIDGenerator.getGUID());
			shoppingTrip.updateSession(session);

			offlineDatabaseManager = new MDCOfflineDatabaseManager(session,
					offlineDatabaseManagerDelegate);
			// The database manager is attached to the trip's offline data access, so offline
			// lookups use this session's database.
			offlineDatabaseManager.initDatabaseFromWeb(false);
			shoppingTrip.getOfflineDataAccess().setDatabaseManager(
					offlineDatabaseManager);

			// The delegate is set here, after the response handler built the trip, so the trip
			// reads this instance's flags from now on.
			this.currentTrip = shoppingTrip;
			this.currentTrip.setDelegate(this.shoppingTripDelegate);
			this.requestForSupportUnscannedItems = false;
			this.alreadyPayed = false;

			returnInformation = new ReturnInformation();
			returnInformation
					.setShoppingTripInfo(shoppingTrip.getSession());
			returnInformation.setEventInfo(response
					.getEventInformation(session.getSessionId()));
		} catch (MDCInternalException e) {
			MDCLogger.log(
					String.format("%s Error code: %s", e.getMessage(),
							e.getErrorCode()),
					MDCLoggerLevel.MDCLOGGERLEVELERROR);

			MDCRemoteLogger.sharedInstance().setSession(null);

			throw new MDCException(e.getMessage(), e.getErrorCode());
		}

		return returnInformation;
	}

	/**
	 * Reports Started, then Finished or Failed. The four-argument start it calls uses the default
	 * "Android" device name.
	 */
	public void startShoppingTrip(final String loyaltyCardIdentifier,
			final String sessionIdentifier, final String serviceUrl,
			final String languageCode, final String projectUID,
			final MDCStartShoppingTripDelegate delegate,
			final String identifier) {
		(new Thread(new Runnable() {
			@Override
			public void run() {
				delegate.mDCstartShoppingTripStarted(identifier);
				try {
					ReturnInformation result = (ReturnInformation) startShoppingTrip(
							loyaltyCardIdentifier, sessionIdentifier,
							serviceUrl, languageCode);
					delegate.mDCstartShoppingTripFinished(result, identifier);
				} catch (MDCException exception) {
					ReturnInformation returnInformation = new ReturnInformation();
					returnInformation.setException(exception);
					delegate.mDCstartShoppingTripFailed(returnInformation,
							identifier);
				}
			}
		})).start();
	}

	public void startShoppingTrip(final String loyaltyCardIdentifier,
			final String sessionIdentifier, final String serviceUrl,
			final String languageCode, final MDCOnFinishListener listener) {
		(new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					listener.onFinish(startShoppingTrip(loyaltyCardIdentifier,
							sessionIdentifier, serviceUrl, languageCode));
				} catch (MDCException exception) {
					listener.onFinish(new ReturnInformation(exception));
				}
			}
		})).start();
	}

	/**
	 * Runs the device-name variant of startShoppingTrip and passes its result or the wrapped
	 * exception to the listener.
	 */
	public void startShoppingTrip(final String loyaltyCardIdentifier,
			final String sessionIdentifier, final String serviceUrl,
			final String languageCode, final String deviceName,
			final MDCOnFinishListener listener) {
		(new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					listener.onFinish(startShoppingTrip(loyaltyCardIdentifier,
							sessionIdentifier, serviceUrl, languageCode,
							deviceName));
				} catch (MDCException exception) {
					listener.onFinish(new ReturnInformation(exception));
				}
			}
		})).start();
	}

	/**
	 * Resume keeps the device id of the first item already added to the trip;
	 * subscribeToShoppingTrip differs only by forcing a new device id.
	 */
	public MDCReturnInformation resumeShoppingTrip(final String sessionIdentifier,
			final String serviceUrl, final String languageCode,
			final MDCSessionType cachingType) throws MDCException {
		return resumeShoppingTrip(sessionIdentifier, serviceUrl, languageCode,
				cachingType, false);
	}

	public void resumeShoppingTrip(final String sessionIdentifier,
			final String serviceUrl, final String languageCode,
			final MDCSessionType cachingType,
			final MDCOnFinishListener listener) {
		(new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					listener.onFinish(resumeShoppingTrip(sessionIdentifier,
							serviceUrl, languageCode, cachingType));
				} catch (MDCException exception) {
					listener.onFinish(new ReturnInformation(exception));
				}
			}
		})).start();
	}

	/**
	 * Same server resume as resumeShoppingTrip, but the session gets a fresh device GUID instead
	 * of reusing an existing one.
	 */
	public MDCReturnInformation subscribeToShoppingTrip(final String sessionIdentifier,
			final String serviceUrl, final String languageCode,
			final MDCSessionType cachingType) throws MDCException {
		return resumeShoppingTrip(sessionIdentifier, serviceUrl, languageCode,
				cachingType, true);
	}

	public void subscribeToShoppingTrip(final String sessionIdentifier,
			final String serviceUrl, final String languageCode,
			final MDCSessionType cachingType,
			final MDCOnFinishListener listener) {
		(new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					listener.onFinish(subscribeToShoppingTrip(sessionIdentifier,
							serviceUrl, languageCode, cachingType));
				} catch (MDCException exception) {
					listener.onFinish(new ReturnInformation(exception));
				}
			}
		})).start();
	}

	/**
	 * Local data for the session is wiped first, then the server session is fetched and rebuilt
	 * together with its tickets. Because the local cancel runs before any network call, a later
	 * failure leaves no trip active and the local copy of this session is already gone.
	 */
	private MDCReturnInformation resumeShoppingTrip(final String sessionIdentifier,
			final String serviceUrl, final String languageCode,
			final MDCSessionType cachingType, final boolean newDeviceId)
			throws MDCException {
		ReturnInformation returnInformation;
		MDCShoppingTrip shoppingTrip;
		MDCAPIStartSessionResponseHandler responseHandler;
		MDCAPITicketResponseHandler ticketResponseHandler;
		MDCResumeSessionAPIRequest request;
		MDCAPIJSONObjectResponse response;
		MDCOfflineDatabaseManager offlineDatabaseManager;
		Dictionary<String, String> extras;
		SessionInformation session;

		// Set up a placeholder trip for this session so that the local
		// cancel below cleans up its data
		if (this.currentTrip == null
				|| !TextUtils.equals(this.currentTrip.getSession().getSessionId(),
						sessionIdentifier)) {
			// The placeholder session is only a carrier for the id. Without it,
			// cancelLocalShoppingTrip would clean up a different trip, or nothing at all.
			session = new SessionInformation();
			session.setSessionId(sessionIdentifier);
			session.setSynchronized(true);
			this.currentTrip = new MDCShoppingTrip(null, session,
					this.shoppingTripDelegate);
		}

		// Also clears the remote logger session and engineVersion, so the status call below
		// fetches the version afresh.
		cancelLocalShoppingTrip();

		MDCLogger.log("Getting engine version from server...",
				MDCLoggerLevel.MDCLOGGERLEVELDEBUG);
		this.canConnectToService(serviceUrl);

		if (this.engineVersion == null) {
			MDCLogger.log("Server version could not be determined",
					MDCLoggerLevel.MDCLOGGERLEVELWARNING);
		} else {
			MDCLogger.log(
					String.format("Server version: %s",
							this.engineVersion.toString()),
					MDCLoggerLevel.MDCLOGGERLEVELDEBUG);
		}

		if (engineVersion == null
				|| engineVersion.isLessThanVersionString("2.5.3.8")) {
			MDCLogger
					.log("Attempted to resume session but server does not support resume session",
							MDCLoggerLevel.MDCLOGGERLEVELERROR);

			MDCRemoteLogger.sharedInstance().setSession(null);
			throw new MDCException("Server does not support ResumeShoppingTrip",
					MDCErrorCode.SELFSCAN_OPERATION_NOT_SUPPORTED_ERROR);
		}

		// to update session
		request = new MDCResumeSessionAPIRequest(sessionIdentifier);

		try {
			response = request.go(serviceUrl, serverTimeOut);

			// Create a dictionary to pass along with the api response
			extras = new Hashtable<String, String>();
			extras.put("SERVICE_URL", serviceUrl);
			extras.put("LANGUAGE", languageCode);
			extras.put("SERVER_VERSION", engineVersion.toString());
			extras.put("SESSION_ID", sessionIdentifier);

			responseHandler = new MDCAPIStartSessionResponseHandler();

			shoppingTrip = responseHandler.handleResponse(response, extras);
			session = shoppingTrip.getSession();

			// Add tickets to the current shopping trip so the items can be
			// updated
			ticketResponseHandler = new MDCAPITicketResponseHandler();
			// Applies the tickets in the same response to the trip that was just built, so its
			// items match the server.
			ticketResponseHandler.handleResponse(response, extras);

			// Subscribe always gets a new GUID. Resume reuses the device id of the first added
			// item and takes a new GUID only when there is none, e.g. when the trip has no items
			// yet.
			if (newDeviceId) {
				session.setDeviceId(MDCGUIDGenerator.getGUID());
				shoppingTrip.updateSession(session);
			} else {
				String deviceId = shoppingTrip.getDeviceIdOfFirstAddedItem();

				if (MDCStringExtensions.isNullOrEmpty(deviceId)) {
					deviceId = MDCGUIDGenerator.getGUID();
				}

				session.setDeviceId(deviceId);
				shoppingTrip.updateSession(session);
			}

			MDCLogger.log(
					String.format("Session deviceId: %s", session.getDeviceId()),
					MDCLoggerLevel.MDCLOGGERLEVELDEBUG);

			offlineDatabaseManager = new MDCOfflineDatabaseManager(session,
					offlineDatabaseManagerDelegate);

			// Only OnlineAndOffline sessions download the offline database. Other caching types
			// still attach a manager, but nothing is downloaded here.
			if (cachingType == MDCSessionType.OnlineAndOffline) {
				offlineDatabaseManager.initDatabaseFromWeb(false);
			}

			shoppingTrip.getOfflineDataAccess().setDatabaseManager(
					offlineDatabaseManager);

			// As with start, the trip becomes current only after every step above succeeded.
			this.currentTrip = shoppingTrip;
			this.currentTrip.setDelegate(this.shoppingTripDelegate);
			this.requestForSupportUnscannedItems = false;
			this.alreadyPayed = false;

			returnInformation = new ReturnInformation();
			returnInformation.setShoppingTripInfo(shoppingTrip.getSession());
			returnInformation.setEventInfo(response
					.getEventInformation(session.getSessionId()));
		} catch (MDCInternalException e) {
			MDCLogger.log(
					String.format("%s Error code: %s", e.getMessage(),
							e.getErrorCode()),
					MDCLoggerLevel.MDCLOGGERLEVELERROR);

			MDCRemoteLogger.sharedInstance().setSession(null);

			throw new MDCException(e.getMessage(), e.getErrorCode());
		}

		return returnInformation;
	}

	/**
	 * Handles MDC_CUSTOM_EVENT broadcasts that switch simulated offline mode or delete or
	 * redownload offline databases. Without an active trip each event is only logged.
	 */
	private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String key;
			Boolean value;

			key = intent.getStringExtra("Key");

			MDCLogger.log("Received Custom Event: " + key,
					MDCLoggerLevel.MDCLOGGERLEVELDEBUG);

			if (hasActiveShoppingTrip()) {
				if (key.equals("MDC_SIMULATE_OFFLINE_MODE")) {
					value = intent.getBooleanExtra("Value", false);

					currentTrip.setSimulateOfflineMode(value);

					MDCLogger.log("  Value: " + value.toString(),
							MDCLoggerLevel.MDCLOGGERLEVELDEBUG);

					// Switching the simulation off makes the trip send a sync request; switching
					// it on sends nothing.
					if (value == false) {
						currentTrip.sendSyncRequest();
					}

				} else if (key.equals("MDC_DELETE_OFFLINE_DB")) {
					// Removes more than the trip's own database; see deleteOfflineDatabases.
					deleteOfflineDatabases();
				} else if (key.equals("MDC_REDOWNLOAD_OFFLINE_DB")) {
					currentTrip.redownloadOfflineDatabase();
				}
			}

		}

	};

	/**
	 * First the active trip deletes its own database. Then every file in the app's files directory
	 * named OfflineData*.db3 is deleted, including files not tied to the current trip. The sweep
	 * also runs when no trip is active.
	 */
	public void deleteOfflineDatabases() {
		if (hasActiveShoppingTrip()) {
			currentTrip.deleteOfflineDatabase();
		}

		File fileDirectory = getApplication().getFilesDir();
		if (fileDirectory.exists()
				&& fileDirectory.isDirectory()) {
			File[] files = fileDirectory.listFiles();

			for (File file : files) {
				if (file.isFile()
						&& file.getName().startsWith("OfflineData")
						&& file.getName().endsWith(".db3")) {
					MDCLogger.log("Deleting file " + file.getPath(),
							MDCLoggerLevel.MDCLOGGERLEVELDEBUG);
					file.delete();
				}
			}
		}
	}

	/**
	 * False without an active trip, so it never touches a null trip.
	 */
	public boolean isOfflineDatabaseAvailable() {
		return this.hasActiveShoppingTrip()
				&& this.currentTrip.getOfflineDataAccess().isDatabaseAvailable();
	}

	/**
	 * Needs no active trip and does not change currentTrip; it lists the server sessions for the
	 * loyalty card.
	 */
	public MDCReturnInformation getServerSessionInformation(
			final String loyaltyCardIdentifier, final String serviceUrl)
			throws MDCException {
		ReturnInformation returnInformation;

		ArrayList<MDCShoppingTripInformation> sessions;
		MDCGetServerSessionInformationAPIRequest request;

		request = new MDCGetServerSessionInformationAPIRequest(
				loyaltyCardIdentifier);

		try {
			sessions = request.go(serviceUrl, serverTimeOut);

			returnInformation = new ReturnInformation();
			returnInformation.setServerSessionInformation(sessions);
		} catch (MDCInternalException e) {
			MDCLogger.log(
					String.format("%s Error code: %s", e.getMessage(),
							e.getErrorCode()),
					MDCLoggerLevel.MDCLOGGERLEVELERROR);
			throw new MDCException(e.getMessage(), e.getErrorCode());
		}
		return returnInformation;
	}

	public void getServerSessionInformation(final String loyaltyCardIdentifier,
			final String serviceUrl, final MDCOnFinishListener listener) {
		(new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					listener.onFinish(getServerSessionInformation(
							loyaltyCardIdentifier, serviceUrl));
				} catch (MDCException exception) {
					listener.onFinish(new ReturnInformation(exception));
				}
			}
		})).start();
	}

	/**
	 * Reads an integer parameter from the active trip. Missing-trip and trip errors both arrive as
	 * MDCException with their codes.
	 */
	public int getShoppingTripParameter(String paramName) throws MDCException {
		int paramValue;

		try {
			this.ensureHasActiveShoppingTrip();

			paramValue = this.currentTrip.getParameter(paramName);
		} catch (MDCEnsuranceException e) {
			MDCLogger.log(e.getMessage(), MDCLoggerLevel.MDCLOGGERLEVELERROR);
			throw new MDCException(e.getMessage(), e.getErrorCode());
		} catch (MDCInternalException e) {
			MDCLogger.log(e.getMessage(), MDCLoggerLevel.MDCLOGGERLEVELERROR);
			throw new MDCException(e.getMessage(), e.getErrorCode());
		}

		return paramValue;
	}

	/**
	 * String counterpart of getShoppingTripParameter, with the same trip requirement and error
	 * handling.
	 */
	public String getShoppingTripStringParameter(String paramName)
			throws MDCException {
		String paramValue;

		try {
			this.ensureHasActiveShoppingTrip();

			paramValue = this.currentTrip.getStringParameter(paramName);
		} catch (MDCEnsuranceException e) {
			MDCLogger.log(e.getMessage(), MDCLoggerLevel.MDCLOGGERLEVELERROR);
			throw new MDCException(e.getMessage(), e.getErrorCode());
		} catch (MDCInternalException e) {
			MDCLogger.log(e.getMessage(), MDCLoggerLevel.MDCLOGGERLEVELERROR);
			throw new MDCException(e.getMessage(), e.getErrorCode());
		}

		return paramValue;
	}

	/**
	 * Unlike the getters, this also catches any other exception and rethrows it as an MDCException
	 * without an error code.
	 */
	public void setShoppingTripParameter(String paramName, int paramValue)
			throws MDCException {
		try {
			this.ensureHasActiveShoppingTrip();

			this.currentTrip.setParameter(paramName, paramValue);
		} catch (MDCEnsuranceException e) {
			MDCLogger.log(e.getMessage(), MDCLoggerLevel.MDCLOGGERLEVELERROR);
			throw new MDCException(e.getMessage(), e.getErrorCode());
		} catch (MDCInternalException e) {
			MDCLogger.log(e.getMessage(), MDCLoggerLevel.MDCLOGGERLEVELERROR);
			throw new MDCException(e.getMessage(), e.getErrorCode());
		} catch (Exception e) {
			MDCLogger.log(e.getMessage(), MDCLoggerLevel.MDCLOGGERLEVELERROR);
			throw new MDCException(e.getMessage());
		}
	}

	/**
	 * The key is matched case-insensitively; SERVERCALLTIMEOUT is the only supported one. It
	 * returns the static timeout shared by all requests.
	 */
	public int getSelfscanParameter(String key) throws MDCException {
		if (!key.toUpperCase().equals("SERVERCALLTIMEOUT")) {
			throw new MDCException("Unsupported parameter " + key
					+ " encountered",
					MDCErrorCode.SELFSCAN_UNSUPPORTED_PARAMETER_ENCOUNTERED);
		}
		return serverTimeOut;
	}

	/**
	 * The value is checked before the key, so a negative value with an unsupported key reports the
	 * timeout error. Zero is accepted, and the new value applies to every later request.
	 */
	public void setSelfscanParameter(String key, int value) throws MDCException {
		if (value < 0) {
			throw new MDCException(
					"Second parameter must be larger than or equal to 0",
					MDCErrorCode.SELFSCAN_SERVER_REQUEST_TIMEOUT_LESS_THEN_ZERO);
		}

		if (key.toUpperCase().equals("SERVERCALLTIMEOUT")) {
			serverTimeOut = value;
		} else {
			throw new MDCException("Unsupported parameter " + key
					+ " encountered",
					MDCErrorCode.SELFSCAN_UNSUPPORTED_PARAMETER_ENCOUNTERED);
		}
	}
}
