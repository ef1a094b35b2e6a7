/*
 * Describes one shopping session: its id, service and database URLs, local database path, store
 * location, language, state flags, shopping lists, active list index, server parameters, server
 * version and device id. It is built three ways: from stored cursor rows, from a short JSON object
 * with three fields, or from a full server reply together with caller-supplied URL, language and
 * flags. The cursor path also loads the session's parameters through MDCParameterDataAccess,
 * falling back to an empty map. The full-reply path reads parameters from the reply instead and
 * derives the local database file name from the session id.
 */
package com.sytevel.selfscan.models.internal;

import android.database.Cursor;

import com.sytevel.selfscan.dataaccess.MDCParameterDataAccess;
import com.sytevel.selfscan.helpers.MDCInternalException;
import com.sytevel.selfscan.helpers.description.MDCDescription;
import com.sytevel.selfscan.models.MDCShoppingListInformation;
import com.sytevel.selfscan.models.MDCShoppingTripInformation;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SessionInformation implements MDCShoppingTripInformation {
	private String sessionId = "";
	private String serviceUrl = "";
	private String databaseUrl = "";
	private String databasePath = "";
	private String storeLocation = "";
	private String language = "";
	private boolean isSynchronized = false;
	private boolean isFinished = false;
	private boolean couponsAvailable = false;
	private boolean shoppingListsAvailable = false;
	private ArrayList<MDCShoppingListInformation> shoppingLists = new ArrayList<MDCShoppingListInformation>();
	/**
	 * -1 is the default when no list is active; only the cursor path sets another value here.
	 */
	private int activeShoppingList = -1;
	private HashMap<String,String> parameters = new HashMap<String,String>();
	private String serverVersion = "";
	private String deviceId = "";
	
	/**
	 * Builds one SessionInformation per row, in row order; an empty cursor yields an empty list,
	 * and the cursor is rewound but not closed.
	 */
	public static ArrayList<MDCShoppingTripInformation> itemsFromCursor(Cursor cursor) {
		ArrayList<MDCShoppingTripInformation> result = new ArrayList<MDCShoppingTripInformation>();
		cursor.moveToPosition(-1);
		while(cursor.moveToNext()){
			SessionInformation item = new SessionInformation();

			String sessionId = cursor.getString(cursor.getColumnIndex("SessionId"));

			item.setSessionId(sessionId);
			item.setServiceUrl(cursor.getString(cursor.getColumnIndex("SoapUrl")));
			item.setDatabaseUrl(cursor.getString(cursor.getColumnIndex("DatabaseUrl")));
			item.setDatabasePath(cursor.getString(cursor.getColumnIndex("DatabasePath")));
			item.setStoreLocation(cursor.getString(cursor.getColumnIndex("StoreLocation")));
			item.setLanguage(cursor.getString(cursor.getColumnIndex("Language")));
			// Only a stored 1 counts as true; 0, 2 or any other number gives false.
			item.setSynchronized(cursor.getInt(cursor.getColumnIndex("IsSynchronized")) == 1 ? true : false);
			item.setFinished(cursor.getInt(cursor.getColumnIndex("IsFinished")) == 1 ? true : false);
			item.setCouponsAvailable(cursor.getInt(cursor.getColumnIndex("CouponsAvailable")) == 1 ? true : false);
			item.setShoppingListsAvailable(cursor.getInt(cursor.getColumnIndex("ShoppingListsAvailable")) == 1 ? true : false);
			item.setActiveShoppingList(cursor.getInt(cursor.getColumnIndex("ActiveShoppingList")));
			item.setServerVersion(cursor.getString((cursor.getColumnIndex("ServerVersion"))));
			item.setDeviceId(cursor.getString((cursor.getColumnIndex("DeviceId"))));

			// A failed parameter lookup does not drop the row: the session keeps an empty
			// parameter map instead.
			try
			{
				item.setParameters(MDCParameterDataAccess.getParameters(sessionId));
			}
			catch (MDCInternalException e)
			{
				item.setParameters(new HashMap<String, String>());
			}

			result.add(item);
        }
        return result;
    }

	public SessionInformation(){}
	
	/**
	 * Sets only the database URL, session id and store location; every other field keeps its
	 * default, such as an empty parameter map and an active list of -1.
	 */
	public SessionInformation(JSONObject sessionInfo) throws JSONException {
		this();

		this.databaseUrl = sessionInfo.getString("DatabaseUrl");
		this.sessionId = sessionInfo.getString("SessionId");
		this.storeLocation = sessionInfo.getString("StoreLocation");
	}
	/**
	 * Requires the Session and MyModuleInfo objects and their named keys, throwing JSONException
	 * if any is missing. ParameterInformation is optional.
	 */
	public SessionInformation(JSONObject returnInfo, String serviceUrl, String language, boolean isSynchronized, boolean isFinished) throws JSONException {
		this();

		JSONObject session = returnInfo.getJSONObject("Session");
		JSONObject myModuleInfo = returnInfo.getJSONObject("MyModuleInfo");
		
		this.databaseUrl = session.getString("DatabaseUrl");
		this.sessionId = session.getString("SessionId");
		this.storeLocation = session.getString("StoreLocation");
		this.serviceUrl = serviceUrl;
		this.language = language;
		this.isFinished = isFinished;
		this.isSynchronized = isSynchronized;
		this.couponsAvailable = myModuleInfo.getBoolean("CouponsAvailable");
		this.shoppingListsAvailable = myModuleInfo.getBoolean("ShoppingListsAvailable"); 
		
		// Shopping list names are read only when the module says lists are available; otherwise
		// the list stays empty even if names are present.
		if(this.shoppingListsAvailable) {
			for(int i=0; i < myModuleInfo.getJSONArray("ShoppingListNames").length(); i++){
				this.shoppingLists.add(new ShoppingListInformation(myModuleInfo.getJSONArray("ShoppingListNames").getJSONObject(i)));
			}
		}

		HashMap<String,String> parameters = new HashMap<String, String>();

		// A JSONException here is swallowed, so a missing ParameterInformation gives an empty map.
		// A bad entry stops the loop but keeps the parameters already added before it.
		try
		{
			JSONArray serverParameters = returnInfo.getJSONArray("ParameterInformation");

			for(int i=0; i < serverParameters.length(); i++)
			{
				JSONObject param = serverParameters.getJSONObject(i);
				String name = param.getString("Name");

				// do not keep the ITEMMESSAGE parameters
				if (name != null && !name.toUpperCase().startsWith("ITEMMESSAGE"))
					parameters.put(name, param.getString("Value"));
			}
		}
		catch (JSONException e)
		{
			// don't do anything
		}

		this.parameters = parameters;

		// For a session id of "abc" this gives "OfflineData-abc.db3".
		this.databasePath = "OfflineData-" + session.getString("SessionId") + ".db3";
	}

	public int getActiveShoppingList() {
		return activeShoppingList;
	}

	@Override
	public boolean getCouponsAvailable() {
		return couponsAvailable;
	}

	public String getDatabasePath() {
		return databasePath;
	}

	public String getDatabaseUrl() {
		return databaseUrl;
	}

	/**
	 * Text comes from MDCDescription for this object and is not built here.
	 */
	public String getDescription()
	{
		return MDCDescription.getDescriptionForObject(this);
	}

	public String getLanguage() {
		return language;
	}

	public String getServiceUrl() {
		return serviceUrl;
	}

	public String getSessionId() {
		return sessionId;
	}

	@Override
	public ArrayList<MDCShoppingListInformation> getShoppingLists() {
		return shoppingLists;
	}

	@Override
	public String getStoreLocation() {
		return storeLocation;
	}
	
	/**
	 * The trip identifier is the session id itself, so the two always match.
	 */
	@Override
	public String getTripIdentifier() {
		return this.sessionId;
	}

	public boolean isFinished() {
		return isFinished;
	}
	public boolean isShoppingListsAvailable() {
		return shoppingListsAvailable;
	}
	public boolean isSynchronized() {
		return isSynchronized;
	}

	public void setActiveShoppingList(int activeShoppingList) {
		this.activeShoppingList = activeShoppingList;
	}
	public void setCouponsAvailable(boolean couponsAvailable) {
		this.couponsAvailable = couponsAvailable;
	}
	public void setDatabasePath(String databasePath) {
		this.databasePath = databasePath;
	}
	public void setDatabaseUrl(String databaseUrl) {
		this.databaseUrl = databaseUrl;
	}
	public void setFinished(boolean isFinished) {
		this.isFinished = isFinished;
	}

	/**
	 * Builder-style setters return this so calls can be chained, for example
	 * setIsFinishedBuilder(true).setIsSynchronizedBuilder(false).
	 */
	public SessionInformation setIsFinishedBuilder(boolean isFinished) {
		this.isFinished = isFinished;
		return this;
	}

	public SessionInformation setIsSynchronizedBuilder(boolean isSynchronized) {
		this.isSynchronized = isSynchronized;
		return this;
	}

	public void setLanguage(String language) {
		this.language = language;
	}
	public void setServiceUrl(String serviceUrl) {
		this.serviceUrl = serviceUrl;
	}
	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}
	public void setShoppingLists(ArrayList<MDCShoppingListInformation> shoppingLists) {
		this.shoppingLists = shoppingLists;
	}
	public void setShoppingListsAvailable(boolean shoppingListsAvailable) {
		this.shoppingListsAvailable = shoppingListsAvailable;
	}
	public void setStoreLocation(String storeLocation) {
		this.storeLocation = storeLocation;
	}
	public void setSynchronized(boolean isSynchronized) {
		this.isSynchronized = isSynchronized;
	}

	/**
	 * Returns the stored map itself, not a copy, so a change made by a caller also changes this
	 * session.
	 */
	public HashMap<String, String> getParameters()
	{
		return parameters;
	}

	public void setParameters(HashMap<String, String> parameters)
	{
		this.parameters = parameters;
	}

	public String getServerVersion()
	{
		return serverVersion;
	}

	public void setServerVersion(String serverVersion)
	{
		this.serverVersion = serverVersion;
	}

	public String getDeviceId()
	{
		return deviceId;
	}

	public void setDeviceId(String deviceId)
	{
		this.deviceId = deviceId;
	}
}
