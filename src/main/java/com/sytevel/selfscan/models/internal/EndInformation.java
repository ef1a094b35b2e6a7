/*
 * Holds shopping lists and string parameters and turns them into one JSON object. toJSONObject
 * writes a ShoppingList array built from each list's own toJSONObject and a ParameterInformation
 * array of objects with Name and Value keys.
 */
package com.sytevel.selfscan.models.internal;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EndInformation
{
	/**
	 * The public parameter names and True/False texts are plain strings, so a boolean parameter
	 * goes into the map as one of these texts.
	 */
	public static String TRUE_VALUE = "True";
	public static String FALSE_VALUE = "False";
	public static String PARAMETER_REQUEST_FOR_SUPPORT_UNSCANNED_ITEMS = "RequestForSupportUnscannedItems";
	public static String PARAMETER_KEEPSESSION = "KeepSession";
	public static String PARAMETER_ALREADYPAYED = "AlreadyPayed";

	private ArrayList<ShoppingListInformation> mShoppingLists;
	private HashMap<String, String> mParameterInformation;

	/**
	 * Shopping lists start null, which toJSONObject writes as an empty array. The parameter map is
	 * kept as given and must not be null when serialised, since its entry set is iterated
	 * directly.
	 */
	public EndInformation(HashMap<String, String> parameterInformation)
	{
		mParameterInformation = parameterInformation;
	}
	
	public ArrayList<ShoppingListInformation> getShoppingList()
	{
		return mShoppingLists;
	}

	public void setShoppingList(ArrayList<ShoppingListInformation> shoppingLists)
	{
		mShoppingLists = shoppingLists;
	}

	public HashMap<String, String> getParameterInformation()
	{
		return mParameterInformation;
	}

	public void setParameterInformation(HashMap<String, String> parameterInformation)
	{
		mParameterInformation = parameterInformation;
	}

	public JSONObject toJSONObject()
	{
		try
		{
			JSONObject endInfo = new JSONObject();

			JSONArray shoppingListArray = new JSONArray();

			if(mShoppingLists != null)
			{
				for (ShoppingListInformation shoppingList : mShoppingLists)
				{
					shoppingListArray.put(shoppingList.toJSONObject());
				}
			}

			endInfo.put("ShoppingList", shoppingListArray);

			JSONArray parameterInfoArray = new JSONArray();

			// Entries come out in the map's iteration order, not insertion order; each one becomes
			// an object such as Name KeepSession, Value True.
			Iterator it = mParameterInformation.entrySet().iterator();
			while (it.hasNext())
			{
				Map.Entry mapEntry = (Map.Entry) it.next();

				JSONObject parameterInfo = new JSONObject();

				parameterInfo.put("Name", (String) mapEntry.getKey());
				parameterInfo.put("Value", (String) mapEntry.getValue());

				parameterInfoArray.put(parameterInfo);
			}

			endInfo.put("ParameterInformation", parameterInfoArray);

			return endInfo;
		}
		catch(JSONException e)
		{
			// A JSONException while building yields null instead of a partial object, so callers
			// must check the result.
			return null;
		}
	}
}
