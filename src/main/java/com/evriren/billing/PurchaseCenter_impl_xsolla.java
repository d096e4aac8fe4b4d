package com.evriren.billing;

import android.content.Intent;
import android.util.Base64;

import androidx.activity.ComponentActivity;

import com.evriren.AMTActivity;
import com.xsolla.android.payments.XPayments;
import com.xsolla.android.payments.data.AccessToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import app.ads.GsRequests;

public class PurchaseCenter_impl_xsolla implements PurchaseCenter_impl_base 
{	
	/*
	 * Variables & constants
	 * */
	
	public enum Mode
	{
		None,		//Manager is not busy
		
		Purchase,		//Manager is making a purchase procedure
		
		GetProductInfo	//Manager is populating a list of available products
		;
		
		public static Mode[] all()
		{
			return new Mode[]{ None, Purchase, GetProductInfo };
		}
	}
	
	public Mode mode = Mode.None;			//Current mode
	/**
	 * 0 means no session and is rejected by beginSession; -1 makes completeSession and the failure
	 * path of beginSession skip the listener.
	 */
	public long callbackId = 0;			//Callback address of the current session
	public String currentProductId;		//Id of product which is purchasing now
	public String developerPayload;		//Developer payload for purchasing process
	
	/**
	 * These four lists are parallel: index i describes the same product in each.
	 */
	public final ArrayList<String> productIds = new ArrayList<String>();//Cached product's SKUs for returning through purchase listener
	public final ArrayList<String> titles = new ArrayList<String>();	//Cached products' titles for returning through purchase listener
	public final ArrayList<String> prices = new ArrayList<String>();	//Cached products' prices for returning through purchase listener
	public final ArrayList<Boolean> availabilities = new ArrayList<Boolean>();		//Cached products' availabilities for returning through purchase listener
	
	/**
	 * These five lists are parallel, one entry per addPurchaseResult call.
	 */
	public final ArrayList<String> purchaseProductIds = new ArrayList<String>(); 	//Cached SKUs for returning one by one through all purchased products callback;
	public final ArrayList<String> purchasePayloads = new ArrayList<String>(); 	//Cached payloads for returning one by one through all purchased products callback;
	public final ArrayList<byte[]> receipts = new ArrayList<byte[]>();				//Cached receipts for returning one by one through all purchased products callback;
	public final ArrayList<PurchaseState> purchaseStates = new ArrayList<PurchaseState>();			//Cached purchase states for returning one by one through all purchased products callback;
	public final ArrayList<String> signatures = new ArrayList<String>();			//Cached signatures for returning one by one through all purchased products callback;
	
	public PurchaseListener listener = null; 	//PurchaseCenter listener which is set
	
	public long requestId = -1;

	private final static String TAG = "amt_Bil";
	
	/**
	 * Outlives sessions; only queryPurchases clears it. startPurchase looks the sku up here before
	 * requesting a token.
	 */
	public final HashMap<String, ProductInfo> productInfoMap = new HashMap<String, PurchaseCenter_impl_xsolla.ProductInfo>();
	
	/**
	 * Must match the check in onActivityResult.
	 */
	private final static int XSOLLA_TOKEN_REQUEST_CODE = 456654;
	
	public static class ProductInfo
	{
		public String title;
		public String price;
	}
	
	public interface ProductsCallback
	{
		void onProductsLoaded(HashMap<String, ProductInfo> map);
	}
	
	/**
	 * Always invokes the callback, with an empty map when the request failed, so the waiting
	 * session can finish. Each entry must map to a map holding title and price; if one is missing,
	 * the entries parsed before it are still delivered.
	 */
	public static void deliverAvailableItems(ProductsCallback productsCallback, boolean status, Map dataMap, int errorCode, String errorText)
	{
		HashMap<String, ProductInfo> map = new HashMap<String, PurchaseCenter_impl_xsolla.ProductInfo>();
		if(status)
		{
			try {
				for(Map.Entry<String, Object> entry : ((Map<String, Object>)dataMap).entrySet())
				{
					String key = entry.getKey();
					Map<String, Object> item = (Map<String, Object>)entry.getValue();
					ProductInfo info = new ProductInfo();
					info.title = item.get("title").toString();
					info.price = item.get("price").toString();
					map.put(key, info);
				}
			} catch (Exception e) {
				AMTActivity.logAndShowMessage(TAG, "Fail to parse available items! Exception: "+e.getLocalizedMessage());
			}
		}
		else
		{
			AMTActivity.logAndShowMessage(TAG, "Fail to request available items! errorCode: "+errorCode+", errorText: "+errorText);
		}
		
		productsCallback.onProductsLoaded(map);
	}
	
	/*
	 * Local methods
	 * */
	private void completeSession()
	{
		try
		{
		if(callbackId != -1)
		{
			if(mode == Mode.Purchase)
			{
				//Notify to complete listener
				listener.onPurchasesRestored(purchaseProductIds.toArray(new String[0]), purchaseStates.toArray(new PurchaseState[0]),
						purchasePayloads.toArray(new String[0]), receipts.toArray(new byte[][]{}), signatures.toArray(new String[0]), callbackId);
			}
			else if(mode == Mode.GetProductInfo)
			{
				// A null entry would throw on unboxing; the catch below then still lets the caches
				// be cleared.
				boolean[] vals = new boolean[availabilities.size()];
				for(int i = 0; i < availabilities.size(); ++i)
					vals[i] = availabilities.get(i);
				listener.onPurchaseQueried(productIds.toArray(new String[0]), titles.toArray(new String[0]), prices.toArray(new String[0]), vals, callbackId);
			}
		}
		}catch (Exception e)
		{
			e.printStackTrace();
			AMTActivity.logInfo(TAG, "Exception '"+e.getLocalizedMessage()+"' was thrown while call complete listener!");
		}
		
		//Clear caches
		productIds.clear();
		titles.clear();
		prices.clear();
		purchaseProductIds.clear();
		purchaseStates.clear();
		purchasePayloads.clear();
		receipts.clear();
		signatures.clear();
		callbackId = 0;
		currentProductId = null;
		developerPayload = null;
		mode = Mode.None;
	}
	
	/**
	 * Called after the single info fetch; getData false stops a second fetch.
	 */
	public final void resumePurchase(String sku, String devPayload, HashMap<String, ProductInfo> map)
	{
		productInfoMap.putAll(map);
		startPurchase(sku, devPayload, false);
	}
	/**
	 * On success the session stays open until onActivityResult reports the payment outcome; every
	 * failure path records a CANCELED entry and ends the session.
	 */
	public final void onTokenReceived(String sku, boolean status, Map dataMap, int errorCode, String errorText)
	{
		if(status)
		{
			try {
				Map<String, Object> data = (Map<String, Object>)dataMap;
				String token = data.get("token").toString();
				// A missing is_sandbox fails the unboxing and ends in the catch below as error 76.
				boolean isSandbox = (Boolean)data.get("is_sandbox");
				ComponentActivity activity = AMTActivity.getActiveInstance();
				activity.startActivityForResult(XPayments.createIntentBuilder(activity).accessToken(new AccessToken(token)).isSandbox(isSandbox).build(), XSOLLA_TOKEN_REQUEST_CODE);
				return;
			} catch (Exception e) {
				AMTActivity.logAndShowMessage(TAG, "Fail to start purchase for '"+sku+"', exception occured: "+e.getLocalizedMessage());
				listener.onError(76, "Create token exception");
			}
		}
		else
		{
			AMTActivity.logAndShowMessage(TAG, "Fail to request token for product_id: "+sku+"! errorCode: "+errorCode+", errorText: "+errorText);
			listener.onError(77, "Create token network error");
		}
		
		addPurchaseResult(false, "");
		completeSession();
	}
	
	/**
	 * Records one result in the five parallel purchase lists. The receipt is Base64 of
	 * {"invoice":"<invoice>"} only for a purchase with a non-empty invoice; otherwise it is an
	 * empty byte array. Example: invoice 123 gives eyJpbnZvaWNlIjoiMTIzIn0= plus the newline
	 * Base64.DEFAULT appends.
	 */
	public final void addPurchaseResult(boolean pResult, String invoice)
	{
		PurchaseState purchaseState = pResult?PurchaseState.PURCHASED:PurchaseState.CANCELED;
		String outResult = "";
		if(pResult && invoice != null && !invoice.isEmpty())
		{
			outResult = ("{\"invoice\":\""+invoice+"\"}");
			outResult = Base64.encodeToString(outResult.getBytes(), Base64.DEFAULT);
		}
		//Add product info to purchase info list
		purchaseProductIds.add(currentProductId); 	//Cached SKUs
		purchaseStates.add(purchaseState);			//Cached purchase states
		purchasePayloads.add(developerPayload); 	//Cached payloads
		receipts.add(outResult.getBytes());				//Cached receipts
		signatures.add("");							//Cached signatures
	}
	
	/**
	 * Keeps productIds, titles, prices and availabilities aligned by index; HashMap iteration
	 * decides the product order. Availability is always reported as false.
	 */
	public final void storeProductInfo(HashMap<String, ProductInfo> map)
	{
		for(Map.Entry<String, ProductInfo> entry : map.entrySet())
		{
			String key = entry.getKey();
			ProductInfo val = entry.getValue();
			productInfoMap.put(key, val);
			productIds.add(key);
			titles.add(val.title);
			prices.add(val.price);
			availabilities.add(false);
		}
	completeSession();
	}
	
	//------------------------------------------------------------------: local methods
	
	/*
	 * Public interface methods
	 * */
	
	//PurchaseCenter_impl_base.API------------: Get PurchaseCenter_impl_xsolla API
	@Override
	public API getApi() { return API.XSOLLA; }

	//PurchaseCenter_impl_base.API------------: Check if current API is available
	@Override
	public boolean isAvailable()
	{
		return false;
	}
	
	//PurchaseCenter_impl_base.API------------: Check if current API is ready to use
	@Override
	public boolean isReady()
	{
		return false;
	}
	
	//PurchaseCenter_impl_base.API------------: Initialize API
	@Override
	public void initialize(AMTActivity activity)
	{
		
	}
	
	//PurchaseCenter_impl_base.API------------: Destroy all API data if created
	@Override
	public void destroy()
	{
		AMTActivity.logInfo(TAG, "Destroying the manager.");
		mode = Mode.None;
		currentProductId = null;
		developerPayload = null;
		callbackId = 0;
		
		purchaseProductIds.clear(); 	//Cached SKUs for returning one by one through all purchased products callback;
		purchasePayloads.clear();		//Cached payloads for returning one by one through all purchased products callback;
		receipts.clear();				//Cached receipts for returning one by one through all purchased products callback;
		purchaseStates.clear();			//Cached purchase states for returning one by one through all purchased products callback;
		signatures.clear();				//Cached signatures for returning one by one through all purchased products callback;
		// A no-op listener keeps later listener calls from hitting null.
		listener = PurchaseListener.NO_OP;
		requestId = -1;
	}
	
	//PurchaseCenter_impl_base.API------------: Sets the complete listener for all billing operations.
	@Override
	public void setListener(PurchaseListener pListener)
	{
		listener = pListener;
		// Initialization is reported as soon as a listener is set; a null listener throws here.
		listener.onInitializationComplete();
	}
	
	//PurchaseCenter_impl_base.API------------: Check API for initialization complete 
	@Override
	public boolean isInitialized() { return false; }
	
	//PurchaseCenter_impl_base.API------------: Set to use test mode
	@Override
	public boolean setTestMode(boolean val) { return false; }
	
	//PurchaseCenter_impl_base.API------------: Start session for API pre load data
	@Override
	public boolean queryPurchases(String[] skus, String[] itemTypes, long callbackAddress)
	{
		if(!beginSession(Mode.GetProductInfo, 
						 callbackAddress,
						 null, //Current product
						 null)) //Developer payload
			return false;
		
		// Product info from earlier queries is dropped, so later purchases find only the skus this
		// query returns without another fetch.
		productInfoMap.clear();
		
		//Clear caches
		productIds.clear();
		titles.clear();
		prices.clear();
		availabilities.clear();
		
		//Request available products from the server
		if(fetchProductInfo(skus, new ProductsCallback() {
			@Override
			public void onProductsLoaded(HashMap<String, ProductInfo> map)
			{
				storeProductInfo(map);
			}
			}) == false)
			completeSession();
	
		// Reports true even when the fetch could not be sent, since completeSession has then
		// already delivered the empty result.
		return true;
	}
	//PurchaseCenter_impl_base.API------------: Purchase consumables item of current API
	@Override
	public boolean consumePurchase(String pProductId, String pDeveloperPayload, long pCallbackId)
	{
		if(!beginSession(Mode.Purchase, 
						 pCallbackId,
						 pProductId, //Current product
						 pDeveloperPayload)) //Developer payload
			return false;
		
		// getData true allows one product info fetch when the sku is not cached.
		return startPurchase(pProductId, pDeveloperPayload, true);
	}
	
	//PurchaseCenter_impl_base.API------------: Purchase item of current API
	@Override
	public boolean purchaseItem(String pProductId, String pDeveloperPayload, long pCallbackId)
	{
		return false;
	}
	
	//PurchaseCenter_impl_base.API------------: Start subscription check
	@Override
	public boolean checkSubscription(long pCallbackId) 
	{
		return false;
	}
	
	//PurchaseCenter_impl_base.API------------: Start subscription purchase process
	@Override
	public boolean startPurchase(String pName, String pPrice, String pCurrencyCode, long pCallbackId)
	{
		return false;
	}
	
	//PurchaseCenter_impl_base.API------------: Handle Android intent
	@Override
	public void handleIntent(Intent intent)
	{
	}
	
	//PurchaseCenter_impl_base.API------------: Called on Activity.onStop() 
	@Override
	public void onStop()
	{
	}
	
	@Override
	public void onResume()
	{
	}
	
	//PurchaseCenter_impl_base.API------------: Handle result of the Xsolla payment activity
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent)
	{
		// Results arriving with no purchase session open, such as after destroy, are ignored. A
		// status other than the three handled below leaves the session in Purchase mode.
		if(requestCode == XSOLLA_TOKEN_REQUEST_CODE && mode == Mode.Purchase)
		{
			XPayments.Result result = XPayments.Result.fromResultIntent(intent);
			XPayments.Status status = result.getStatus();
			if(status == XPayments.Status.COMPLETED)
			{
				addPurchaseResult(true, result.getInvoiceId());
				completeSession();
			}
			else if(status == XPayments.Status.CANCELLED)
			{
				// Code 73 maps to "Cancelled By User" in getErrorMessage.
				listener.onError(73, "Create token exception");
				addPurchaseResult(false, "");
				completeSession();
			}
			else if(status == XPayments.Status.UNKNOWN)
			{
				AMTActivity.logAndShowMessage(TAG, "Unknown error when purchasing '"+currentProductId+"'");
				listener.onError(72, "PayStation unknown error");
				addPurchaseResult(false, "");
				completeSession();
			}
		}
	}
	
	//PurchaseCenter_impl_base.API------------: Get error message by purchase error code 
	@Override
	public String getErrorMessage(int errorCode)
	{
		if (errorCode == 70)
			return "Xsolla Error: Invalid Param";
		if (errorCode == 71)
			return "Xsolla Error: Invalid State";
		if (errorCode == 72)
			return "Xsolla Error: Unknown";
		if (errorCode == 73)
			return "Xsolla: Cancelled By User";
		if (errorCode == 74)
			return "Xsolla Error: Initiate Payment Invalid Param";
		if (errorCode == 75)
			return "Xsolla Error: Initiate Payment Invalid State";
		if (errorCode == 76)
			return "Xsolla Error: Initiate Payment API";
		if (errorCode == 77)
			return "Xsolla Error: Initiate Payment Network Error";
		return "Xsolla: Invalid Error Code";
	}
	
	//PurchaseCenter_impl_base.API------------: Check API for available data of subscription
	@Override
	public boolean hasPurchase(long pCallbackId) { return false; }
	
	//PurchaseCenter_impl_base.API------------: Check if API is supported on current device
	@Override
	public boolean isSupported() { return false; }
	//------------------------------------------------------------------: PurchaseCenter_impl_base.API
	
	/*
	 * Inside purchase methods
	 * */
	
	//Check if PurchaseCenter manager is busy in another mode
	public boolean isBusy()
	{
		return mode != Mode.None;
	}

	//Start inner purchase session and check params
	public boolean beginSession(Mode pMode, long pCallbackId, String pProduct, String pDeveloperPayload)
	{
		AMTActivity.logInfo(TAG, "Starting session for mode '"+pMode+"'"+(pProduct!=null?" and product '"+pProduct+"'":""));
		boolean _r = true;
		
		if(isBusy())
		{
			listener.onError(71, "System is busy. Mode: "+mode);
			_r = false;
		}
		
		if(pMode != Mode.Purchase && pMode != Mode.GetProductInfo)
		{
			AMTActivity.logInfo(TAG, "Couldn't start session, invalid mode!");
			listener.onError(70, "Invalid mode: "+mode);
			_r = false;
		}
		
		if(pCallbackId == 0)
		{
			listener.onError(70, "Invalid callback address");
			_r = false;
		}
		
		if(pMode == Mode.Purchase)
		{
			// The payload may be empty but not null.
			if(pProduct == null || pProduct.equals("") || pDeveloperPayload == null)
			{
				AMTActivity.logInfo(TAG, "Invalid params for purchasing!");
				listener.onError(70, "Invalid product");
				_r = false;
			}
		}
		
		//Check that an activity exists
		if(AMTActivity.getActiveInstance() == null)
		{
			AMTActivity.logInfo(TAG, "Couldn't continue, activity not exists!");
			listener.onError(71, "Activity not exists");
			_r = false;
		}
		
		//If some error ocured return required response to listener and quit
		if(_r == false)
		{ 
			if(pCallbackId != -1)
			{
				if(pMode == Mode.Purchase)
				{
					if(pProduct != null && pDeveloperPayload != null)
					{
						listener.onPurchasesRestored(new String[] { pProduct }, 
													 new PurchaseState[] {PurchaseState.CANCELED}, //Purchase state 
													 new String[] { pDeveloperPayload }, //Developer payload
													 new byte[][]{new byte[]{}}, //In-app purchase data
													 new String[]{}, //Data signature
													 pCallbackId);
					}
					else
					{
						listener.onPurchasesRestored(new String[0], 
								 new PurchaseState[0], 
								 new String[0], 
								 new byte[][]{}, 
								 new String[]{}, 
								 pCallbackId);
					}
				}
				else if(pMode == Mode.GetProductInfo)
				{
					listener.onPurchaseQueried(new String[0], //Products ids
							new String[0], //Titles
							new String[0], //Prices
							new boolean[0], //Availability
							pCallbackId);
				}
				else
				{
					AMTActivity.logInfo(TAG, "Fail to call callback. Unknown mode: "+pMode);
				}
			}
			else
			{
				AMTActivity.logInfo(TAG, "Fail to call callback. Complete listener does not exists!");
			}
		}
		else
		{
			mode = pMode;
			callbackId = pCallbackId;
			currentProductId = pProduct;
			developerPayload = pDeveloperPayload;
		}
		
		return _r;
	}
	//------------------------------------------------------------------: other
	
	public boolean fetchProductInfo(String[] productIds, final ProductsCallback productsCallback) 
	{
		try {
			StringBuilder products = new StringBuilder();
			products.append("available_items|");
			for(int i = 0; i < productIds.length; ++i)
			{
				if(i > 0)
					products.append(",");
				products.append(productIds[i]);
			}
			GsRequests.requestAsync("/proto_gs_api/xsolla/available_items", products.toString(), -1, new GsRequests.GsCallback() {
				
				@Override
				public void onResult(boolean status, Map dataMap, int errorCode, String errorText) {
					deliverAvailableItems(productsCallback, status, dataMap, errorCode, errorText);
				}
			});
		} catch (Exception e) {
			AMTActivity.logAndShowMessage(TAG, "Fail to request product info, exception occured: "+e.getLocalizedMessage());
			return false;
		}
		
		return true;
	}

	/**
	 * Returns true even when the purchase fails, because failures are already reported through the
	 * listener and completeSession. When the product is not cached and getData is true, its info
	 * is fetched once and resumePurchase re-enters with getData false, so a product the server
	 * does not return fails instead of being fetched again.
	 */
	public boolean startPurchase(String sku, String devPayload, final boolean getData) {
		try
		{
			ProductInfo info = productInfoMap.get(sku);
			if(info == null)
			{
				if(!getData || !fetchProductInfo(new String[]{sku}, new ProductsCallback()
				{
					@Override
					public void onProductsLoaded(HashMap<String, ProductInfo> map)
					{
						resumePurchase(sku, devPayload, map);
					}
				}))
				{
					AMTActivity.logAndShowMessage(TAG, "Fail to start purchase for '"+sku+"', info not found!");
					listener.onError(70, "Unknown product: "+sku);
					addPurchaseResult(false, "");
					completeSession();
				}
				return true;
			}
			
		    // The request queue is created on the first purchase and reused until destroy resets
		    // requestId to -1.
		    if(requestId == -1)
		    {
		    	requestId = GsRequests.createQueue(3, false, 30, 1, false);
		    }
		    	
	    	GsRequests.requestAsync("/proto_gs_api/xsolla/get_token", "product_id|"+sku+"|language|ru|back_to_game_button_url|app://xpayment."+
	    					AMTActivity.getActiveInstance().getApplicationContext().getPackageName(), requestId, new GsRequests.GsCallback() {
		    		@Override
		    		public void onResult(boolean status, Map dataMap, int errorCode, String errorText) {
		    		onTokenReceived(sku, status, dataMap, errorCode, errorText);
		    	}
		    });
		} catch (Exception e) {
			// Also covers getActiveInstance returning null, whose dereference throws here.
			AMTActivity.logInfo(TAG, "Fail to start purchase for '"+sku+"', exception occured: "+e.getLocalizedMessage());
			listener.onError(72, "Create token exception");
			addPurchaseResult(false, "");
			completeSession();
		}

		return true;
	  }
}
