/*
 * Manages one self-scanning shopping session: adding, removing and changing scanned items,
 * finishing or dropping the session, and reading coupons, ticket data and shopping lists. Item
 * changes go to the server while the local session is synchronized and fall back to the local
 * tables on connection errors or timeouts. Each offline change (addItemOffline, removeItemOffline,
 * updateItemOffline) first marks the session unsynchronized, and a later sync sends the whole
 * local ticket and sets it synchronized again. Barcodes are resolved either through
 * MDCOfflineDataAccess or through the shared MDCBarcodeParser, depending on whether the session
 * parameters supply barcode definitions. addItem, removeItem, updateItem, setCouponEnabled,
 * getTicketInfo and the finishing and dropping calls pass a check on a static busy flag and notify
 * that flag's monitor in a finally block, and a receiver registered in the constructor starts a
 * background sync when the network returns.
 */
package com.sytevel.selfscan.businesslogic;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.sytevel.selfscan.MDCException;
import com.sytevel.selfscan.MDCSelfscan;
import com.sytevel.selfscan.barcodeparser.MDCBarcode;
import com.sytevel.selfscan.barcodeparser.MDCBarcodeParser;
import com.sytevel.selfscan.barcodeparser.barcodes.MDCEndOfTicketBarcode;
import com.sytevel.selfscan.barcodeparser.barcodes.MDCHostessBarcode;
import com.sytevel.selfscan.barcodeparser.barcodes.MDCItemBarcode;
import com.sytevel.selfscan.barcodeparser.barcodes.MDCLiquidationBarcode;
import com.sytevel.selfscan.barcodeparser.barcodes.MDCPriceBarcode;
import com.sytevel.selfscan.barcodeparser.barcodes.MDCPriceBarcodeUnique;
import com.sytevel.selfscan.dataaccess.MDCItemMessageDataAccess;
import com.sytevel.selfscan.dataaccess.MDCOfflineDataAccess;
import com.sytevel.selfscan.dataaccess.MDCSessionDataAccess;
import com.sytevel.selfscan.dataaccess.MDCShoppingDataAccess;
import com.sytevel.selfscan.dataaccess.MDCShoppingListDataAccess;
import com.sytevel.selfscan.dataaccess.MDCTotalsDataAccess;
import com.sytevel.selfscan.helpers.MDCEnsuranceException;
import com.sytevel.selfscan.helpers.MDCGUIDGenerator;
import com.sytevel.selfscan.helpers.MDCInternalException;
import com.sytevel.selfscan.helpers.MDCVersion;
import com.sytevel.selfscan.helpers.error.MDCErrorCode;
import com.sytevel.selfscan.helpers.filedownloader.MDCFileDownloader;
import com.sytevel.selfscan.helpers.logger.MDCLogger;
import com.sytevel.selfscan.helpers.logger.MDCLoggerLevel;
import com.sytevel.selfscan.models.MDCBarcodeType;
import com.sytevel.selfscan.models.MDCInformationType;
import com.sytevel.selfscan.models.MDCMediaInformation;
import com.sytevel.selfscan.models.MDCReturnInformation;
import com.sytevel.selfscan.models.MDCShoppingItem;
import com.sytevel.selfscan.models.MDCShoppingListInformation;
import com.sytevel.selfscan.models.MDCShoppingListItemInformation;
import com.sytevel.selfscan.models.internal.EndInformation;
import com.sytevel.selfscan.models.internal.ItemInformation;
import com.sytevel.selfscan.models.internal.MediaInformation;
import com.sytevel.selfscan.models.internal.ReturnInformation;
import com.sytevel.selfscan.models.internal.SessionInformation;
import com.sytevel.selfscan.models.internal.ShoppingItem;
import com.sytevel.selfscan.models.internal.ShoppingListItemInformation;
import com.sytevel.selfscan.models.internal.TotalsInformation;
import com.sytevel.selfscan.util.MDCStringExtensions;
import com.sytevel.selfscan.webservices.api.MDCAPIJSONObjectResponse;
import com.sytevel.selfscan.webservices.api.requests.MDCAddItemAPIRequest;
import com.sytevel.selfscan.webservices.api.requests.MDCDropSessionAPIRequest;
import com.sytevel.selfscan.webservices.api.requests.MDCEndSessionAPIRequest;
import com.sytevel.selfscan.webservices.api.requests.MDCEndSessionWithCustomerDataAPIRequest;
import com.sytevel.selfscan.webservices.api.requests.MDCGetCouponInfoAPIRequest;
import com.sytevel.selfscan.webservices.api.requests.MDCGetItemInfoAPIRequest;
import com.sytevel.selfscan.webservices.api.requests.MDCGetShoppingListInfoAPIRequest;
import com.sytevel.selfscan.webservices.api.requests.MDCGetTicketInfoAPIRequest;
import com.sytevel.selfscan.webservices.api.requests.MDCRemoveItemAPIRequest;
import com.sytevel.selfscan.webservices.api.requests.MDCRescanEndSessionAPIRequest;
import com.sytevel.selfscan.webservices.api.requests.MDCSendTicketInfoAPIRequest;
import com.sytevel.selfscan.webservices.api.requests.MDCSetCouponEnabledAPIRequest;
import com.sytevel.selfscan.webservices.api.responsehandler.MDCAPIGetItemResponseHandler;
import com.sytevel.selfscan.webservices.api.responsehandler.MDCAPITicketResponseHandler;
import com.sytevel.selfscan.webservices.api.responsehandler.MDCAPITotalsResponseHandler;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Dictionary;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;
import java.util.Set;

public class MDCShoppingTrip {
	
	/**
	 * Static, so one pending background sync is tracked for all trips in the process;
	 * sendSyncRequest sets it and its worker thread clears it in a finally block.
	 */
	private static Boolean isSyncRequestRunning = false;
	/**
	 * Static flag whose monitor is shared by every trip: ensureNoConcurrentWebCalls reads it under
	 * that monitor, and each guarded public call notifies the monitor in its finally block so that
	 * the waiting thread started by the check sets the flag to false.
	 */
	private static Boolean isApiRequestBusy = false;
	
	/**
	 * Set by setSimulateOfflineMode. addItem, removeItem and updateItem then take their offline
	 * branch (addItem and the increasing branch of updateItem only when an offline database is
	 * available), and the broadcast receiver no longer starts syncs.
	 */
	private boolean simulateOfflineMode = false;
	/**
	 * Starts true and stays true unless setParameters meets a key containing DEFINITIONS; while
	 * true, barcodes are resolved by MDCOfflineDataAccess, otherwise by the shared
	 * MDCBarcodeParser and getItemInfo(MDCBarcode).
	 */
	private boolean useRegexBarcodeParser = true;
	/**
	 * When true, getItemInfo(MDCBarcode) strips leading zeroes from every referrer before the
	 * lookup; when false, it does so only for barcodes whose format asks for it. Set from the
	 * TRIMLEADINGZEROES session parameter.
	 */
	private boolean shouldTrimLeadingZeroes = true;
	/**
	 * Set only from the USEENCRYPTEDDATABASE session parameter and read back through
	 * getUseEncryptedDatabase.
	 */
	private boolean useEncryptedDatabase = false;

	private MDCOfflineDataAccess offlineDataAccess;
	private SessionInformation session;
	private MDCShoppingTripDelegate delegate;
	/**
	 * Lazily filled cache for isEOTBarcodeDefinitionAvailable; null means it has not been computed
	 * yet.
	 */
	private Boolean isEOTBarcodeDefinitionAvailable;
	/**
	 * Catalogue info of the most recent local shopping item, used by the markdown liquidation
	 * check in addItem. It is refreshed by addItem and removeItem through
	 * getLastAddedItemFromDatabase and stays null when no offline database is available.
	 */
	private ItemInformation lastAddedItem = null;

	/**
	 * Timeout passed to the ordinary item, ticket, coupon and shopping list requests. The
	 * SERVERCALLTIMEOUT session parameter overrides it after multiplying by 1000; setParameter
	 * stores its value as given.
	 */
	private int serverTimeOut = 20000;
	/**
	 * Timeout used for the sync request and for finishing, dropping and rescan-finishing the
	 * session, with a larger default than serverTimeOut. SERVERSENDTICKETTIMEOUT overrides it.
	 */
	private int serverSendTicketTimeOut = 120000;

	/**
	 * Stays empty until setParameters finds a non-empty RESCANURL parameter; it is read back only
	 * through getStringParameter.
	 */
	private String rescanUrl = "";

	public boolean getUseEncryptedDatabase() {
		return useEncryptedDatabase;
	}

	public boolean getUseRegexBarcodeParser() {
		return useRegexBarcodeParser;
	}

	/**
	 * Only swaps the reference; the session and lastAddedItem that the constructor loaded are not
	 * reloaded from the new instance.
	 */
	public void setOfflineDataAccess(MDCOfflineDataAccess offlineDataAccess) {
		this.offlineDataAccess = offlineDataAccess;
	}
	
	/**
	 * Addtional interface to determine a number of properties and methods from the delegate 
	 *
	 */
	public interface MDCShoppingTripDelegate {
		/**
		 * Consulted by isReachable: true limits finish and finishRescan to a connected Wi-Fi
		 * network, false accepts any connected active network.
		 */
		boolean shouldSyncOverWiFiOnly();
		/**
		 * This flag and the next two are read only by finish(int). When any of them is true and
		 * the engine version allows it, all three are sent as TRUE or FALSE values with the
		 * end-session request.
		 */
		boolean requestForSupportUnscannedItems();
		boolean isAlreadyPayed();
		boolean keepSession();
		/**
		 * Returning null makes finish(int) send the plain end-session request even when one of the
		 * flags above is set.
		 */
		MDCVersion getEngineVersion();
	}

	/**
	 * A non-null session argument wins; otherwise the session is read from offlineDataAccess, so
	 * that argument must be non-null when session is null.
	 */
	public MDCShoppingTrip(MDCOfflineDataAccess offlineDataAccess, SessionInformation session, MDCShoppingTripDelegate delegate) {
		this.offlineDataAccess = offlineDataAccess;
		this.delegate = delegate;
		
		if (session != null) {
			this.session = session;
		} else {
			this.session = offlineDataAccess.getSession();
		}
		
		// Parameters are applied first because setParameters decides useRegexBarcodeParser, the
		// trim setting and the timeouts that later steps and calls read; a session with an empty
		// parameter map keeps the field defaults.
		if ((this.session != null) && (this.session.getParameters().size() > 0)) {
			this.setParameters(this.session.getParameters());
		}

		// Logged after setParameters, so it reports the parser actually chosen for this trip.
		MDCLogger.log("Using barcode parser: " + (useRegexBarcodeParser ? "Legacy RegEx Barcode Parser" : "MDC Barcode Parser"), MDCLoggerLevel.MDCLOGGERLEVELDEBUG);

		// Connectivity changes and the app's foreground event let an unsynchronized session sync
		// once a network is back; the custom event action is registered too.
		IntentFilter filter = new IntentFilter();
		filter.addAction("MDC_CUSTOM_EVENT");
		filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		filter.addAction("com.mdc-international.APPLICATION_DID_ENTER_FOREGROUND");

		// On Android 13 (API 33) and later the receiver is registered with an export flag.
		// RECEIVER_NOT_EXPORTED keeps broadcasts from other apps out, while system broadcasts such
		// as the connectivity action still arrive.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			MDCSelfscan.sharedInstance().getApplication().registerReceiver(broadcastReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			MDCSelfscan.sharedInstance().getApplication().registerReceiver(broadcastReceiver, filter);
		}

		// Loaded last, once the session and parser settings are fixed, because the lookup uses the
		// session and getOfflineItemInfo.
		this.lastAddedItem = getLastAddedItemFromDatabase();
	}

	public MDCShoppingTrip(MDCOfflineDataAccess offlineDataAccess, MDCShoppingTripDelegate delegate) {
		// Reads the session from the offline data access.
		this(offlineDataAccess, null, delegate);
	}
	
	public MDCShoppingTrip(SessionInformation session, MDCShoppingTripDelegate delegate) {
		// Uses the given session with no offline data access.
		this(null, session, delegate);
	}
	
	/**
	 * This method will add a new item to the scanned list with the given barcode
	 * 
	 * @param barcode the barcode that was scanned
	 * @param quantity the amount of items to add
	 * @param linkedBarcode the barcode of the item that this item is linked to
	 * @return ReturnInformation containing errors and/or item added
	 * @throws MDCInternalException
	 */
	public ReturnInformation addItem(final String barcode, final int quantity, final String linkedBarcode) throws MDCInternalException {
		ReturnInformation returnInfo = new ReturnInformation();

		// Everything after the busy check runs inside try/finally, so the busy monitor is notified
		// on every exit, including the early returns and throws below. An MDCEnsuranceException
		// from the checks is rethrown as an MDCInternalException with the same error code.
		try {
			ensureNoConcurrentWebCalls();
			
			// The online path runs when the session is synchronized or no offline database exists.
			// An unsynchronized session with a database goes straight to the local tables in the
			// else branch, so after one timeout later adds stay local until a sync succeeds.
			if (session.isSynchronized() || !offlineDataAccess.isDatabaseAvailable()) {
				// Try online first
				String guid = MDCGUIDGenerator.getGUID();
				String linkedGUID = "";
				
				// A second GUID is made only when a linked barcode is given; otherwise the request
				// carries an empty linked GUID.
				if (linkedBarcode != null) {
					linkedGUID = MDCGUIDGenerator.getGUID();
				}
				
				ShoppingItem item = null;
				
				// Simulated offline mode bypasses the server only when there is a database to fall
				// back to; item stays null, so the offline block below runs.
				if (simulateOfflineMode() && offlineDataAccess.isDatabaseAvailable()) {
					MDCLogger.log("We're in offline mode. Adding item offline.", MDCLoggerLevel.MDCLOGGERLEVELDEBUG);
				} else {
					// This is reached only without an offline database, because a synchronized
					// session skips it. The local ticket is pushed before the add; a false result
					// from the push only logs, but an exception from it leaves addItem.
					if (!session.isSynchronized()) {
						_sendSyncRequest();
					}
					
					MDCAPIJSONObjectResponse response = null;
					
					// Add item
					MDCAddItemAPIRequest apiRequest = new MDCAddItemAPIRequest(session.getSessionId(), guid, barcode, quantity, linkedGUID, linkedBarcode, session.getDeviceId());
					
					try {
						response = apiRequest.go(session.getServiceUrl(), serverTimeOut);
					
						// The handlers get the session id through this dictionary. They run in a
						// fixed order, ticket then totals then item, and the item handler's result
						// becomes the returned item.
						Dictionary<String, String> extras = new Hashtable<String, String>();
						extras.put("SESSION_ID", session.getSessionId());
						
						// Handle ticket response
						MDCAPITicketResponseHandler ticketResponseHandler = new MDCAPITicketResponseHandler();
						ticketResponseHandler.handleResponse(response, extras);
						
						// Handle totals response
						MDCAPITotalsResponseHandler totalsResponseHandler = new MDCAPITotalsResponseHandler();
						totalsResponseHandler.handleResponse(response, extras);
						
						// Handle item
						MDCAPIGetItemResponseHandler getItemResponseHandler = new MDCAPIGetItemResponseHandler();
						item = getItemResponseHandler.handleResponse(response, extras);
						
						// Get event info
						returnInfo.setEventInfo(response.getEventInformation(session.getSessionId()));
					} catch (MDCInternalException e) {
						// The exception is stored on the result first. After a connection error or
						// timeout it stays there unless the offline add below succeeds and clears
						// it.
						returnInfo.setException(new MDCException(e.getMessage(), e.getErrorCode()));
						
						// Unique-item errors and unknown codes leave addItem by exception.
						// Connection errors and timeouts fall through with item null to the
						// offline add. A web service error returns the result with its exception
						// and any event info, without touching the local tables.
						switch (e.getErrorCode()) {
						case SELFSCAN_UNIQUE_ITEM_ALREADY_ADDED_ERROR :
							MDCLogger.log("Unique item was already added", MDCLoggerLevel.MDCLOGGERLEVELDEBUG);
							
							throw new MDCInternalException("Unique item already added", MDCErrorCode.SELFSCAN_UNIQUE_ITEM_ALREADY_ADDED_ERROR);
						case SELFSCAN_CONNECTION_ERROR :
							MDCLogger.log("Could not add item online, trying to add it offline. Error: " + e.getMessage(), MDCLoggerLevel.MDCLOGGERLEVELDEBUG);
							break;
						case SELFSCAN_REQUEST_TIMEOUT :
							MDCLogger.log("Timeout adding item, trying to add it offline. Error: " + e.getMessage(), MDCLoggerLevel.MDCLOGGERLEVELDEBUG);
							break;
						case SELFSCAN_WEB_SERVICE_ERROR :
							MDCLogger.log("Could not add item. Error: " + e.getMessage(), MDCLoggerLevel.MDCLOGGERLEVELDEBUG);
							
							if (response != null) {
								returnInfo.setEventInfo(response.getEventInformation(session.getSessionId()));
							}
							
							return returnInfo;
						default :
							throw new MDCInternalException(e.getMessage(), e.getErrorCode());
						}
					}
				}
				
				// item is null after a simulated offline skip, a connection error or a timeout. A
				// null result from ensureAddItem means the barcode could not be resolved without a
				// database, and the result is returned with whatever exception the online attempt
				// stored.
				if (item == null) {
					// Try to add item offline
					ItemInformation info = ensureAddItem(barcode, quantity, linkedBarcode);
					
					if (info != null) {
						// The cache may still be null from construction; reloading it here keeps a
						// stale null from rejecting a markdown barcode that follows a stored item.
						if (lastAddedItem == null) {
							lastAddedItem = getLastAddedItemFromDatabase();
						}

						// A markdown liquidation barcode is refused when there is no previous item
						// or the previous item is itself a liquidation barcode. For example, a
						// markdown label scanned right after another liquidation label throws
						// SELFSCAN_MARKDOWN_LIQUIDATION_NOT_ALLOWED_ERROR.
						if (info.isMarkdownLiquidationBarcode() && ((lastAddedItem == null) || ((lastAddedItem != null) && (lastAddedItem.getBarcodeType() == MDCBarcodeType.MDCBarcodeTypeLiquidation)))) {
							throw new MDCInternalException("Adding a markdown liquidation barcode is not allowed (previous item is empty or a liquidation barcode)", MDCErrorCode.SELFSCAN_MARKDOWN_LIQUIDATION_NOT_ALLOWED_ERROR);
						}

						item = addItemOffline(barcode, quantity, linkedBarcode);
						// Clears the online error so that a successful offline fallback is
						// reported as success.
						returnInfo.setException(null);
					} else {
						return returnInfo;
					}
				}
				
				// Shopping list progress and the last-item cache change only once an item was
				// actually added, online or offline.
				if (item != null) {
					updateShoppingListWithBarcode(barcode, quantity);

					this.lastAddedItem = getLastAddedItemFromDatabase();
				}
				
				returnInfo.setShoppingItem(item);
			} else {
				// In this branch the session is unsynchronized and an offline database exists, so
				// ensureAddItem either returns info or throws, and its full checks run before the
				// local add.
				MDCLogger.log("Adding item offline: " + barcode, MDCLoggerLevel.MDCLOGGERLEVELDEBUG);
				
				// Use offline
				ItemInformation info = ensureAddItem(barcode, quantity, linkedBarcode);

				if (info != null) {
					if (lastAddedItem == null) {
						lastAddedItem = getLastAddedItemFromDatabase();
					}

					if (info.isMarkdownLiquidationBarcode() && ((lastAddedItem == null) || ((lastAddedItem != null) && (lastAddedItem.getBarcodeType() == MDCBarcodeType.MDCBarcodeTypeLiquidation)))) {
						throw new MDCInternalException("Adding a markdown liquidation barcode is not allowed (previous item is empty or a liquidation barcode)", MDCErrorCode.SELFSCAN_MARKDOWN_LIQUIDATION_NOT_ALLOWED_ERROR);
					}
				}

				ShoppingItem item = addItemOffline(barcode, quantity, linkedBarcode);

				updateShoppingListWithBarcode(barcode, quantity);

				returnInfo.setShoppingItem(item);

				this.lastAddedItem = getLastAddedItemFromDatabase();
			}
		} catch (MDCEnsuranceException e) {
			throw new MDCInternalException(e.getMessage(), e.getErrorCode());
		} finally {
			// Wakes the thread started by ensureNoConcurrentWebCalls so that it can set the busy
			// flag back to false; this runs on every exit path.
			synchronized(isApiRequestBusy) {
				isApiRequestBusy.notify();
	        }
		}
		
		return returnInfo;
	}
	
	private ShoppingItem addItemOffline(String barcode, int quantity, String linkedBarcode) throws MDCInternalException {
		// The local change makes the server copy stale, so the session is flagged unsynchronized
		// before anything is written; the next sync then sends the whole local ticket.
		MDCSessionDataAccess.updateSession(getSession().setIsSynchronizedBuilder(false));

		ArrayList<ShoppingItem> itemsToUpdate = new ArrayList<ShoppingItem>();

		ShoppingItem item = null;

		// The regex path builds the item from the raw barcode through the data access. The parser
		// path resolves ItemInformation first and passes the session id.
		if (useRegexBarcodeParser) {
			item = new ShoppingItem(barcode, quantity, offlineDataAccess, session.getDeviceId());
		} else {
			ItemInformation info = getOfflineItemInfo(barcode);

			item = new ShoppingItem(info, quantity, session.getSessionId(), session.getDeviceId());
		}

		// A linked item is always created with quantity 1, whatever the main quantity is, and the
		// main item records the linked item's GUID. Both items are stored together.
		if (linkedBarcode == null) {
			itemsToUpdate.add(item);
		} else {
			ShoppingItem linkedItem = null;

			if (useRegexBarcodeParser) {
				linkedItem = new ShoppingItem(linkedBarcode, 1, offlineDataAccess, session.getDeviceId());
			} else {
				ItemInformation linkedIteminfo = getOfflineItemInfo(linkedBarcode);
				linkedItem = new ShoppingItem(linkedIteminfo, 1, session.getSessionId(), session.getDeviceId());
			}
			
			item.setLinkedGUID(linkedItem.getGUID());
			
			itemsToUpdate.add(item);
			itemsToUpdate.add(linkedItem);
		}

		// Totals are read, adjusted for each new item and written back in full. For example, price
		// 250 on a subtotal of 1000 gives 1250. The item count grows by the quantity only for
		// visible items, so a hidden linked item changes the money totals but not the count.
		TotalsInformation totals = MDCTotalsDataAccess.getTotals(session.getSessionId());

		for (ShoppingItem itemToUpdate: itemsToUpdate) {
			totals.setDiscount(totals.getDiscount() + itemToUpdate.getDiscount());
			totals.setPoints(totals.getPoints() + itemToUpdate.getPoints());
			totals.setSubTotal(totals.getSubTotal() + itemToUpdate.getPrice());
			
			if (itemToUpdate.isVisible()) {
				totals.setItemCount(totals.getItemCount() + itemToUpdate.getQuantity());
			}
		}

		MDCTotalsDataAccess.replaceTotals(totals);
		
		// Items are stored after the totals, main item first and linked item second.
		MDCShoppingDataAccess.setShoppingItems(itemsToUpdate, session, false);

		return item;
	}
	
	/**
	 * Under the flag's monitor this throws SELFSCAN_WEB_SERVICE_REQUEST_ACTIVE_ERROR when the
	 * static flag is true. Otherwise it starts a thread that blocks on the same monitor until
	 * notify is called, then sets the flag to false. Each caller must therefore reach a notify on
	 * isApiRequestBusy, which the guarded methods do in finally.
	 */
	private void ensureNoConcurrentWebCalls() throws MDCEnsuranceException {
		synchronized(isApiRequestBusy) {
			try {
				if (isApiRequestBusy) {
					MDCLogger.log("There's an active webservice request", MDCLoggerLevel.MDCLOGGERLEVELERROR);
					
					throw new MDCEnsuranceException("There's an active webservice request", MDCErrorCode.SELFSCAN_WEB_SERVICE_REQUEST_ACTIVE_ERROR);
				}
				
				// Waits for the notify at the end of the web call and then releases the busy flag
				Thread thread = new Thread(new Runnable() {
					@Override
					public void run() {
						synchronized(isApiRequestBusy) {
							try {
								isApiRequestBusy.wait();
								isApiRequestBusy = false;
							} catch (InterruptedException e) {
								isApiRequestBusy = false;
							}
				        }
					}
				});
				thread.start();
			} catch (Exception e) {
				isApiRequestBusy = false;
				
				throw new MDCEnsuranceException("An unexpected error has occurred while waiting for another webcall", MDCErrorCode.SELFSCAN_WEB_SERVICE_REQUEST_ACTIVE_ERROR);
			}
		}
	}
	
	/**
	 * Returns the catalogue info for a barcode after checking uniqueness, scan permission, the
	 * multipack limit and that a linked barcode exists. The checks run only when an offline
	 * database exists or the parser is in use; with the regex parser and no database it returns
	 * null without checking anything.
	 */
	private ItemInformation ensureAddItem(String rawBarcode, int quantity, String linkedBarcode) throws MDCEnsuranceException {
		ItemInformation item = null;
		
		if (offlineDataAccess.isDatabaseAvailable() || !useRegexBarcodeParser) {
			try {
				if (offlineDataAccess.isDatabaseAvailable()) {
					item = getOfflineItemInfo(rawBarcode);
				} else {
					// Without a database, only item barcodes that need no item lookup can be
					// resolved locally; any other parsed barcode yields null.
					MDCBarcode barcode = MDCBarcodeParser.sharedInstance().parse(rawBarcode);

					if ((barcode != null) && (barcode instanceof MDCItemBarcode) && (((MDCItemBarcode) barcode).getItemLookup() == false)) {
						item = getItemInfo(barcode);
					} else {
						item = null;
					}
				}
				
				// A missing item or a failed lookup throws SELFSCAN_ITEM_NOT_FOUND_ERROR when a
				// database exists. Without one it returns null, so addItem keeps the outcome of
				// the online attempt.
				if (item == null) {
					if (offlineDataAccess.isDatabaseAvailable()) {
						throw new MDCEnsuranceException("Barcode does not exist in offline database.", MDCErrorCode.SELFSCAN_ITEM_NOT_FOUND_ERROR);
					} else {
						return null;
					}
				}
			} catch (MDCInternalException e) {
				if (offlineDataAccess.isDatabaseAvailable()) {
					throw new MDCEnsuranceException("Could not find ItemInformation for the barcode " + rawBarcode + ". Error: " + e.getMessage(), MDCErrorCode.SELFSCAN_ITEM_NOT_FOUND_ERROR);
				} else {
					return null;
				}
			}
			
			// Ensure unique items aren't added more than once
			if ((item != null) && (item.isUnique())) {
				try {
					int count = MDCShoppingDataAccess.getNumberOfShoppingItems(session.getSessionId(), rawBarcode);
					
					if (count > 0) {
						MDCLogger.log("Unique item was already added", MDCLoggerLevel.MDCLOGGERLEVELDEBUG);
						
						throw new MDCEnsuranceException("Unique item already added", MDCErrorCode.SELFSCAN_UNIQUE_ITEM_ALREADY_ADDED_ERROR);
					}
				} catch (MDCInternalException e) {
					throw new MDCEnsuranceException("Internal Error: " + e.getMessage(), e.getErrorCode());
				}
			}
			
			// Ensure allowed to scan
			if (!item.isAllowed()) {
				throw new MDCEnsuranceException("Item not allowed for scanning.", MDCErrorCode.SELFSCAN_ITEM_NOT_ALLOWED_ERROR);
			}
	
			// Ensure quantity is within multipack range
			if ((item.getMaxMultiPackCount() > 0) && (quantity > item.getMaxMultiPackCount())) {
				throw new MDCEnsuranceException("Quantity exceeds the the count of the multipack.", MDCErrorCode.SELFSCAN_QUANTITY_EXCEEDS_MULTIPACK_COUNT_ERROR);
			}
			
			// Ensure linked item exists
			if (!MDCStringExtensions.isNullOrEmpty(linkedBarcode)) {
				try {
					ItemInformation linkedItem = getOfflineItemInfo(linkedBarcode);
					
					if (linkedItem == null) {
						throw new MDCEnsuranceException("Linked barcode does not exist in database.", MDCErrorCode.SELFSCAN_LINKED_ITEM_NOT_FOUND_ERROR);
					}
				} catch (MDCInternalException e) {
					throw new MDCEnsuranceException("Could not get offline item info for barcode " + rawBarcode + ". Error: " + e.getMessage(), MDCErrorCode.SELFSCAN_LINKED_ITEM_NOT_FOUND_ERROR);
				}
			}
		}

		return item;
	}
	
	/**
	 * Throws unless the stored item exists, allows removal, and either has no device id or belongs
	 * to this session's device, and unless the quantity to remove is at most its stored quantity.
	 * For example, an item of quantity 2 accepts 1 or 2 but not 3.
	 */
	private void ensureRemoveItem(String guid, int quantity, boolean removeLinkedItem) throws MDCEnsuranceException {
		ShoppingItem item = null;
		
		try {
			item = (ShoppingItem) MDCShoppingDataAccess.getShoppingItemWithGUID(guid, getSession());
		} catch (MDCInternalException e) {
			throw new MDCEnsuranceException("Could not get ShoppingItem for GUID " + guid + ". Error: " + e.getMessage(), MDCErrorCode.SELFSCAN_ITEM_NOT_FOUND_ERROR);
		}
		
		if (item == null) {
			throw new MDCEnsuranceException("Item does not exist in shopping database.", MDCErrorCode.SELFSCAN_LINKED_ITEM_NOT_FOUND_ERROR);
		}
		
		// Check if user may remove item
		if (!(item.allowRemove() && (MDCStringExtensions.isNullOrEmpty(item.getDeviceId()) || (item.getDeviceId().equals(session.getDeviceId()))))) {
			throw new MDCEnsuranceException("Removing this item is not allowed.", MDCErrorCode.SELFSCAN_REMOVE_NOT_ALLOWED_ERROR);
		}
		
		// Ensure quantity is within quantity range
		if (quantity > item.getQuantity()) {
			throw new MDCEnsuranceException("Quantity exceeds the the count of the item.", MDCErrorCode.SELFSCAN_QUANTITY_EXCEEDS_ITEM_COUNT_ERROR);
		}
	}
	
	/**
	 * Returns the stored item for a GUID after checks; a lookup exception is printed and treated
	 * as a missing item. An item scanned on another device cannot be changed: a higher target
	 * quantity reports a multiply error and any other target reports a remove error. The catalogue
	 * checks run only with an offline database.
	 */
	private MDCShoppingItem ensureUpdateItem(String guid, int quantity) throws MDCEnsuranceException {
		ShoppingItem item = null;
		
		try {
			item = (ShoppingItem) MDCShoppingDataAccess.getShoppingItemWithGUID(guid, getSession());
		} catch (MDCInternalException e) {
			e.printStackTrace();
		}
		
		if (item == null) {
			throw new MDCEnsuranceException("Could not get ShoppingItem for GUID " + guid, MDCErrorCode.SELFSCAN_ITEM_NOT_FOUND_ERROR);
		}
		
		// Check if user may multiply/remove item
		if (!(MDCStringExtensions.isNullOrEmpty(item.getDeviceId()) || (item.getDeviceId().equals(session.getDeviceId())))) {
			if (quantity > item.getQuantity()) {
				throw new MDCEnsuranceException("Multiplying is not allowed.", MDCErrorCode.SELFSCAN_MULTIPLY_NOT_ALLOWED_ERROR);
			} else {
				throw new MDCEnsuranceException("Removing is not allowed.", MDCErrorCode.SELFSCAN_REMOVE_NOT_ALLOWED_ERROR);
			}
		}
		
		// Get iteminfo
		ItemInformation itemInfo = null;
		
		try {
			itemInfo = getOfflineItemInfo(item.getBarcode());
		} catch (MDCInternalException e) {
			e.printStackTrace();
		}

		if (offlineDataAccess.isDatabaseAvailable()) {
			if (itemInfo == null) {
				throw new MDCEnsuranceException("Could not get item info for barcode " + item.getBarcode(), MDCErrorCode.SELFSCAN_ITEM_NOT_FOUND_ERROR);
			}
		
			// Ensure allowed to scan
			if (!itemInfo.isAllowed()) {
				throw new MDCEnsuranceException("Item not allowed for scanning.", MDCErrorCode.SELFSCAN_ITEM_NOT_ALLOWED_ERROR);
			}

			// Ensure quantity is within multipack range
			if ((itemInfo.getMaxMultiPackCount() > 0) && (quantity > itemInfo.getMaxMultiPackCount())) {
				throw new MDCEnsuranceException("Quantity exceeds the the count of the multipack.", MDCErrorCode.SELFSCAN_QUANTITY_EXCEEDS_MULTIPACK_COUNT_ERROR);
			}
		}
		
		return item;
	}

	/**
	 * This method will finish the shopping trip
	 * 
	 * @param positionNumber the position number of the shoppingtrip
	 * @return ReturnInformation object with totals and scanned items
	 * @throws MDCInternalException
	 */
	public ReturnInformation finish(int positionNumber) throws MDCInternalException {
		// Finish the shopping trip
		ReturnInformation returnInfo = new ReturnInformation();
		
		// Failures are rethrown as MDCInternalException: ensurance errors keep their code,
		// internal errors pass through unchanged, and anything else becomes SELFSCAN_DEFAULT_ERROR
		// with its message.
		try {
			ensureNoConcurrentWebCalls();
			
			// Send sync request
			if (!session.isSynchronized()) {
				if (isReachable()) {	
					_sendSyncRequest();
				} else {
					throw new MDCInternalException("No Wi-Fi Connection", MDCErrorCode.SELFSCAN_CONNECTION_ERROR);
				}
			}

			MDCEndSessionAPIRequest request = null;

			if ((delegate != null)
					&& (delegate.requestForSupportUnscannedItems() 
							|| delegate.isAlreadyPayed() 
							|| delegate.keepSession())
					&&	(delegate.getEngineVersion() != null)
					&& !delegate.getEngineVersion().isLessThanVersionString("2.5.1.3")){
				HashMap<String, String> parameters = new HashMap<String, String>();
				
				parameters.put(EndInformation.PARAMETER_REQUEST_FOR_SUPPORT_UNSCANNED_ITEMS, delegate.requestForSupportUnscannedItems() ? EndInformation.TRUE_VALUE : EndInformation.FALSE_VALUE); 
				parameters.put(EndInformation.PARAMETER_KEEPSESSION, delegate.keepSession() ? EndInformation.TRUE_VALUE : EndInformation.FALSE_VALUE); 
				parameters.put(EndInformation.PARAMETER_ALREADYPAYED, delegate.isAlreadyPayed() ? EndInformation.TRUE_VALUE : EndInformation.FALSE_VALUE); 
				
				EndInformation endInfo = new EndInformation(parameters);
				request = new MDCEndSessionWithCustomerDataAPIRequest(positionNumber, getSession().getSessionId(), endInfo);
			} else {
				request = new MDCEndSessionAPIRequest(positionNumber, getSession().getSessionId());
			}	
		
			// Ending the session uses the longer send-ticket timeout.
			MDCAPIJSONObjectResponse response = request.go(session.getServiceUrl(), serverSendTicketTimeOut);
	
			// Check if rescan is needed
			Map<String, String> parameterInformation = response.getParameterInformation();
			
			returnInfo.setParameterInformation(parameterInformation);
			
			// RescanRequired is compared ignoring case, so "true" and "TRUE" both ask for a
			// rescan; a missing key means no rescan.
			String rescanMessage = parameterInformation.get("RescanRequired");
			boolean rescanNeeded = (rescanMessage != null) && rescanMessage.equalsIgnoreCase("TRUE");
			
			returnInfo.setRescanNeeded(rescanNeeded);
			
			returnInfo.setEventInfo(response.getEventInformation(session.getSessionId()));
			
			// While a rescan is pending, the local session stays unfinished; finishRescan can mark
			// it finished later.
			if (!rescanNeeded) {
				// Mark the local session as finished
				MDCSessionDataAccess.updateSession(getSession().setIsFinishedBuilder(true));
			}
		} catch (MDCEnsuranceException e) {
			throw new MDCInternalException(e.getMessage(), e.getErrorCode());
		} catch (MDCInternalException e) {
			throw e;
		} catch (Exception e) {
			throw new MDCInternalException("Unexpected error: " + e.getMessage(), MDCErrorCode.SELFSCAN_DEFAULT_ERROR);
		} finally {
			synchronized (isApiRequestBusy) {
				isApiRequestBusy.notify();
	        }
		}
		
		return returnInfo;
	}

	/**
	 * This method will finish the shopping trip
	 * 
	 * @param rawBarcode the end of ticket barcode
	 * @return ReturnInformation object with totals and scanned items
	 * @throws MDCInternalException
	 */
	public ReturnInformation finish(String rawBarcode) throws MDCInternalException {
		// -1 marks an unreadable barcode. The regex path asks the data access for the position
		// number; the parser path accepts only end-of-ticket barcodes. Any negative result is
		// rejected before finish(int) runs.
		int pos = -1;

		if (useRegexBarcodeParser) {
			pos = offlineDataAccess.getPosNumber(rawBarcode);
		} else {
			MDCBarcode barcode = MDCBarcodeParser.sharedInstance().parse(rawBarcode);

			if ((barcode != null) && (barcode instanceof MDCEndOfTicketBarcode)) {
				pos = ((MDCEndOfTicketBarcode) barcode).getPosNumber();
			}
		}
		
		if (pos < 0) {
			throw new MDCInternalException("Invalid end of ticket barcode.", MDCErrorCode.SELFSCAN_INVALID_EOT_BARCODE);
		}
		
		return finish(pos);
	}

	public ReturnInformation dropSession() throws MDCInternalException {
		ReturnInformation returnInfo = new ReturnInformation();

		try {
			// Drops the server session with the same rescan handling as finish(int). No sync is
			// sent first, and the call uses the send-ticket timeout.
			ensureNoConcurrentWebCalls();
			
			// Drop the shoppingtrip itself
			MDCDropSessionAPIRequest request = new MDCDropSessionAPIRequest(getSession().getSessionId());
			
			MDCAPIJSONObjectResponse response = request.go(getSession().getServiceUrl(), serverSendTicketTimeOut);

			// Check if rescan is needed
			Map<String, String> parameterInformation = response.getParameterInformation();
			
			returnInfo.setParameterInformation(parameterInformation);

			String rescanMessage = parameterInformation.get("RescanRequired");
			boolean rescanNeeded = (rescanMessage != null) && rescanMessage.equalsIgnoreCase("TRUE");
			
			returnInfo.setRescanNeeded(rescanNeeded);

			returnInfo.setEventInfo(response.getEventInformation(session.getSessionId()));

			if (!rescanNeeded) {
				// Mark the local session as finished
				MDCSessionDataAccess.updateSession(getSession().setIsFinishedBuilder(true));
			}
		} catch (MDCEnsuranceException e) {
			throw new MDCInternalException(e.getMessage(), e.getErrorCode());
		} catch (MDCInternalException e) {
			throw e;
		} catch (Exception e) {
			throw new MDCInternalException("Unexpected error: " + e.getMessage(), MDCErrorCode.SELFSCAN_DEFAULT_ERROR);
		} finally {
			synchronized (isApiRequestBusy) {
				isApiRequestBusy.notify();
	        }
		}

		return returnInfo;
	}

	/**
	 * This method will finish an scanned trip after a rescan was performed locally
	 * 
	 * @return the results
	 * @throws MDCInternalException
	 */
	public ReturnInformation finishRescan() throws MDCInternalException {
		ReturnInformation returnInfo = new ReturnInformation();
		
		try {
			ensureNoConcurrentWebCalls();
			
			// An unsynchronized session starts a background sync and returns an error result
			// instead of ending, so the caller must call finishRescan again once the sync has gone
			// through. Without a network it throws a connection error.
			if (!session.isSynchronized()) {
				if (isReachable()) {
					sendSyncRequest();
					
					returnInfo = new ReturnInformation(new MDCException("Error: session was not synchronized while finishing rescan", MDCErrorCode.SELFSCAN_DEFAULT_ERROR));
					
					return returnInfo;
				} else {
					throw new MDCInternalException("No Wi-Fi Connection", MDCErrorCode.SELFSCAN_CONNECTION_ERROR);
				}
			}
			
			// Finish the shopping trip
			MDCRescanEndSessionAPIRequest request = new MDCRescanEndSessionAPIRequest(getSession().getSessionId());
			
			MDCAPIJSONObjectResponse response = request.go(session.getServiceUrl(), serverSendTicketTimeOut);
	
			returnInfo.setEventInfo(response.getEventInformation(session.getSessionId()));
			
			// Mark the local session as finished
			if (response.hasResult()) {
				MDCSessionDataAccess.updateSession(getSession().setIsFinishedBuilder(true));
			}
		} catch (MDCEnsuranceException e) {
			throw new MDCInternalException(e.getMessage(), e.getErrorCode());
		} catch (MDCInternalException e) {
			throw e;
		} catch (Exception e) {
			throw new MDCInternalException("Unexpected error: " + e.getMessage(), MDCErrorCode.SELFSCAN_DEFAULT_ERROR);
		} finally {
			synchronized (isApiRequestBusy) {
				isApiRequestBusy.notify();
	        }
		}

		return returnInfo;
	}

	/**
	 * This method will return the coupon information of the session
	 * 
	 * @return an arraylist of MDCMediaInformation objects
	 * @throws MDCInternalException
	 */
	public ArrayList<MDCMediaInformation> getCoupons() throws MDCInternalException {
		// Always asks the server, with serverTimeOut, and returns the request's list directly.
		MDCGetCouponInfoAPIRequest request = new MDCGetCouponInfoAPIRequest(session.getSessionId());
		
		return request.go(getSession().getServiceUrl(), serverTimeOut);
	}

	/**
	 * This method will retrieve the information of scanned item with the give guid
	 * 
	 * @param guid the guid of the scanned item
	 * @return a MDCShoppingItem object
	 */
	public MDCShoppingItem getItem(String guid) throws MDCInternalException {
		// Reads the stored item from the local shopping table, not from the server.
		return MDCShoppingDataAccess.getShoppingItemWithGUID(guid, getSession());
	}
	
	/**
	 * This method will return the item information regarding the barcode provided
	 * 
	 * @param barcode the barcbode you want to the item info from
	 * @return a ReturnInformation object containing the item information
	 * @throws MDCInternalException
	 */
	public ReturnInformation getItemInfo(String barcode) throws MDCInternalException {
		// Always asks the server, with serverTimeOut, without consulting the local database, and
		// wraps the info in a ReturnInformation.
		MDCGetItemInfoAPIRequest request = new MDCGetItemInfoAPIRequest(session.getSessionId(), barcode);
		
		ItemInformation item = request.go(getSession().getServiceUrl(), serverTimeOut);

		ReturnInformation returnInfo = new ReturnInformation();
		returnInfo.setItem(item);

		return returnInfo;
	}
	
	/**
	 * This method will return all scanne items in MDCShoppingItem format
	 * 
	 * @return the items
	 * @throws MDCInternalException
	 */
	public ArrayList<MDCShoppingItem> getItems() throws MDCInternalException {
		// Reads all items of this session from the local table.
		return MDCShoppingDataAccess.getShoppingItems(getSession());
	}	
	
	/**
	 * This method will get the deviceid of the first added item
	 * 
	 * @return
	 */
	public String getDeviceIdOfFirstAddedItem() throws MDCInternalException {
		ArrayList<MDCShoppingItem> items = getItems();

		String deviceId = "";

		// Items are checked in the order getItems returns them, and the first removable item with
		// a non-empty device id wins. "" means no item matched, which includes an empty list.
		for (MDCShoppingItem item: items) {
			MDCLogger.log("Item: " + item.getItemDescription() + " (AllowRemove=" + item.allowRemove() + ") - " + ((ShoppingItem)item).getDeviceId(), MDCLoggerLevel.MDCLOGGERLEVELDEBUG);
			
			if (item.allowRemove() && (! MDCStringExtensions.isNullOrEmpty(((ShoppingItem) item).getDeviceId()))) {
				deviceId = ((ShoppingItem) item).getDeviceId();
				break;
			}
		}

		return deviceId;
	}
	
	/**
	 * This method will get the ticket information
	 * 
	 * @return
	 * @throws MDCInternalException
	 */
	public ReturnInformation getTicketInfo() throws MDCInternalException {
		ReturnInformation returnInfo = new ReturnInformation();

		try {
			// Pulls the ticket from the server and lets the ticket and totals handlers process the
			// response with the session id. It then returns the items from the local table; any
			// internal error is rethrown with its code.
			ensureNoConcurrentWebCalls();
			
			// Get ticket info
			MDCGetTicketInfoAPIRequest apiRequest = new MDCGetTicketInfoAPIRequest(session.getSessionId());
			
			try {
				MDCAPIJSONObjectResponse response = apiRequest.go(session.getServiceUrl(), serverTimeOut);
			
				Dictionary<String, String> extras = new Hashtable<String, String>();
				extras.put("SESSION_ID", session.getSessionId());
				
				// Handle ticket response
				MDCAPITicketResponseHandler ticketResponseHandler = new MDCAPITicketResponseHandler();
				ticketResponseHandler.handleResponse(response, extras);
				
				// Handle totals response
				MDCAPITotalsResponseHandler totalsResponseHandler = new MDCAPITotalsResponseHandler();
				totalsResponseHandler.handleResponse(response, extras);
				
				// Get event info
				returnInfo.setEventInfo(response.getEventInformation(session.getSessionId()));
				
				returnInfo.setShoppingItems(getItems());
			} catch (MDCInternalException e) {
				throw new MDCInternalException(e.getMessage(), e.getErrorCode());
			}
		} catch (MDCEnsuranceException e) {
			throw new MDCInternalException(e.getMessage(), e.getErrorCode());
		} finally {
			synchronized (isApiRequestBusy) {
				isApiRequestBusy.notify();
	        }
		}
		
		return returnInfo;
	}
	
	/**
	 * Get the items from a shoppinglist
	 * 
	 * @param shoppingListId the id of the shoppinglist
	 * @return an ArrayList of MDCShoppingListItemInformation objects
	 * @throws MDCInternalException
	 */
	public ArrayList<MDCShoppingListItemInformation> getItemsFromShoppingList(int shoppingListId) throws MDCInternalException {
		ArrayList<MDCShoppingListItemInformation> shoppingListItems = null;
		
		// Returns null, not an empty list, when the id is not one of the session's shopping lists.
		// Local items are preferred, and only an empty local list triggers a server request.
		if (isShoppingListValid(shoppingListId)) {
			// Try to get shoppinglistitems from database
			shoppingListItems = MDCShoppingListDataAccess.getShoppingListItems(shoppingListId);
			
			// If not found within database, get list from webservice
			if (shoppingListItems.size() <= 0) {
				MDCGetShoppingListInfoAPIRequest request = new MDCGetShoppingListInfoAPIRequest(session.getSessionId(), shoppingListId);
				
				shoppingListItems = request.go(getSession().getServiceUrl(), serverTimeOut);
			}
		}
		
		return shoppingListItems;
	}

	/**
	 * Get the items from the active shoppinglist
	 * 
	 * @param barcode the barcode of the scanned item need to be matched with the items of the list
	 * @return an ArrayList of MDCShoppingListItemInformation objects
	 * @throws MDCInternalException
	 */
	public ArrayList<MDCShoppingListItemInformation> getItemsFromShoppingList(String barcode) throws MDCInternalException {
		// A negative active list id means that no list is active. Otherwise it returns the active
		// list's entries for the barcode from the local table.
		if (session.getActiveShoppingList() < 0) {
			throw new MDCInternalException("No Active shoppinglist.", MDCErrorCode.SELFSCAN_NO_ACTIVE_SHOPPINGLIST_ERROR);
		}
		
		return MDCShoppingListDataAccess.getShoppingListItems(session.getActiveShoppingList(), barcode);
	}

	public MDCOfflineDataAccess getOfflineDataAccess() {
		return offlineDataAccess;
	}

	/**
	 * Resolves a raw barcode to catalogue info without the server. With the regex parser the data
	 * access does it. Otherwise the parsed type decides: end-of-ticket and hostess barcodes get a
	 * bare info, and any other barcode goes through getItemInfo. An unparseable barcode yields
	 * null.
	 */
	public ItemInformation getOfflineItemInfo(String rawBarcode) throws MDCInternalException {
		ItemInformation info = null;

		if (useRegexBarcodeParser) {
			info = offlineDataAccess.getOfflineItemInfo(rawBarcode);
		} else {
			MDCBarcode barcode = MDCBarcodeParser.sharedInstance().parse(rawBarcode);
			
			if (barcode != null) {
				if (barcode instanceof MDCEndOfTicketBarcode) {
					info = getItemInfoWithEOTBarcode(barcode);
				} else if (barcode instanceof MDCHostessBarcode) {
					info = getItemInfoWithHostessBarcode(barcode);
				} else {
					info = getItemInfo(barcode);
				}
			}
		}
		
		return info;
	}

	/**
	 * The info carries only the original barcode and the end-of-ticket type; any other barcode
	 * type, or null, gives null.
	 */
	public ItemInformation getItemInfoWithEOTBarcode(MDCBarcode barcode) {
		ItemInformation info = null;

		if ((barcode != null) && (barcode instanceof MDCEndOfTicketBarcode)) {
			info = new ItemInformation();
			
			info.setBarcode(barcode.getOriginalBarcode());
			info.setBarcodeType(MDCBarcodeType.MDCBarcodeTypeEndOfTicket);
		}

		return info;
	}

	/**
	 * The info carries only the original barcode and the hostess type; any other barcode type, or
	 * null, gives null.
	 */
	public ItemInformation getItemInfoWithHostessBarcode(MDCBarcode barcode) {
		ItemInformation info = null;

		if ((barcode != null) && (barcode instanceof MDCHostessBarcode)) {
			info = new ItemInformation();
			
			info.setBarcode(barcode.getOriginalBarcode());
			info.setBarcodeType(MDCBarcodeType.MDCBarcodeTypeHostess);
		}

		return info;
	}

	/**
	 * Builds ItemInformation from a parsed barcode: a catalogue lookup by referrer, a markdown
	 * placeholder, or a generic entry when the barcode needs no lookup. It then applies the
	 * barcode's own data in a fixed order: inner quantity, price, sale price, department, total,
	 * liquidation, item message. Each later price step overwrites earlier ones, and amounts are
	 * the barcode value times 100, truncated to int.
	 */
	public ItemInformation getItemInfo(MDCBarcode barcode) throws MDCInternalException {
		// Get referrer and trim leading zeroes
		String referrer = barcode.getOriginalReferrer();

		// Trimming happens when it is enabled for the trip or when the barcode's format asks for
		// it.
		boolean shouldTrimReferrer = (shouldTrimLeadingZeroes || ((barcode.getFormat() != null) && barcode.getFormat().getTrimReferrer())); 

		if (shouldTrimReferrer) {
			// The pattern strips leading zeroes but keeps the final character, so "000123" becomes
			// "123" and "0000" becomes "0".
			referrer = referrer.replaceFirst("^0+(?!$)", "");
		}

		// tmpReferrer is always trimmed, whatever the settings, and is "0" for a null referrer; it
		// is used only to detect markdown barcodes.
		String tmpReferrer = "0";
		
		if (referrer != null) {
			tmpReferrer = referrer.replaceFirst("^0+(?!$)", "");
		}
		
		ItemInformation info = null;
		boolean isMarkdownBarcode = false;

		// Markdown barcode detection:
		// If barcode is a liquidation barcode and referrer is empty, then the barcode is a markdown barcode
		if ((barcode instanceof MDCLiquidationBarcode) && tmpReferrer.equals("0")) {
			isMarkdownBarcode = true;
			
			info = new ItemInformation();
			
			info.setIsAllowed(true);
			info.setIsMarkdownLiquidationBarcode(true);
		} else {
			boolean itemLookup = true;

			// Only item barcodes can switch off the lookup; other barcode types are always looked
			// up.
			if (barcode instanceof MDCItemBarcode) {
				itemLookup = ((MDCItemBarcode) barcode).getItemLookup();
			}
			
			if (itemLookup) { // Perform regular iteminfo lookup
				MDCLogger.log("ItemLookup=true", MDCLoggerLevel.MDCLOGGERLEVELDEBUG);

				info = offlineDataAccess.getItem(referrer);
				
				// An unknown referrer ends here with null, which the callers treat as item not
				// found.
				if (info == null) {
					return null;
				}
			} else {
				MDCLogger.log("ItemLookup=false", MDCLoggerLevel.MDCLOGGERLEVELDEBUG);

				// If no item info use a generic dummy item information
				info = new ItemInformation();

				info.setIsAllowed(true);
				info.setItemDescription("Goody bag");
			}
		}

		// The default type is overwritten below by the quantity, price, liquidation or
		// virtual-item steps.
		info.setBarcodeType(MDCBarcodeType.MDCBarcodeTypeDefault);

		if (barcode instanceof MDCItemBarcode) {
			MDCItemBarcode itemBarcode = (MDCItemBarcode) barcode;

			info.setBarcode(barcode.getOriginalBarcode());
			info.setIsVisible(itemBarcode.getVisible());
			info.setIsUnique(itemBarcode.getUnique());

			// allowMultiply keeps the value the lookup gave unless the barcode states one.
			Boolean allowDuplication = itemBarcode.getAllowDuplication();
			if (allowDuplication != null) {
				info.setAllowMultiply(allowDuplication);
			}

			// Inner quantity
			int quantity = 1;

			// The inner quantity multiplies the looked-up prices and appends the count to the
			// description. For example, unit price 100 and inner quantity 6 give unit price and
			// price 600 and a description ending in " (6)".
			if (itemBarcode.getInnerQuantity() != null) {
				quantity = ((MDCItemBarcode) barcode).getInnerQuantity();
				
				info.setItemDescription(info.getItemDescription() + " (" + quantity + ")");
				info.setUnitPrice(info.getUnitPrice() * quantity);
				info.setPrice(info.getPrice() * quantity);
				info.setDiscount(info.getDiscount() * quantity);
				
				info.setBarcodeType(MDCBarcodeType.MDCBarcodeTypeQuantity);
			}

			// Virtual item price
			if (itemBarcode.getPrice() != null) {
				info.setPrice((int) (itemBarcode.getPrice() * 100.0 * quantity));
				info.setUnitPrice((int) (itemBarcode.getPrice() * 100.0 * quantity));
				
				if (itemBarcode.getUnique()) {
					info.setBarcodeType(MDCBarcodeType.MDCBarcodeTypePriceUnique);
				} else {
					info.setBarcodeType(MDCBarcodeType.MDCBarcodeTypePrice);
				}
			}
			
			// Virtual item sale price
			if (itemBarcode.getSalePrice() != null) {
				info.setPrice((int) (itemBarcode.getSalePrice() * 100.0));
				info.setUnitPrice((int) (itemBarcode.getSalePrice() * 100.0));
				
				if (itemBarcode.getUnique()) {
					info.setBarcodeType(MDCBarcodeType.MDCBarcodeTypePriceUnique);
				} else {	
					info.setBarcodeType(MDCBarcodeType.MDCBarcodeTypePrice);
				}
			}
			
			// Department
			if (itemBarcode.getDepartment() != null) {
				info.setDepartment(itemBarcode.getDepartment());
			}

			// Total
			if (itemBarcode.getTotal() != null) {
				Double price = new Double(itemBarcode.getTotal().doubleValue() * 100.0);
				
				info.setPrice(price.intValue());
				info.setUnitPrice(price.intValue());

				MDCLogger.log("Price=" + info.getPrice(), MDCLoggerLevel.MDCLOGGERLEVELDEBUG);
			}

			// Liquidation
			if (barcode instanceof MDCLiquidationBarcode) {
				info.setBarcodeType(MDCBarcodeType.MDCBarcodeTypeLiquidation);
				info.setAllowMultiply(false);

				int liquidationValue = ((MDCLiquidationBarcode) barcode).getLiquidationValue().intValue();

				switch (((MDCLiquidationBarcode) barcode).getLiquidationType()) {
				case MDCLiquidationBarcode.LIQUIDATIONTYPE_PERCENTAGE: // Percentage discount
					info.setDiscount((int)(info.getUnitPrice() * (liquidationValue / 100f)));
					info.setPrice(info.getUnitPrice() - info.getDiscount());

					break;

				case MDCLiquidationBarcode.LIQUIDATIONTYPE_SALEPRICE: // Sale price or remitag price
					info.setPrice(liquidationValue);
					info.setDiscount(info.getUnitPrice() - info.getPrice());

					break;
				}
			}

			// Itemmessage
			if (((MDCItemBarcode) barcode).getVisible() == false) {
				info.setBarcodeType(MDCBarcodeType.MDCBarcodeTypeVirtualItem);

				if (((MDCItemBarcode) barcode).getItemMessage() != null) {
					MediaInformation mediaInfo = new MediaInformation();
					mediaInfo.setInformationType(MDCInformationType.MDCInformationTypeItemMessage);

					int messageNumber = ((MDCItemBarcode) barcode).getItemMessage();

					String itemMessage = MDCItemMessageDataAccess.getItemMessage(getSession().getSessionId(), messageNumber);

					if (itemMessage == null) {
						// With no stored text, a placeholder key is built from the number padded
						// to three digits; for example, 7 gives "lidItemMessage007".
						itemMessage = String.format("lidItemMessage%03d", messageNumber);
					}

					mediaInfo.setText(itemMessage);

					ArrayList<MDCMediaInformation> additionalInformation = new ArrayList<MDCMediaInformation>();
					additionalInformation.add(mediaInfo);

					info.setAdditionalInformation(additionalInformation);
				}
			}

			// A markdown placeholder is hidden even when the barcode says visible; this step runs
			// only for item barcodes.
			if (isMarkdownBarcode) {
				info.setIsVisible(false);
			}
		}
		
		return info;
	}
	
	/**
	 * Get the amount of items remaining to be scanned from the shoppinglist
	 * 
	 * @param shoppingListId the id of the shoppinglist
	 * @return the amount of remaining items
	 * @throws MDCInternalException
	 */
	public int getRemainingItemCountFromShoppingList(int shoppingListId) throws MDCInternalException {
		int shoppingListItemCount = 0;
		
		// Returns 0 for an unknown list id. With no local entries the server is asked for the
		// list, and that request's return value is not used. The count is then read from
		// MDCShoppingListDataAccess as the number of unfulfilled entries.
		if (isShoppingListValid(shoppingListId)) {
			shoppingListItemCount = MDCShoppingListDataAccess.getNumberOfShoppingListItems(shoppingListId);

			// If shoppinglist is not found within database, get list from webservice
			if (shoppingListItemCount == 0) {
				MDCGetShoppingListInfoAPIRequest request = new MDCGetShoppingListInfoAPIRequest(session.getSessionId(), shoppingListId);
				
				request.go(getSession().getServiceUrl(), serverTimeOut);
			}
			
			shoppingListItemCount = MDCShoppingListDataAccess.getUnfulfilledShoppingListItemCount(shoppingListId);
		}
		
		return shoppingListItemCount;
	}

	public SessionInformation getSession() {
		return session;
	}
	
	public void updateSession(SessionInformation session) throws MDCInternalException {
		// Replaces the in-memory session and writes it to the session table.
		this.session = session;
		
		MDCSessionDataAccess.updateSession(session);
	}

	public TotalsInformation getTotals() throws MDCInternalException {
		return MDCTotalsDataAccess.getTotals(getSession().getSessionId());
	}

	public void setDelegate(MDCShoppingTripDelegate delegate) {
		this.delegate = delegate;
	}

	/**
	 * This method will inform you if EOT barcodes are available
	 * 
	 * @return
	 */
	public boolean isEOTBarcodeDefinitionAvailable() {
		// With the regex parser the answer is always false. The parser's answer is cached on the
		// first call, so formats added later are not reflected.
		if (useRegexBarcodeParser) {
			return false;
		}

		if (isEOTBarcodeDefinitionAvailable == null) {
			isEOTBarcodeDefinitionAvailable = (MDCBarcodeParser.sharedInstance().getFormats(MDCEndOfTicketBarcode.class).isEmpty() == false);
		}
		
		return isEOTBarcodeDefinitionAvailable;
	}
	
	/**
	 * This method will inform you if the shoppinglist id exists in the list of shoppinglists
	 * 
	 * @param shoppingListId the id of the shoppinglist which you want to know if it exists
	 * @return
	 */
	private boolean isShoppingListValid(int shoppingListId) {
		// Linear search of the session's shopping lists by id; it returns false when the session
		// has no lists.
		boolean shoppingListFound = false;
		for (MDCShoppingListInformation shoppingList : session.getShoppingLists()) {
			if (shoppingList.getListId() == shoppingListId) {
				shoppingListFound = true;
				break;
			}
		}
		
		return shoppingListFound;
	}
	
	/**
	 * Checks the removal first. It removes locally when the session is unsynchronized or offline
	 * mode is simulated; otherwise it removes online, with a local fallback on connection errors
	 * or timeouts. When no item comes back, the result is the stored item with its quantity
	 * reduced and floored at 0, so quantity 3 minus 5 reports 0.
	 */
	public MDCReturnInformation removeItem(String guid, int quantity, boolean removeLinkedItem) throws MDCInternalException {
		ReturnInformation returnInfo = new ReturnInformation();
		
		try {
			ensureNoConcurrentWebCalls();

			ensureRemoveItem(guid, quantity, removeLinkedItem);
			
			ShoppingItem item = null;
			
			// Read before the removal so that the result can report a reduced copy when nothing
			// else is returned.
			MDCShoppingItem shoppingItem = MDCShoppingDataAccess.getShoppingItemWithGUID(guid, getSession());
			
			if (!session.isSynchronized()) {
				// Is not synchronized so we can use the offline database to remove the item
				item = removeItemOffline(guid, quantity, removeLinkedItem);

				this.lastAddedItem = getLastAddedItemFromDatabase();
			} else {
				// If the webservice is available we perform removing online
				if (simulateOfflineMode()) {
					MDCLogger.log("We're in offline mode. Removing item offline.", MDCLoggerLevel.MDCLOGGERLEVELDEBUG);
					
					item = removeItemOffline(guid, quantity, removeLinkedItem);
				} else {
					// Perform removing online
					MDCRemoveItemAPIRequest apiRequest = new MDCRemoveItemAPIRequest(session.getSessionId(), guid, quantity, removeLinkedItem, session.getDeviceId());
					MDCAPIJSONObjectResponse response = null;

					try {
						response = apiRequest.go(getSession().getServiceUrl(), serverTimeOut);
						
						Dictionary<String, String> extras = new Hashtable<String, String>();
						extras.put("SESSION_ID", session.getSessionId());
						
						// Handle ticket response
						MDCAPITicketResponseHandler ticketResponseHandler = new MDCAPITicketResponseHandler();
						ticketResponseHandler.handleResponse(response, extras);
						
						// Handle totals response
						MDCAPITotalsResponseHandler totalsResponseHandler = new MDCAPITotalsResponseHandler();
						totalsResponseHandler.handleResponse(response, extras);
						
						// Handle item
						MDCAPIGetItemResponseHandler getItemResponseHandler = new MDCAPIGetItemResponseHandler();
						item = getItemResponseHandler.handleResponse(response, extras);
						
						returnInfo.setEventInfo(response.getEventInformation(session.getSessionId()));

						this.lastAddedItem = getLastAddedItemFromDatabase();
					} catch (MDCInternalException e) {
						// Only connection errors and timeouts fall back to the local removal, and
						// the item that fallback returns is not kept, so the reduced stored copy
						// is reported. Every other error is rethrown.
						if ((e.getErrorCode() == MDCErrorCode.SELFSCAN_CONNECTION_ERROR) || (e.getErrorCode() == MDCErrorCode.SELFSCAN_REQUEST_TIMEOUT)) {
							MDCLogger.log("Could not remove item online. Removing item offline.", MDCLoggerLevel.MDCLOGGERLEVELDEBUG);
							
							if (response != null) {
								returnInfo.setEventInfo(response.getEventInformation(session.getSessionId()));
							}
							
							removeItemOffline(guid, quantity, removeLinkedItem);

							this.lastAddedItem = getLastAddedItemFromDatabase();
						} else {
							throw new MDCInternalException(e.getMessage(), e.getErrorCode());
						}
					}
				}
			}
			
			if (item == null) {
				int calcQuantity = shoppingItem.getQuantity() - quantity;
				
				if (calcQuantity < 0) {
					calcQuantity = 0;
				}

				((ShoppingItem) shoppingItem).setQuantity(calcQuantity);

				item = (ShoppingItem)shoppingItem;
			}
			
			returnInfo.setShoppingItem(item);

			// The negative quantity makes updateShoppingListWithBarcode take back scan progress on
			// the active list.
			updateShoppingListWithBarcode(item.getBarcode(), quantity * -1);		
		} catch (MDCEnsuranceException e) {
			throw new MDCInternalException(e.getMessage(), e.getErrorCode());
		} finally {
			synchronized (isApiRequestBusy) {
				isApiRequestBusy.notify();
	        }
		}
		
		return returnInfo;
	}
	
	/**
	 * Removes quantity units from a stored item, optionally zeroing its linked item, and keeps the
	 * totals in step by subtracting the old values and adding the new ones. Per-unit values use
	 * integer division. For example, quantity 3, unit price 200, discount 30 and points 9,
	 * removing 1, give quantity 2, discount 20, price 400 − 20 = 380 and points 6. An unknown GUID
	 * returns null.
	 */
	private ShoppingItem removeItemOffline(String guid, int quantity, boolean removeLinkedItem) throws MDCInternalException {
		MDCSessionDataAccess.updateSession(getSession().setIsSynchronizedBuilder(false));

		SessionInformation session = getSession();

		ShoppingItem item = (ShoppingItem) MDCShoppingDataAccess.getShoppingItemWithGUID(guid, session);

		if (item != null) {
			TotalsInformation totals = MDCTotalsDataAccess.getTotals(session.getSessionId());
			ArrayList<ShoppingItem> itemsToUpdate = new ArrayList<ShoppingItem>();

			// If linked item must be removed too...
			if (removeLinkedItem) {
				// The linked item is set to quantity 0 and the main item's link is cleared. For a
				// visible linked item the count drops by 1, the quantity that addItemOffline gives
				// a linked item.
				ShoppingItem linkedItem = (ShoppingItem) MDCShoppingDataAccess.getShoppingItemWithGUID(item.getLinkedGUID(), session);

				if (linkedItem != null) {
					item.setLinkedGUID("");
					linkedItem.setQuantity(0);
					itemsToUpdate.add(linkedItem);

					// Adjust totals
					totals.setDiscount(totals.getDiscount() - linkedItem.getDiscount());
					totals.setPoints(totals.getPoints() - linkedItem.getPoints());
					totals.setSubTotal(totals.getSubTotal() - linkedItem.getPrice());
					if (linkedItem.isVisible()) {
						totals.setItemCount(totals.getItemCount() - 1);
					}
				}
			}

			// Adjust quantity for item
			quantity = Math.min(quantity, item.getQuantity());

			// Adjust totals for item
			totals.setDiscount(totals.getDiscount() - item.getDiscount());
			totals.setPoints(totals.getPoints() - item.getPoints());
			totals.setSubTotal(totals.getSubTotal() - item.getPrice());
			totals.setItemCount(totals.getItemCount() - item.getQuantity());

			int unitDiscount = item.getDiscount() / item.getQuantity();
			int unitPoints = item.getPoints() / item.getQuantity();

			item.setQuantity(item.getQuantity() - quantity);
			item.setDiscount(item.getQuantity() * unitDiscount);
			item.setPrice((item.getUnitPrice() * (item.getQuantity())) - item.getDiscount());
			item.setPoints(item.getQuantity() * unitPoints);

			// An item that reaches quantity 0 releases any item that links to it by clearing that
			// item's link, and both items are saved.
			if(item.getQuantity() == 0)
			{
				ShoppingItem refferedItem = (ShoppingItem) MDCShoppingDataAccess.getShoppingItemWithLinkedScanIndex(item.getGUID(), session);
				if(refferedItem != null)
				{
					refferedItem.setLinkedGUID("");
					itemsToUpdate.add(refferedItem);
				}
			}
			
			totals.setDiscount(totals.getDiscount() + item.getDiscount());
			totals.setPoints(totals.getPoints() + item.getPoints());
			totals.setSubTotal(totals.getSubTotal() + item.getPrice());
			totals.setItemCount(totals.getItemCount() + item.getQuantity());

			itemsToUpdate.add(item);

			MDCShoppingDataAccess.updateShoppingItems(itemsToUpdate, getSession());
			
			// Save totals
			MDCTotalsDataAccess.replaceTotals(totals);
		}

		return item;
	}
	
	/**
	 * Sets an item's quantity to an absolute value. A lower target sends a remove request for the
	 * difference; a higher or equal target sends an add request for the difference with the item's
	 * GUID and barcode (5 to 3 removes 2, 3 to 5 adds 2). Web service errors are rethrown, other
	 * online errors fall back locally when a database exists, and shopping list progress moves by
	 * the same difference.
	 */
	public MDCReturnInformation updateItem(String guid, int quantity) throws MDCInternalException {
		ReturnInformation returnInfo = new ReturnInformation();
		
		try {
			ensureNoConcurrentWebCalls();
			
			MDCShoppingItem shoppingItem = ensureUpdateItem(guid, quantity);

			if (quantity < shoppingItem.getQuantity()) {
				int quantityToDelete = shoppingItem.getQuantity() - quantity;

				if (!session.isSynchronized()) {
					// Is not synchronized so we can use the offline database to remove the item
					shoppingItem = updateItemOffline(guid, quantity);
				} else if (simulateOfflineMode()) {
					MDCLogger.log("We're in offline mode. Updating item offline.", MDCLoggerLevel.MDCLOGGERLEVELDEBUG);
					
					shoppingItem = updateItemOffline(guid, quantity);
				} else {
					MDCRemoveItemAPIRequest apiRequest = new MDCRemoveItemAPIRequest(session.getSessionId(), guid, quantityToDelete, false, session.getDeviceId());
					
					try {
						MDCAPIJSONObjectResponse response = apiRequest.go(getSession().getServiceUrl(), serverTimeOut);
						
						Dictionary<String, String> extras = new Hashtable<String, String>();
						extras.put("SESSION_ID", session.getSessionId());
						
						// Handle ticket response
						MDCAPITicketResponseHandler ticketResponseHandler = new MDCAPITicketResponseHandler();
						ticketResponseHandler.handleResponse(response, extras);
						
						// Handle totals response
						MDCAPITotalsResponseHandler totalsResponseHandler = new MDCAPITotalsResponseHandler();
						totalsResponseHandler.handleResponse(response, extras);
						
						// Handle item
						MDCAPIGetItemResponseHandler getItemResponseHandler = new MDCAPIGetItemResponseHandler();
						shoppingItem = getItemResponseHandler.handleResponse(response, extras);
						
						returnInfo.setEventInfo(response.getEventInformation(session.getSessionId()));
					} catch (MDCInternalException e) {
						if (e.getErrorCode() == MDCErrorCode.SELFSCAN_WEB_SERVICE_ERROR) {
							MDCLogger.log("Could not update item. Error: " + e.getMessage(), MDCLoggerLevel.MDCLOGGERLEVELDEBUG);
							
							throw new MDCInternalException(e.getMessage(), e.getErrorCode());
						} else if (offlineDataAccess.isDatabaseAvailable()) {
							MDCLogger.log("Could not update item online, trying to update it offline. Error: " + e.getMessage(), MDCLoggerLevel.MDCLOGGERLEVELDEBUG);
							
							shoppingItem = updateItemOffline(guid, quantity);
						} else {
							throw new MDCInternalException(e.getMessage(), e.getErrorCode());							
						}
					}
				}

				updateShoppingListWithBarcode(shoppingItem.getBarcode(), quantityToDelete * -1);		
			} else {
				int quantityToAdd = quantity - shoppingItem.getQuantity();
				
				// Increasing locally needs the offline database in both conditions; without one
				// the server is used even for an unsynchronized session.
				if (!session.isSynchronized() && (offlineDataAccess.isDatabaseAvailable())) {
					shoppingItem = updateItemOffline(guid, quantity);
				} else if (simulateOfflineMode() && (offlineDataAccess.isDatabaseAvailable())) {
					MDCLogger.log("We're in offline mode. Updating item offline.", MDCLoggerLevel.MDCLOGGERLEVELDEBUG);
					
					shoppingItem = updateItemOffline(guid, quantity);
				} else {
					MDCAddItemAPIRequest apiRequest = new MDCAddItemAPIRequest(session.getSessionId(), guid, shoppingItem.getBarcode(), quantityToAdd, null, null, session.getDeviceId());					
	
					try {
						MDCAPIJSONObjectResponse response = apiRequest.go(getSession().getServiceUrl(), serverTimeOut);
						
						Dictionary<String, String> extras = new Hashtable<String, String>();
						extras.put("SESSION_ID", session.getSessionId());
						
						// Handle ticket response
						MDCAPITicketResponseHandler ticketResponseHandler = new MDCAPITicketResponseHandler();
						ticketResponseHandler.handleResponse(response, extras);
						
						// Handle totals response
						MDCAPITotalsResponseHandler totalsResponseHandler = new MDCAPITotalsResponseHandler();
						totalsResponseHandler.handleResponse(response, extras);
						
						// Handle item
						MDCAPIGetItemResponseHandler getItemResponseHandler = new MDCAPIGetItemResponseHandler();
						shoppingItem = getItemResponseHandler.handleResponse(response, extras);
						
						returnInfo.setEventInfo(response.getEventInformation(session.getSessionId()));
					} catch (MDCInternalException e) {
						if (e.getErrorCode() == MDCErrorCode.SELFSCAN_WEB_SERVICE_ERROR) {
							MDCLogger.log("Could not update item. Error: " + e.getMessage(), MDCLoggerLevel.MDCLOGGERLEVELDEBUG);
							
							throw new MDCInternalException(e.getMessage(), e.getErrorCode());
						} else if (offlineDataAccess.isDatabaseAvailable()) {
							MDCLogger.log("Could not update item online, trying to update it offline. Error: " + e.getMessage(), MDCLoggerLevel.MDCLOGGERLEVELDEBUG);
							
							shoppingItem = updateItemOffline(guid, quantity);
						} else {
							throw new MDCInternalException(e.getMessage(), e.getErrorCode());							
						}
					}
				}

				updateShoppingListWithBarcode(shoppingItem.getBarcode(), quantityToAdd);		
			}

			returnInfo.setShoppingItem((ShoppingItem) shoppingItem);
		} catch (MDCEnsuranceException e) {
			throw new MDCInternalException(e.getMessage(), e.getErrorCode());
		} finally {
			synchronized (isApiRequestBusy) {
				isApiRequestBusy.notify();
	        }
		}

		return returnInfo;
	}
	
	/**
	 * Works like removeItemOffline but sets the quantity directly and leaves linked items alone.
	 * For example, quantity 2 with discount 8 set to 5 gives unit discount 4, discount 20 and
	 * price unit price × 5 − 20; the totals lose the old values and gain the new ones.
	 */
	private ShoppingItem updateItemOffline(String guid, int quantity) throws MDCInternalException {
		MDCSessionDataAccess.updateSession(getSession().setIsSynchronizedBuilder(false));

		SessionInformation session = getSession();

		ShoppingItem item = (ShoppingItem) MDCShoppingDataAccess.getShoppingItemWithGUID(guid, session);

		if (item != null) {
			TotalsInformation totals = MDCTotalsDataAccess.getTotals(session.getSessionId());
			ArrayList<ShoppingItem> itemsToUpdate = new ArrayList<ShoppingItem>();

			// Adjust totals for item
			totals.setDiscount(totals.getDiscount() - item.getDiscount());
			totals.setPoints(totals.getPoints() - item.getPoints());
			totals.setSubTotal(totals.getSubTotal() - item.getPrice());
			totals.setItemCount(totals.getItemCount() - item.getQuantity());

			int unitDiscount = item.getDiscount() / item.getQuantity();
			int unitPoints = item.getPoints() / item.getQuantity();

			item.setQuantity(quantity);
			item.setDiscount(item.getQuantity() * unitDiscount);
			item.setPrice((item.getUnitPrice() * (item.getQuantity())) - item.getDiscount());
			item.setPoints(item.getQuantity() * unitPoints);

			if(item.getQuantity() == 0)
			{
				ShoppingItem refferedItem = (ShoppingItem) MDCShoppingDataAccess.getShoppingItemWithLinkedScanIndex(item.getGUID(), session);
				if(refferedItem != null)
				{
					refferedItem.setLinkedGUID("");
					itemsToUpdate.add(refferedItem);
				}
			}
			
			totals.setDiscount(totals.getDiscount() + item.getDiscount());
			totals.setPoints(totals.getPoints() + item.getPoints());
			totals.setSubTotal(totals.getSubTotal() + item.getPrice());
			totals.setItemCount(totals.getItemCount() + item.getQuantity());

			itemsToUpdate.add(item);

			MDCShoppingDataAccess.updateShoppingItems(itemsToUpdate, getSession());
			
			// Save totals
			MDCTotalsDataAccess.replaceTotals(totals);
		}

		return item;
	}
	
	public ReturnInformation setCouponEnabled(String barcode, boolean enabled) throws MDCInternalException {
		ReturnInformation returnInfo = new ReturnInformation();
		
		try {
			ensureNoConcurrentWebCalls();

			// Coupons can be changed only on a synchronized session; this check throws instead of
			// storing the error on the result.
			if (!session.isSynchronized()) {
				throw new MDCInternalException("Shopping trip is not synchronized with the server session.", MDCErrorCode.SELFSCAN_SYNCHRONIZATION_ERROR);
			}
			
			// Update coupon online
			MDCSetCouponEnabledAPIRequest apiRequest = new MDCSetCouponEnabledAPIRequest(session.getSessionId(), barcode, enabled);
			MDCAPIJSONObjectResponse response = null;

			try {
				response = apiRequest.go(getSession().getServiceUrl(), serverTimeOut);
				
				Dictionary<String, String> extras = new Hashtable<String, String>();
				extras.put("SESSION_ID", session.getSessionId());
				
				// Handle ticket response
				MDCAPITicketResponseHandler ticketResponseHandler = new MDCAPITicketResponseHandler();
				ticketResponseHandler.handleResponse(response, extras);
				
				// Handle totals response
				MDCAPITotalsResponseHandler totalsResponseHandler = new MDCAPITotalsResponseHandler();
				totalsResponseHandler.handleResponse(response, extras);
				
				returnInfo.setEventInfo(response.getEventInformation(session.getSessionId()));
			} catch (MDCInternalException e) {
				// Every error is returned as the result's exception; a web service error also
				// carries the event info.
				returnInfo.setException(new MDCException(e.getMessage(), e.getErrorCode()));

				if (e.getErrorCode() == MDCErrorCode.SELFSCAN_WEB_SERVICE_ERROR) {
					MDCLogger.log("Could not update coupon. Error: " + e.getMessage(), MDCLoggerLevel.MDCLOGGERLEVELERROR);

					if (response != null) {
						returnInfo.setEventInfo(response.getEventInformation(session.getSessionId()));
					}
				}
			}
		} catch (MDCEnsuranceException e) {
			throw new MDCInternalException(e.getMessage(), e.getErrorCode());
		} finally {
			synchronized (isApiRequestBusy) {
				isApiRequestBusy.notify();
	        }
		}

		return returnInfo;
	}
	
	/**
	 * Sends every local item of the session in one ticket request with the send-ticket timeout.
	 * Only a true result marks the session synchronized and broadcasts the synchronize intent. A
	 * false result only logs, so the session stays unsynchronized with no exception, and
	 * sendSyncRequest schedules no retry for it.
	 */
	private void _sendSyncRequest() throws MDCInternalException {
		MDCLogger.log("Sending Sync request", MDCLoggerLevel.MDCLOGGERLEVELDEBUG);
		
		ArrayList<MDCShoppingItem> shoppingItems = MDCShoppingDataAccess.getShoppingItems(getSession(), false);

		MDCSendTicketInfoAPIRequest request = new MDCSendTicketInfoAPIRequest(getSession().getSessionId(), getSession().getDeviceId(), shoppingItems);
		
		if (!request.go(getSession().getServiceUrl(), serverSendTicketTimeOut)) {
			MDCLogger.log("Ticket could not be applied to server", MDCLoggerLevel.MDCLOGGERLEVELERROR);			
		} else {
			MDCSessionDataAccess.updateSession(getSession().setIsSynchronizedBuilder(true));

			MDCLogger.log("Broadcasting MDC_SHOPPINGTRIP_DID_SYNCHRONIZE", MDCLoggerLevel.MDCLOGGERLEVELDEBUG);
		
			Intent intent = new Intent("com.mdc-international.SHOPPINGTRIP_DID_SYNCHRONIZE");
			
			MDCSelfscan.sharedInstance().getApplication().sendBroadcast(intent);
		}
	}

	/**
	 * Runs a sync on a background thread; retries are scheduled on the main looper. The static
	 * flag allows one pending sync across all trips; calls made while it is set return at once.
	 */
	public void sendSyncRequest() {
		synchronized(isSyncRequestRunning) {
			if (isSyncRequestRunning) {
				return;
			}
		}
		
		if (!isSyncRequestRunning) {
			isSyncRequestRunning = true;
		} else {
			return;
		}
		
		// Bound to the main looper, so the delayed retry runs on the main thread, which then
		// starts a new worker.
		Handler h = new Handler(Looper.getMainLooper());

		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					_sendSyncRequest();
				} catch (MDCInternalException e) {
					MDCLogger.log("Sync error: " + e.getMessage(), MDCLoggerLevel.MDCLOGGERLEVELERROR);
					
					MDCLogger.log("Requeue sync request", MDCLoggerLevel.MDCLOGGERLEVELDEBUG);
					
					// Retries 10000 ms after an exception. The finally block below clears the flag
					// long before then, so the retry is not turned away by the run that scheduled
					// it.
					h.postDelayed(new Runnable() {
						public void run(){
							sendSyncRequest();
						}
					}, 10000);
				} finally {
					isSyncRequestRunning = false;
				}
			}
		}).start();
	}
	
	public void setActiveShoppingList(int shoppingListId) throws MDCInternalException {
		// -1 clears the active list without validation; any other id must belong to the session.
		if (shoppingListId == -1) {
			session.setActiveShoppingList(shoppingListId);
			MDCSessionDataAccess.updateSession(session);
		} else {
			if (!isShoppingListValid(shoppingListId)) {
				throw new MDCInternalException("Invalid shoppinglist.", MDCErrorCode.SELFSCAN_INVALID_SHOPPINGLIST);
			}
			
			int shoppingListItemCount = MDCShoppingListDataAccess.getNumberOfShoppingListItems(shoppingListId);

			// With no local entries the list is fetched, using the request's own default timeout,
			// and it must return at least one entry before it becomes active.
			if (shoppingListItemCount == 0) {
				MDCGetShoppingListInfoAPIRequest request = new MDCGetShoppingListInfoAPIRequest(session.getSessionId(), shoppingListId);
				ArrayList<MDCShoppingListItemInformation> items = request.go(getSession().getServiceUrl());
				
				if (items.size() <= 0) {
					throw new MDCInternalException("Failed to get items from shoppinglist.", MDCErrorCode.SELFSCAN_INVALID_SHOPPINGLIST);
				}
					
				getSession().setActiveShoppingList(shoppingListId);
				MDCSessionDataAccess.updateSession(getSession());
			} else {
				session.setActiveShoppingList(shoppingListId);
				MDCSessionDataAccess.updateSession(session);
			}
		}
	}

	public void setShoppingListItem(int shoppingListItemId, boolean isFulfilled) throws MDCInternalException {
		if (session.getActiveShoppingList() < 0) {
			throw new MDCInternalException("No active shoppinglist", MDCErrorCode.SELFSCAN_NO_ACTIVE_SHOPPINGLIST_ERROR);
		}
		
		// A false result from the data access becomes SELFSCAN_FAILED_TO_UPDATE_SHOPPINGLIST_ITEM.
		if (!MDCShoppingListDataAccess.setShoppingListItem(session.getActiveShoppingList(), shoppingListItemId, isFulfilled)) {
			throw new MDCInternalException("Failed to update shoppinglist item", MDCErrorCode.SELFSCAN_FAILED_TO_UPDATE_SHOPPINGLIST_ITEM);
		}
	}
	
	/**
	 * Spreads a scanned quantity over the active list's entries for a barcode and does nothing
	 * when no list is active. Positive quantities fill unfulfilled entries in order up to each
	 * entry's requested quantity and put any rest on the last entry. Negative quantities take
	 * scanned units back, starting from the last entry.
	 */
	private void updateShoppingListWithBarcode(String barcode, int quantity) throws MDCInternalException {
		if (session.getActiveShoppingList() < 0) {
			return;
		}

		int quantityLeftToDivide = Math.abs(quantity);

		try {
			if (quantity > 0) {
				ArrayList<MDCShoppingListItemInformation> shoppingListItems = MDCShoppingListDataAccess.getUnfulfilledShoppingListItems(session.getActiveShoppingList(), barcode);
				
				for (MDCShoppingListItemInformation loopItem : shoppingListItems) {
					ShoppingListItemInformation item = (ShoppingListItemInformation) loopItem;
					
					// For example, with entries at requested 2/scanned 1 and requested 3/scanned
					// 0, adding 5 gives the first 1 and the second 3. The remaining 1 then lands
					// on the last entry, giving it 4, because its in-memory scanned count was
					// already raised.
					if ((item.getScannedQuantity() == 0) || (item.getRequestedQuantity() > item.getScannedQuantity())) {
						int newQuantity = quantityLeftToDivide;
						int remainingQuantity = item.getRequestedQuantity() - item.getScannedQuantity();
						
						if (quantityLeftToDivide > remainingQuantity) {
							newQuantity = remainingQuantity;
						}
						
						item.setScannedQuantity(item.getScannedQuantity() + newQuantity);
						
						MDCShoppingListDataAccess.setShoppingListItem(session.getActiveShoppingList(), item.getItemId(), item.getScannedQuantity());

						quantityLeftToDivide -= newQuantity;
						
						if (quantityLeftToDivide <= 0) {
							break;
						}
					}
				}
				
				if ((quantityLeftToDivide > 0) && (shoppingListItems.size() > 0)) {
					ShoppingListItemInformation item = (ShoppingListItemInformation) shoppingListItems.get(shoppingListItems.size() - 1);
					
					int newQuantity = item.getScannedQuantity() + quantityLeftToDivide;
					
					MDCShoppingListDataAccess.setShoppingListItem(session.getActiveShoppingList(), item.getItemId(), newQuantity);
				}
			} else {
				// Removal looks at all entries for the barcode, fulfilled or not, reversed so that
				// the latest entries give back first. For example, with scanned counts 2 and 2,
				// removing 3 takes the last entry to 0 and the first to 1.
				ArrayList<MDCShoppingListItemInformation> shoppingListItems = MDCShoppingListDataAccess.getShoppingListItems(session.getActiveShoppingList(), barcode);
				
				Collections.reverse(shoppingListItems);

				for (MDCShoppingListItemInformation item : shoppingListItems) {
					if (item.getScannedQuantity() > 0) {
						int newQuantity = 0;
						
						if (quantityLeftToDivide >= item.getScannedQuantity()) {
							newQuantity = 0;
						} else {
							newQuantity = item.getScannedQuantity() - quantityLeftToDivide;
						}
						
						MDCShoppingListDataAccess.setShoppingListItem(session.getActiveShoppingList(), item.getItemId(), newQuantity);
						
						quantityLeftToDivide -= item.getScannedQuantity();
						
						if (quantityLeftToDivide <= 0) {
							break;
						}
					}
				}
			}
		} catch (MDCInternalException e) {
			throw e;
		}
	}

	public Boolean simulateOfflineMode() {
		return simulateOfflineMode;
	}

	public void setSimulateOfflineMode(Boolean simulateOfflineMode) {
		this.simulateOfflineMode = simulateOfflineMode;
	}
	
	public void deleteOfflineDatabase() {
		if (offlineDataAccess.isDatabaseAvailable()) {
			String filePath = getSession().getDatabasePath();

			MDCLogger.log("Deleting file " + filePath, MDCLoggerLevel.MDCLOGGERLEVELDEBUG);
			
			MDCFileDownloader.deleteFile(MDCSelfscan.sharedInstance().getApplication(), filePath);
		}
	}
	
	public void redownloadOfflineDatabase() {
		deleteOfflineDatabase();
		
		offlineDataAccess.getDatabaseManager().initDatabaseFromWeb();
	}

	public int getParameter(String key) throws MDCInternalException {
		int value;

		// Keys are matched ignoring case, and only the two timeouts can be read, returned as
		// stored.
		String upperCaseKey = key.toUpperCase();

		if (upperCaseKey.equals("SERVERCALLTIMEOUT")) {
			value = serverTimeOut;
		} else if (upperCaseKey.equals("SERVERSENDTICKETTIMEOUT")) {
			value = serverSendTicketTimeOut;
		} else {
			throw new MDCInternalException("Unsupported parameter " + key + " encountered", MDCErrorCode.SELFSCAN_UNSUPPORTED_PARAMETER_ENCOUNTERED);
		}

		return value;
	}
	
	public String getStringParameter(String key) throws MDCInternalException {
		String value;

		String upperCaseKey = key.toUpperCase();

		if (upperCaseKey.equals("RESCANURL")) {
			value = rescanUrl;
		} else {
			throw new MDCInternalException("Unsupported parameter " + key + " encountered", MDCErrorCode.SELFSCAN_UNSUPPORTED_PARAMETER_ENCOUNTERED);
		}

		return value;
	}
	
	public void setParameter(String key, int value) throws MDCInternalException {
		// Negative values are refused, and the value is stored unchanged, unlike setParameters,
		// which multiplies session values by 1000. For example, setParameter("ServerCallTimeout",
		// 30) stores 30, while a session parameter "30" stores 30000.
		if (value < 0) {
			throw new MDCInternalException("Second parameter must be larger than or equal to 0", MDCErrorCode.SELFSCAN_SERVER_REQUEST_TIMEOUT_LESS_THEN_ZERO);
		}
		
		String upperCaseKey = key.toUpperCase();

		if (upperCaseKey.equals("SERVERCALLTIMEOUT")) {
			serverTimeOut = value;
		} else if (upperCaseKey.equals("SERVERSENDTICKETTIMEOUT")) {
			serverSendTicketTimeOut = value;
		} else {
			throw new MDCInternalException("Unsupported parameter " + key + " encountered", MDCErrorCode.SELFSCAN_UNSUPPORTED_PARAMETER_ENCOUNTERED);
		}
	}

	/**
	 * Applies the session parameters. It first clears all formats from the shared parser, then
	 * handles each non-empty value by key, ignoring case. Any key containing DEFINITIONS adds a
	 * barcode format and switches this trip to the parser; because the map is a HashMap, formats
	 * are added in no fixed order.
	 */
	private void setParameters(HashMap<String, String> parameters) {
		MDCBarcodeParser.sharedInstance().removeFormats();

		Set<Map.Entry<String, String>> set = parameters.entrySet();

		for (Map.Entry<String, String> mapEntry : set) {
			String key = mapEntry.getKey();
			String value = mapEntry.getValue();

			if (! MDCStringExtensions.isNullOrEmpty(value)) {
				String upperCaseKey = key.toUpperCase();

				if (upperCaseKey.contains("DEFINITIONS")) {
					Class<?> className;

					// The unique price key is tested before the plain one because PRICEBARCODE is
					// contained in PRICEBARCODEUNIQUE; keys that match none of these become item
					// barcode formats.
					if (upperCaseKey.contains("ENDOFTICKET")) {
						className = MDCEndOfTicketBarcode.class;
					} else if (upperCaseKey.contains("HOSTESSBARCODE")) {
						className = MDCHostessBarcode.class;
					} else if (upperCaseKey.contains("LIQUIDATION")) {
						className = MDCLiquidationBarcode.class;
					} else if (upperCaseKey.contains("PRICEBARCODEUNIQUE")) {
						className = MDCPriceBarcodeUnique.class;
					} else if (upperCaseKey.contains("PRICEBARCODE")) {
						className = MDCPriceBarcode.class;
					} else {
						className = MDCItemBarcode.class;
					}

					MDCBarcodeParser.sharedInstance().addFormat(className, value);

					useRegexBarcodeParser = false;
				} else if (upperCaseKey.equals("TRIMLEADINGZEROES")) {
					shouldTrimLeadingZeroes = value.equalsIgnoreCase("TRUE");
				} else if (upperCaseKey.equals("USEENCRYPTEDDATABASE")) {
					useEncryptedDatabase = value.equalsIgnoreCase("TRUE");
				} else if (upperCaseKey.equals("SERVERCALLTIMEOUT")) {
					// The value is multiplied by 1000, so "25" becomes 25000; a non-numeric value
					// makes Integer.parseInt throw NumberFormatException.
					if (MDCStringExtensions.isNullOrEmpty(value) == false)
						serverTimeOut = Integer.parseInt(value) * 1000;
				} else if (upperCaseKey.equals("SERVERSENDTICKETTIMEOUT")) {
					if (MDCStringExtensions.isNullOrEmpty(value) == false)
						serverSendTicketTimeOut = Integer.parseInt(value) * 1000;
				} else if (upperCaseKey.equals("RESCANURL")) {
					rescanUrl = value;
				}
			}
		}
	}

	// Used to get the iteminformation of the last scanned item, so we can determine if the next item to be scanned is a Markdown Liquidation barcode
	private ItemInformation getLastAddedItemFromDatabase() {
		// Takes the last element of the local item list and resolves its barcode again with
		// getOfflineItemInfo. It returns null without a data access or database, when there are no
		// items, or when the lookup throws.
		ItemInformation lastScannedItem = null;

		// Use offline
		if ((offlineDataAccess != null) && (offlineDataAccess.isDatabaseAvailable())) {
			try {
				ArrayList<MDCShoppingItem> shoppingItems = MDCShoppingDataAccess.getShoppingItems(session, false);

				if (shoppingItems.size() > 0) {
					MDCShoppingItem lastScannedShoppingItem = shoppingItems.get(shoppingItems.size() - 1);

					lastScannedItem = getOfflineItemInfo(lastScannedShoppingItem.getBarcode());
				}
			} catch (MDCInternalException e) {
				// No last added item available
			}
		}

		return lastScannedItem;
	}

	private  Boolean isReachable() {
		// Follows the delegate's Wi-Fi setting: in Wi-Fi-only mode only the Wi-Fi network's
		// connection counts; otherwise any connected active network does. A delegate must be set.
		ConnectivityManager cm = (ConnectivityManager) MDCSelfscan.sharedInstance().getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo currentWifiInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

		NetworkInfo activeNetworkInfo = cm.getActiveNetworkInfo();

		return delegate.shouldSyncOverWiFiOnly() ? Boolean.valueOf(currentWifiInfo.isConnected()) : Boolean.valueOf((activeNetworkInfo != null) && activeNetworkInfo.isConnected());
	}

	/**
	 * Starts a background sync on a network change or a return to the foreground, but only with a
	 * connected active network, an unsynchronized session and no simulated offline mode; other
	 * registered actions do nothing here.
	 */
	private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if ((intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) || (intent.getAction().equals("com.mdc-international.APPLICATION_DID_ENTER_FOREGROUND"))) {
				ConnectivityManager connectivityManager = (ConnectivityManager) MDCSelfscan.sharedInstance().getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
				NetworkInfo currentNetworkInfo = connectivityManager.getActiveNetworkInfo();

				if ((currentNetworkInfo != null) && (currentNetworkInfo.isConnected()) && (!getSession().isSynchronized()) && (simulateOfflineMode == false)) {
					MDCShoppingTrip.this.sendSyncRequest();
				}
			}
		}
	};
}
