/*
 * Implements the purchase center on the Play Billing client. An inner BillingConnector holds the
 * client and queues callbacks until a connection attempt answers. One session runs at a time, its
 * kind kept in mode: purchase, restore, product info or collect forgotten. Each session entry
 * calls beginSession to validate input and store the callback address. Asynchronous replies then
 * append to parallel result lists through addPurchaseResult or ProductDetailsHandler, and
 * completeCallback hands those lists to the listener and resets the session state. Consuming and
 * acknowledging run outside sessions and report through onPurchaseSuccess.
 */
package com.evriren.billing;

import android.content.Intent;
import android.net.Uri;
import android.util.Base64;
import android.widget.Toast;

import com.evriren.AMTRoot;
import com.evriren.AMTActivity;
import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.google.common.collect.ImmutableList;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

// Google Play Billing implementation of the purchase center (in-app items and subscriptions).
public class PurchaseCenter_impl_google implements PurchaseCenter_impl_base
{
	//region Constants
	//
	private static final String TAG = "amt_Bil";
	/**
	 * Base64 output never contains this character, so a receipt can be split back into its parts.
	 */
	private static final String RECEIPT_SEPARATOR = "|";
	//endregion
	
	//region Variables
	//
	public final boolean enabled;							// Allows subscription features when the billing client supports them.
	/**
	 * Only path to the BillingClient; the client itself is created in setListener and replaced
	 * there on each call.
	 */
	public final BillingConnector connector = new BillingConnector();
	/**
	 * Created lazily by consumeAsync; tokens are only ever added, so each purchase token is
	 * scheduled at most once per instance.
	 */
	public Set<String> consumingTokens = null;
	/**
	 * Cache of product details filled by ProductDetailsHandler and onProductDetailsForPurchase,
	 * deduplicated by product id; read by isSubscription and the purchase flow.
	 */
	public List<ProductDetails> productDetailsList = new ArrayList<>();
	/**
	 * Cache of the older SkuDetails type, used to add details JSON to receipts and to decide when
	 * a SKU refresh is needed.
	 */
	public List<SkuDetails> skuDetailsList = new ArrayList<>();
	
	public boolean subscriptionsSupported = false;			// Flag denoting whether subscriptions are supported.
	public boolean subscriptionsUpdateSupported = false;	// Flag denoting whether subscription updates are supported.
	
	// Operation of the current session
	public enum Mode
	{
		None,
		Purchase,
		Restore,
		GetProductInfo,
		CollectForgotten;
		
		/**
		 * Returns a new array on each call, in declaration order.
		 */
		public static Mode[] getAllModes() {
			return new Mode[] { 
					None,
					Purchase,
					Restore,
					GetProductInfo,
					CollectForgotten
			};
		}
	}

	/**
	 * None means idle; isBusy tests it and completeCallback sets it back to None.
	 */
	public Mode mode = Mode.None;							// Denotes which function was called from user side
	/**
	 * Zero when no session is open; completeCallback skips delivery only for -1.
	 */
	public long callbackAddress = 0;						// Address of java callback for returning the result
	public final ArrayList<String> productIds = new ArrayList<>();	// List of all products which been added during Get Products Info function
	public final ArrayList<String> productTitles = new ArrayList<>();// List of all products titles which been added during Get Products Info function (running in sync)
	public final ArrayList<String> productPrices = new ArrayList<>();// List of all products prices which been added during Get Products Info function (running in sync)
	/**
	 * True only for a subscription product with a purchased purchase found, not for every
	 * subscription product.
	 */
	public final ArrayList<Boolean> productIsSubscription = new ArrayList<>();// Whether each product is a purchased subscription (running in sync)
	/**
	 * Outlives sessions: completeCallback does not clear it, addPurchaseResult removes an id once
	 * it is purchased, and launchBillingFlowForProduct reads it to set isPending.
	 */
	public final ArrayList<String> pendingProducts = new ArrayList<>();	// Ids of products whose purchase is pending
	
	public String currentProduct = null;					// Current purchasing product. Used for check "pending" state in Google response purposes.
	/**
	 * Set when a purchase flow starts; onPurchasesUpdated2 reads it to report an ERROR response as
	 * pending.
	 */
	public boolean isPending = false;						// Flag denoting whether current purchase under pending state or not
	public boolean subscriptionPurchase = false;
	
	/**
	 * Not cleared by completeCallback; only checkSubscription and destroy empty it.
	 */
	public final ArrayList<Purchase> forgottenPurchases = new ArrayList<>();		// Purchased items found while requesting product info, returned by checkSubscription
	public final ArrayList<String> purchaseProductIds = new ArrayList<>();		// Product ids of the current session results
	public final ArrayList<String> purchaseTokens = new ArrayList<>();			// Tokens of the current session results (running in sync)
	public final ArrayList<byte[]> purchaseReceipts = new ArrayList<>();			// Receipts of the current session results (running in sync)
	public final ArrayList<PurchaseState> purchaseStates = new ArrayList<>();			// Purchase states of the current session results (running in sync)
	public final ArrayList<String> purchaseDetailsJson = new ArrayList<>();		// Receipts with encoded SkuDetails of the current session results (running in sync)
	
	/**
	 * Stays null until setListener; destroy puts PurchaseListener.NO_OP in its place rather than
	 * null.
	 */
	public PurchaseListener listener = null;				// Listener to notify user for every puchase/product operation.
	//endregion
	
	//region Callback
	//
	public interface ListCallback<T> 
	{ 
		void onListReady(List<T> list); 
	}
	//endregion
	
	//region Initialization and Termination
	//
	/**
	 * Constructor of this class.
	 * 
	 * @param enabled : Whether subscription features may be enabled
	 */
	public PurchaseCenter_impl_google(boolean enabled) {
		this.enabled = enabled;
	}
	
	@Override public void initialize(AMTActivity activity) {}

	@Override
	public void setListener(PurchaseListener listener)
	{
		this.listener = listener;
		
		try
		{
			// Pending purchases are enabled, and every purchase update from the client goes to
			// onPurchasesUpdated2.
			BillingClient client = BillingClient.newBuilder(AMTActivity.getActiveInstance())
				        .enablePendingPurchases()
				        .setListener((billingResult, purchases) -> onPurchasesUpdated2(billingResult, purchases))
				        .build();
			// initialize drops any earlier client first; a null callback means nothing waits on
			// this connection attempt.
			connector.initialize(client, null);
		}
		catch (Exception e)
		{
			AMTActivity.logInfo(TAG, "Exception was thrown while setting up In-app Billing: " + e.getLocalizedMessage());
			AMTRoot.showMessageBox("Warning", "Purchasing not supported", 0);
		}
		
		// Runs even when setup threw, so the caller hears that initialization finished in both
		// cases.
		this.listener.onInitializationComplete();
	}
	
	@Override
	public void destroy()
	{
		AMTActivity.logInfo(TAG, "Destroying the manager.");
		// Queued connection callbacks are discarded and never invoked.
		connector.disconnect();
		mode = Mode.None;
		currentProduct = null;
		callbackAddress = 0;
		forgottenPurchases.clear();
		purchaseProductIds.clear();
		purchaseTokens.clear();
		purchaseReceipts.clear();
		purchaseStates.clear();
		purchaseDetailsJson.clear();
		listener = PurchaseListener.NO_OP;
	}
	//endregion

	//region Method Responders
	//
	@Override public void handleIntent(Intent intent) {}
	@Override public void onResume() {}
	@Override public void onStop() {}
	@Override public void onActivityResult(int requestCode, int resultCode, Intent data) {}
		

	//region Check Methods
	//
	/**
	 *  Always false: 'checkSubscription' (collect forgotten purchases) and 'purchaseItem' (consume)
	 *  have to be called explicitly
	 */
	@Override public boolean setTestMode(boolean sound) { return false; }
	
	// Subscriptions support is a separate feature.
	@Override public boolean isSupported() { return subscriptionsUpdateSupported; }

	// Subscriptions support is a separate feature.
	@Override public boolean isAvailable() { return subscriptionsSupported; }
	
	// For Google it's always false
	@Override public boolean isReady() { return false; }
	
	// For Google it's always default
	@Override public API getApi() { return API.DEFAULT; }
	//endregion
	
	/**
	 * Returns the purchased items found during product info requests.
	 * Result will be in complete listener.
	 */
	@Override
	public boolean checkSubscription(long completeCallback)
	{
		// Each forgotten purchase is reported as purchased in a CollectForgotten session, and the
		// list is emptied after delivery.
		if (!beginSession(Mode.CollectForgotten, completeCallback, null, null)) {
			return false;
		}
		
		try
		{
			// Collect all forgotten purchases
			for (int i = 0; i < forgottenPurchases.size(); i++)
				addPurchaseResult(true, forgottenPurchases.get(i));
						
			completeCallback();
			// Cleared only after a delivery without exception; if an exception is thrown, the
			// purchases stay and are reported again on the next call.
			forgottenPurchases.clear();
		}
		catch (Exception e) 
		{
			AMTActivity.logInfo(TAG, "Fail to collect forgotten purchases, exception occurred: " + e.getLocalizedMessage());
			completeCallback();
		}
		
		return true;
	}
	
	/**
	 * Consumes a purchased item or acknowledges a purchased subscription.
	 * 
	 * @param productId		Id of the product ready to be consumed
	 * @param callbackAddress 	Address of a callback for finish is successful or not
	 */
	@Override
	public boolean purchaseItem(String productId, String token, long callbackAddress)
	{
		// Errors are only recorded here; the hasError check below decides. No session is opened,
		// so consuming can overlap a running session.
		if (callbackAddress == 0) {
			listener.onError(21, "Finish callback address is invalid");
		}
		
		if (AMTActivity.getActiveInstance() == null) {
			listener.onError(21, "Activity not exists");
		}
		
		if (listener.hasError()) {
			listener.onPurchaseSuccess(productId, false, token, callbackAddress);
			return false;
		}
		
		try 
		{
			AMTActivity.logInfo(TAG, "Consuming start for product: '" + productId);
			// Fetches both in-app and subscription purchases, then consumeMatchingPurchase acts on
			// the first purchased one with this id.
			queryInappPurchases(list -> consumeMatchingPurchase(productId, token, callbackAddress, list));
		} 
		catch (Exception e) 
		{ 
			AMTActivity.logInfo(TAG, "Fail to consume product '" + productId + "', exception occured: " + e.getLocalizedMessage());
			AMTActivity.logInfo(TAG, "Fail to consume product " + productId);
			listener.onPurchaseSuccess(productId, false, token, callbackAddress);
			return false;
		}
		
		return true;
	}
	
	/**
	 * Method called by user to purchase a product
	 * Result will be in complete listener
	 * 
	 * @param productId 		Id of the product ready to be purchased
	 * @param completeCallback	Address of complete listener to know the output.
	 */
	@Override
	public boolean consumePurchase(String productId, String token, long completeCallback)
	{
		// Starts an in-app purchase flow; the empty old SKU means no old-SKU list is built.
		return startPurchase(productId, token, "", completeCallback, false);
	}
	
	/**
	 * Method called by user to subscribe for a product
	 * Result will be in complete listener
	 * 
	 * @param productId 		Id of the product ready to be purchased
	 * @completeCallback 		Address of complete listener to know the output.
	 * @returns					True means the result will be announced via complete callback otherwise it won't be called
	 */
	@Override
	public boolean startPurchase(String productId, String token, String offerToken, long completeCallback)
	{
		// The offer token travels as the oldSku argument and becomes a one-element list when it is
		// not empty.
		return startPurchase(productId, token, offerToken, completeCallback, true);
	}
	
	/**
	 * Method called by user to restore all purchases
	 * Result will be in complete listener
	 * 
	 * @completeCallback 		Address of complete listener to know the output.
	 * @returns					True means the result will be announced via complete callback otherwise it won't be called
	 */
	@Override 
	public boolean hasPurchase(long completeCallback)
	{
		// In a Restore session addPurchaseResult reports purchased items as RESTORED instead of
		// PURCHASED.
		if (!beginSession(Mode.Restore, completeCallback, null, null)) {
			return false;
		}
		
		try 
		{ 
			queryInappPurchases(list -> applyRestoredPurchases(list)); 
		} 
		catch (Exception e) 
		{ 
			AMTActivity.logInfo(TAG, "Fail to restore purchases, exception occured: " + e.getLocalizedMessage());
			completeCallback();
		}
			
		return true;
	}
	
	/**
	 * Method called by user to request information about products
	 * Result will be in complete listener
	 * @productIds			Array of all products we want to get attributes from
	 * @completeCallback 	Address of complete listener to know the output.
	 */
	@Override
	public boolean queryPurchases(String[] inappSkuIds, String[] subsSkuIds, long completeCallback)
	{
		if (!beginSession(Mode.GetProductInfo, completeCallback, null, null))
			return false;

		// Chain: in-app details, then subscription details, then completeCallback; each step
		// reconnects as needed.
		connector.ensureConnected("requestProductInfo", c -> queryInappDetails(inappSkuIds, subsSkuIds, c));

		return true;
	}
	//endregion
	
	//region Helper Methods
	//
	@Override
	public String getErrorMessage(int errorId) 
	{
		// Ids 21 to 27 are the ones this class passes to onError; any other id gets the fallback
		// text.
		if (errorId == 21)
			return "Google Error: Invalid Param";
		
		if (errorId == 22)
			return "Google Error: Invalid State";
		
		if (errorId == 23)
			return "Google Error: Unknown";
				
		if (errorId == 24)
			return "Google: Service Not Connected";
				
		if (errorId == 25)
			return "Google: Service Unavailable";
				
		if (errorId == 26)
			return "Google: Purchase Is Pending";
				
		if (errorId == 27)
			return "Google: Cancelled By User";
		
		return "Google: Invalid Error Code";
	}
	//endregion
		
	//region Billing Events Handler
	//
	/**
	 * Helper class for managing connection of Google Play inventory.
	 * Notifies subscribers when it connects, disconnects or can not connect.
	 */
	public class BillingConnector {
		
		//region Variables and Subscribers
		//
		public BillingClient billingClient;
		/**
		 * Set only by the setup reply and cleared on disconnect; ensureConnected trusts it without
		 * asking the client.
		 */
		public boolean connected;
		/**
		 * Callers waiting on the current attempt; each is invoked once, with the client or null,
		 * and then removed.
		 */
		public final List<ClientCallback> pendingCallbacks = new ArrayList<>();
		//endregion

		//region Methods
		//
		public void initialize(BillingClient client, ClientCallback listener) {
			// The old client is ended first so its queued callbacks cannot fire against the new
			// one.
			disconnect();
			billingClient = client;
			connect(listener, "init");
		}

		public final void connect(ClientCallback listener, String source) {
			AMTActivity.logInfo(TAG, "Start connecting service: " + source);

			// With no client, error 25 is reported and the callback gets null at once so the
			// caller's chain can still finish.
			if (billingClient == null) {
				if (PurchaseCenter_impl_google.this.listener != null) {
					PurchaseCenter_impl_google.this.listener.onError(25, "source: " + source);
				}
				if (listener != null) {
					listener.onClientReady(null);
				}
				return;
			}

			if (listener != null) {
				pendingCallbacks.add(listener);
			}

			// If an attempt is already running, the new callback waits in the queue for that
			// attempt's reply.
			if (billingClient.getConnectionState() == BillingClient.ConnectionState.CONNECTING) {
				return;
			}

			// Connecting with the billing gateway
			billingClient.startConnection(new BillingClientStateListener() {
				@Override
				public void onBillingSetupFinished(BillingResult billingResult) {
					int responseCode = billingResult.getResponseCode();
					AMTActivity.logInfo(TAG, "onBillingSetupFinished() Response code: " + responseCode);

					// Also requires a non-null client, because disconnect may have cleared it
					// before the reply came.
					connected = responseCode == BillingClient.BillingResponseCode.OK && billingClient != null;
					if (connected) {
						// Both subscription flags need the enabled flag and the client's feature
						// support; they are recomputed only on a successful connection.
						setSubscriptionsSupported(PurchaseCenter_impl_google.this, isEnabled(getOuterCenter()) && billingClient.isFeatureSupported(BillingClient.FeatureType.SUBSCRIPTIONS).getResponseCode() == BillingClient.BillingResponseCode.OK);
						setSubscriptionsUpdateSupported(PurchaseCenter_impl_google.this, isEnabled(getOuterCenter()) && billingClient.isFeatureSupported(BillingClient.FeatureType.SUBSCRIPTIONS_UPDATE).getResponseCode() == BillingClient.BillingResponseCode.OK);
					} else if (PurchaseCenter_impl_google.getListener(getOuterCenter()) != null) {
						// BILLING_UNAVAILABLE maps to 25 (service unavailable); every other
						// failure maps to 24 (not connected).
						int serviceError = responseCode == BillingClient.BillingResponseCode.BILLING_UNAVAILABLE
								? 25
								: 24;
						PurchaseCenter_impl_google.getListener(PurchaseCenter_impl_google.this).onError(serviceError, "source: " + source + ", code: " + responseCode);
					}

					// Copied and cleared before invoking, so a callback that calls ensureConnected
					// again joins a fresh queue rather than the list being iterated.
					List<ClientCallback> pending = new ArrayList<>(pendingCallbacks);
					pendingCallbacks.clear();
					for (ClientCallback cb : pending) {
						cb.onClientReady(connected ? billingClient : null);
					}
				}

				@Override
				public void onBillingServiceDisconnected() {
					AMTActivity.logInfo(TAG, "onBillingServiceDisconnected()");
					connected = false;

					// Waiters fail only when some are queued; a drop while idle just clears the
					// flag, so the next ensureConnected reconnects.
					if (!pendingCallbacks.isEmpty()) {
						List<ClientCallback> pending = new ArrayList<>(pendingCallbacks);
						pendingCallbacks.clear();

						if (PurchaseCenter_impl_google.getListener(PurchaseCenter_impl_google.this) != null) {
							PurchaseCenter_impl_google.getListener(PurchaseCenter_impl_google.this).onError(24, "onBillingServiceDisconnected");
						}

						for (ClientCallback cb : pending) {
							cb.onClientReady(null);
						}
					}
				}
			});
		}

		final PurchaseCenter_impl_google getOuterCenter() {
			return PurchaseCenter_impl_google.this;
		}

		public void ensureConnected(String source, ClientCallback onReady) {
			// When connected, the callback runs synchronously before ensureConnected returns.
			if (connected) {
				if (onReady != null) {
					onReady.onClientReady(billingClient);
				}
			} else {
				connect(onReady, source);
			}
		}

		/**
		 * After this, connect reports error 25 until initialize supplies a new client.
		 */
		public void disconnect() {
			connected = false;
			pendingCallbacks.clear();
			if (billingClient != null) {
				billingClient.endConnection();
				billingClient = null;
			}
		}
		//endregion
	}

	/**
	 * Receives null when no connection could be made; each callback in this class and in
	 * ProductDetailsHandler checks for null.
	 */
	public interface ClientCallback {
		void onClientReady(BillingClient client);
	}

	public final void queryPurchasesWithSubs(ListCallback<Purchase> callback, List<Purchase> inappPurchases) {
		// Second half of queryInappPurchases: subscription purchases are fetched after the in-app
		// ones and both are merged.
		queryPurchases(BillingClient.ProductType.SUBS, subsPurchases -> mergeAndDeliver(inappPurchases, callback, subsPurchases));
	}

	/**
	 * Each refresh flag allows one refetch; the retry paths switch off the flag they used, so a
	 * purchase triggers at most one SKU-details and one product-details query.
	 */
	public void launchPurchaseFlow(String skuId,
									String productType,
									List<String> oldSkus,
									boolean refreshBillingIfNeeded,
									boolean refreshSkuIfNeeded) {
		AMTActivity.logInfo(TAG, "initiatePurchaseFlow()");
		connector.ensureConnected("_initiatePurchaseFlow", billingClient ->
				launchBillingFlowForProduct(skuId, refreshSkuIfNeeded, productType, oldSkus, refreshBillingIfNeeded, billingClient));
	}

	public boolean startPurchase(String productId, String token, String oldSku, long completeCallback, boolean subscription)
	{
		if (!beginSession(Mode.Purchase, completeCallback, productId, token)) {
			return false;
		}

		try
		{
			// Recorded for the session; completeCallback resets it.
			subscriptionPurchase = subscription;
			if (subscription) {
				launchPurchaseFlow(productId, BillingClient.ProductType.SUBS,
						oldSku != null && oldSku.length() > 0 ? new ArrayList<>(Collections.singletonList(oldSku)) : null,
						true, true);
			} else {
				launchPurchaseFlow(productId, BillingClient.ProductType.INAPP, null, true, true);
			}
		}
		catch (Exception e)
		{
			AMTActivity.logInfo(TAG, "Fail to start purchase for '" + productId + "', exception occured: " + e.getLocalizedMessage());
			completeCallback();
		}

		return true;
	}

	/**
	 * Receives every purchase update from the client. Each branch records results and
	 * completeCallback then ends the session, except ITEM_ALREADY_OWNED, which leaves completion
	 * to applyOwnedPurchases.
	 */
	public final void onPurchasesUpdated2(BillingResult billingResult, List<Purchase> purchases)
	{
		try
		{
			// To be safe, we check for null purchases list also.
			int responseCode = billingResult.getResponseCode();
			// Each purchase in the list adds one result entry; a pending one adds a CANCELED entry
			// and raises error 26.
			if (responseCode == BillingClient.BillingResponseCode.OK && purchases != null)
			{
				AMTActivity.logInfo(TAG, "onPurchasesUpdated() - all is OK");
				for (Purchase purchase : purchases)
				{
					int state = purchase.getPurchaseState();
					if(state == Purchase.PurchaseState.PENDING)
					{
						listener.onError(26, null);
						// Remember the pending product so a later error for it is reported as pending
						if (!purchase.getProducts().isEmpty()) {
							// Only the first product id of a pending purchase is remembered.
							String productId = purchase.getProducts().get(0);
							if (!pendingProducts.contains(productId))
								pendingProducts.add(productId);
						}
					}
					addPurchaseResult(state == Purchase.PurchaseState.PURCHASED, purchase);
				}
			}
			else if (responseCode == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED)
			{				
				// The item is already owned, so apply all purchased items instead.
				AMTActivity.logInfo(TAG, "onPurchasesUpdated() - already owned - try to apply all purchased items...");
				queryInappPurchases(list -> applyOwnedPurchases(list));
				return;
			}
			else if (responseCode == BillingClient.BillingResponseCode.USER_CANCELED)
			{
				listener.onError(27, "Purchasing item: " + (currentProduct != null ? currentProduct : "null"));
				// With no purchase, one CANCELED entry is recorded under currentProduct.
				addPurchaseResult(false, null);
			}
			else
			{
				int errorId = 0;
				AMTActivity.logInfo(TAG, "onPurchasesUpdated() got unknown response: " + responseCode);
				// An ERROR reply for a product known to be pending at launch is reported as 26.
				// Otherwise SERVICE_UNAVAILABLE or SERVICE_DISCONNECTED give 25, and any other
				// code gives 23.
				if((responseCode == BillingClient.BillingResponseCode.ERROR) && isPending)
				{
					errorId = 26;
					listener.onError(errorId, "Purchasing item: " + (currentProduct != null ? currentProduct : "null"));
				}
				else
				{
					errorId = 23;
					if((responseCode == BillingClient.BillingResponseCode.SERVICE_UNAVAILABLE) || (responseCode == BillingClient.BillingResponseCode.SERVICE_DISCONNECTED))
						errorId = 25;
					
					listener.onError(errorId, "Google response code: " + responseCode);
				}
				
				addPurchaseResult(false, null);
			}			
		} 
		catch (Exception e) 
		{
			// The exception is swallowed so that the completion below still runs and the session
			// is not left busy.
			AMTActivity.logInfo(TAG, "Exception '" + e.getLocalizedMessage() + "' was thrown while call onPurchasesUpdated!");
		}
		
		// With no session open (mode None), nothing is delivered, but the result lists are still
		// cleared.
		completeCallback();
	}

	public final void queryInappDetails(String[] inappSkuIds, String[] subsSkuIds, BillingClient client) {
		if (client == null) {
			// A null client ends the product-info session with whatever the lists hold.
			completeCallback();
			return;
		}

		// If this feature check does not return OK, the session completes without requesting any
		// product details.
		if (client.isFeatureSupported("fff").getResponseCode() != BillingClient.BillingResponseCode.OK) {
			completeCallback();
			return;
		}

		List<QueryProductDetailsParams.Product> inappList = new ArrayList<>(inappSkuIds.length);
		for (String productId : inappSkuIds) {
			inappList.add(QueryProductDetailsParams.Product.newBuilder()
					.setProductId(productId)
					.setProductType(BillingClient.ProductType.INAPP)
					.build());
		}

		QueryProductDetailsParams inappParams = QueryProductDetailsParams.newBuilder()
				.setProductList(inappList)
				.build();

		// onDone leads to the subscription step, so subscription products are appended after
		// in-app ones in the same lists.
		client.queryProductDetailsAsync(inappParams, new ProductDetailsHandler(this, BillingClient.ProductType.INAPP, () -> requestSubsDetails(subsSkuIds)));
	}

	public final void requestSubsDetails(String[] subsSkuIds) {
		// An empty subscription array finishes the session right after the in-app step.
		if (subsSkuIds.length > 0) {
			connector.ensureConnected("requestProductInfo2", client -> queryProductDetailsSubs(subsSkuIds, client));
		}
		else
			completeCallback();
	}

	public final void queryProductDetailsSubs(String[] subsSkuIds, BillingClient client) {
		if (client == null) {
			completeCallback();
			return;
		}

		List<QueryProductDetailsParams.Product> subsList = new ArrayList<>(subsSkuIds.length);
		for (String productId : subsSkuIds) {
			subsList.add(QueryProductDetailsParams.Product.newBuilder()
					.setProductId(productId)
					.setProductType(BillingClient.ProductType.SUBS)
					.build());
		}

		QueryProductDetailsParams subsParams = QueryProductDetailsParams.newBuilder()
				.setProductList(subsList)
				.build();

		client.queryProductDetailsAsync(subsParams, new ProductDetailsHandler(this, BillingClient.ProductType.SUBS, this::completeCallback));
	}

	/**
	 * Validates a new session and records every problem rather than stopping at the first, so the
	 * listener may get several onError calls. On failure it still sends an empty or cancelled
	 * result so the caller's callback fires. It returns true only after writing the session state.
	 */
	public boolean beginSession(Mode requestedMode, long completeCallback, String productId, String token) {
		AMTActivity.logInfo(TAG, "Starting session for mode '" + requestedMode + "'" + (productId != null ? " and product '" + productId + "'" : ""));
		boolean errorsHappened = false;
		if (isBusy()) {
			listener.onError(22, "System is busy. Mode: " + mode);
			errorsHappened = true;
		}

		// Mode.None is the only value rejected here.
		if (!(requestedMode == Mode.Purchase || requestedMode == Mode.Restore
				|| requestedMode == Mode.GetProductInfo || requestedMode == Mode.CollectForgotten)) {
			AMTActivity.logInfo(TAG, "Couldn't start session, invalid mode!");
			listener.onError(21, "Invalid mode: " + mode);
			errorsHappened = true;
		}

		if (completeCallback == 0) {
			listener.onError(21, "Invalid callback address");
			errorsHappened = true;
		}

		// A purchase needs a non-empty product id and a non-null token.
		if (requestedMode == Mode.Purchase && (productId == null || productId.equals("") || token == null)) {
			AMTActivity.logInfo(TAG, "Invalid params for purchasing!");
			listener.onError(21, "Invalid product");
			errorsHappened = true;
		}

		if (AMTActivity.getActiveInstance() == null) {
			AMTActivity.logInfo(TAG, "Couldn't continue, activity not exists!");
			listener.onError(22, "Activity not exists");
			errorsHappened = true;
		}

		if (errorsHappened) {
			// Any address except -1, including 0, still receives the failure result.
			if (completeCallback != -1) {
				if (requestedMode == Mode.Purchase) {
					// For example, a purchase of "gold" with token "t" rejected as busy reports
					// one CANCELED entry for "gold" with an empty receipt and no details strings.
					if (productId != null && token != null) {
						listener.onPurchasesRestored(new String[] {productId},
								new PurchaseState[] {PurchaseState.CANCELED},
								new String[] {token}, new byte[][] {new byte[0]}, new String[0], completeCallback);
					} else {
						listener.onPurchasesRestored(new String[0], new PurchaseState[0],
								new String[0], new byte[0][], new String[0], completeCallback);
					}
				} else if (requestedMode == Mode.CollectForgotten || requestedMode == Mode.Restore) {
					listener.onPurchasesRestored(new String[0], new PurchaseState[0],
							new String[0], new byte[0][], new String[0], completeCallback);
				} else if (requestedMode == Mode.GetProductInfo) {
					listener.onPurchaseQueried(new String[0], new String[0], new String[0], new boolean[0], completeCallback);
				} else {
					AMTActivity.logInfo(TAG, "Fail to call callback. Unknown mode: " + requestedMode);
				}
			} else {
				AMTActivity.logInfo(TAG, "Fail to call callback. Complete listener does not exists!");
			}

			return false;
		}

		// Written only after every check passes; completeCallback resets these together with the
		// result lists.
		mode = requestedMode;
		callbackAddress = completeCallback;
		currentProduct = productId;

		return true;
	}

	// Queries in-app purchases and subscriptions and delivers them together
	public void queryInappPurchases(ListCallback<Purchase> callback) {
		// In-app purchases are fetched first, then subscriptions, and the callback receives both
		// in that order.
		queryPurchases(BillingClient.ProductType.INAPP, inappPurchases -> queryPurchasesWithSubs(callback, inappPurchases));
	}

	public void queryPurchases(String productType, ListCallback<Purchase> callback) {
		connector.ensureConnected("_queryPurchases", client -> queryPurchasesByType(productType, callback, client));
	}

	/**
	 * The first purchased match decides. An acknowledged subscription succeeds without a client
	 * call; anything else goes to consumeAsync. Without a match the caller gets failure.
	 */
	public final void consumeMatchingPurchase(String productId, String token, long completeCallback, List<Purchase> purchases) {
		for (Purchase purchase : purchases) {
			if (purchase.getProducts().contains(productId) && purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
				if (isSubscription(productId) && purchase.isAcknowledged()) {
					listener.onPurchaseSuccess(productId, true, token, completeCallback);
				} else {
					consumeAsync(productId, purchase.getPurchaseToken(), token, completeCallback);
				}
				return;
			}
		}

		AMTActivity.logInfo(TAG, "Product to consume not found: " + productId);
		listener.onPurchaseSuccess(productId, false, token, completeCallback);
	}

	/**
	 * Reports every purchased item; the state is PURCHASED here because the session mode is
	 * Purchase.
	 */
	public final void applyOwnedPurchases(List<Purchase> purchases) {
		for (Purchase purchase : purchases) {
			if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
				addPurchaseResult(true, purchase);
			}
		}
		completeCallback();
	}

	/**
	 * Same filtering as applyOwnedPurchases; the Restore mode makes the entries RESTORED.
	 */
	public final void applyRestoredPurchases(List<Purchase> purchases) {
		for (Purchase purchase : purchases) {
			if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
				addPurchaseResult(true, purchase);
			}
		}
		completeCallback();
	}

	public final void launchBillingFlowForProduct(String skuId,
											 boolean refreshSkuIfNeeded,
											 String productType,
											 List<String> oldSkus,
											 boolean refreshBillingIfNeeded,
											 BillingClient billingClient) {
		// A null client records one CANCELED entry for currentProduct and completes the session.
		if (billingClient == null) {
			addPurchaseResult(false, null);
			completeCallback();
			return;
		}

		try {
			int debugPurchaseState = -1;
			isPending = pendingProducts.contains(skuId);
			AMTActivity testActivity = AMTActivity.getActiveInstance();
			if (testActivity != null) {
				// The SKU refresh runs first; its reply re-enters through launchPurchaseFlow with
				// that refresh switched off.
				if (findSkuDetails(skuId) == null && refreshSkuIfNeeded) {
					List<String> list = new ArrayList<>(Collections.singletonList(skuId));
					SkuDetailsParams params = SkuDetailsParams.newBuilder().setSkusList(list).setType(productType).build();
					billingClient.querySkuDetailsAsync(params, (billingResult, skuDetailsList) -> onSkuDetailsForPurchase(skuId, productType, oldSkus, refreshBillingIfNeeded, billingResult, skuDetailsList));
					return;
				}

				ProductDetails productDetails = findProductDetails(skuId);
				if (productDetails != null) {
					BillingFlowParams.ProductDetailsParams.Builder detailsParamsBuilder = BillingFlowParams.ProductDetailsParams.newBuilder()
							.setProductDetails(productDetails);
					if (productDetails.getProductType().equals(BillingClient.ProductType.SUBS)) {
						// Subscriptions always use the first offer's token.
						detailsParamsBuilder.setOfferToken(productDetails.getSubscriptionOfferDetails().get(0).getOfferToken());
					}

					BillingFlowParams flowParams = BillingFlowParams.newBuilder()
							.setProductDetailsParamsList(ImmutableList.of(detailsParamsBuilder.build()))
							.build();

					com.android.billingclient.api.BillingResult result = billingClient.launchBillingFlow(testActivity, flowParams);
					debugPurchaseState = result.getResponseCode();
					if (debugPurchaseState != BillingClient.BillingResponseCode.OK) {
						AMTActivity.logInfo(TAG, "launchBillingFlow() failed with response: " + debugPurchaseState);
					} else {
						// On a successful launch the session stays open; onPurchasesUpdated2
						// completes it when the flow ends.
						return;
					}
				}
				else if (refreshBillingIfNeeded) {
					// Missing product details are fetched once and the flow retried with
					// refreshBillingIfNeeded off, so an id the store does not return ends in error
					// 21 on the second pass.
					ImmutableList<QueryProductDetailsParams.Product> productList = ImmutableList.of(QueryProductDetailsParams.Product.newBuilder()
							.setProductId(skuId)
							.setProductType(productType)
							.build());

					QueryProductDetailsParams params = QueryProductDetailsParams.newBuilder()
							.setProductList(productList)
							.build();

					billingClient.queryProductDetailsAsync(params, (billingResult, productDetailsList) -> onProductDetailsForPurchase(skuId, productType, oldSkus, refreshSkuIfNeeded, billingResult, productDetailsList));
					return;
				}
			}

			// Reached when there is no activity, when the launch failed, or when details are still
			// missing after the refresh.
			listener.onError(21, "Initiate purchase flow failed");
		}
		catch (Exception e) {
			listener.onError(23, "Initiate purchase flow exception: " + e.getLocalizedMessage());
		}

		addPurchaseResult(false, null);
		completeCallback();
	}

	public final void onProductDetailsForPurchase(String skuId, String productType, List<String> oldSkus, boolean refreshSkuIfNeeded, BillingResult billingResult, List<ProductDetails> productDetailsList) {
		if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
			AMTActivity.logInfo(TAG, "Get product info request (purchase flow) was failed: " + billingResult.getDebugMessage());
		}

		// Adds only ids not yet cached, then retries the launch with product-details refresh off.
		for (ProductDetails details : productDetailsList) {
			if (findProductDetails(details.getProductId()) == null)
				this.productDetailsList.add(details);
		}

		launchPurchaseFlow(skuId, productType, oldSkus, false, refreshSkuIfNeeded);
	}

	public final void onSkuDetailsForPurchase(String skuId, String productType, List<String> oldSkus, boolean refreshBillingIfNeeded, BillingResult billingResult, List<SkuDetails> skuDetailsList) {
		if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
			AMTActivity.logInfo(TAG, "Get old product info request (purchase flow) was failed: " + billingResult.getDebugMessage());
		}

		// A null list is tolerated; the retry keeps the product-details flag and turns off the SKU
		// refresh.
		if (skuDetailsList != null) {
			for (SkuDetails details : skuDetailsList) {
				if (findSkuDetails(details.getSku()) == null)
					this.skuDetailsList.add(details);
			}
		}

		launchPurchaseFlow(skuId, productType, oldSkus, refreshBillingIfNeeded, false);
	}
	//endregion
	
	/**
	 * Consumes an in-app item or acknowledges a subscription purchase.
	 * Each purchase token is scheduled only once.
	 */
	public final void consumeAsync(String skuId, String purchaseToken, String token, long completeCallback) {
		try {
			AMTActivity.logInfo(TAG, "_consumeAsync()");
			// The set is created on first use; the lookup below runs only once it exists.
			if(consumingTokens == null) {
				consumingTokens = new HashSet<>();
			}
			else {
				if(consumingTokens.contains(purchaseToken)) {
					AMTActivity.logInfo(TAG, "Token was already scheduled to be consumed - skipping...");
					return;
				}
			}
			
			// The token stays in the set whatever the outcome, so the same purchase token is never
			// scheduled again by this instance.
			consumingTokens.add(purchaseToken);
			connector.ensureConnected("_consumeAsync", c -> acknowledgeOrConsume(skuId, purchaseToken, token, completeCallback, c));
		} catch (Exception e) {
			listener.onPurchaseSuccess(skuId, false, token, completeCallback);
		}
	}

	public final void acknowledgeOrConsume(String skuId, String purchaseToken, String token, long callbackAddress, BillingClient c) {
		if (c != null) {
			// The choice rests on cached product details; an id never fetched is consumed as an
			// in-app item.
			if (isSubscription(skuId)) {
				AcknowledgePurchaseParams params = AcknowledgePurchaseParams.newBuilder().setPurchaseToken(purchaseToken).build();
				c.acknowledgePurchase(params, billingResult -> onAcknowledgeResponse(skuId, token, callbackAddress, billingResult));
			} else {
				ConsumeParams consumeParams = ConsumeParams.newBuilder().setPurchaseToken(purchaseToken).build();
				c.consumeAsync(consumeParams, (billingResult, outToken) -> onConsumeResponse2(skuId, token, callbackAddress, billingResult, outToken));
			}
		} else {
			listener.onPurchaseSuccess(skuId, false, token, callbackAddress);
		}
	}

	public final void onAcknowledgeResponse(String skuId, String token, long callbackAddress, BillingResult responseCode) {
		AMTActivity.logInfo(TAG, "onAcknowledgePurchaseResponse() skuId = " + skuId + ", result.getResponseCode() = " + responseCode.getResponseCode());
		listener.onPurchaseSuccess(skuId, responseCode.getResponseCode() == BillingClient.BillingResponseCode.OK, token, callbackAddress);
	}

	public final void onConsumeResponse2(String skuId, String token, long callbackAddress, BillingResult responseCode, String purchaseToken) {
		AMTActivity.logInfo(TAG, "onConsumeResponse() skuId = " + skuId + ", purchaseToken = " + purchaseToken + ", result.getResponseCode() = " + responseCode.getResponseCode());
		listener.onPurchaseSuccess(skuId, responseCode.getResponseCode() == BillingClient.BillingResponseCode.OK, token, callbackAddress);
	}
	//endregion
	
	//region Utilities Methods
	//
	public static void mergeAndDeliver(List<Purchase> inappPurchases, ListCallback<Purchase> callback, List<Purchase> subsPurchases) {
		List<Purchase> merged = new ArrayList<>();
		// In-app purchases come first, then subscriptions; both lists must be non-null.
		merged.addAll(inappPurchases);
		merged.addAll(subsPurchases);
		callback.onListReady(merged);
	}

	public static void deliverPurchases(String productType, ListCallback<Purchase> callback, BillingResult responseCode, List<Purchase> purchases) {
		if (responseCode.getResponseCode() != BillingClient.BillingResponseCode.OK) {
			AMTActivity.logInfo(TAG, "Fail to query purchases with type " + productType + ". Error msg: " + responseCode.getDebugMessage());
		}

		// Failure is only logged; the list is passed on as received.
		callback.onListReady(purchases);
	}

	public static void queryPurchasesByType(String productType, ListCallback<Purchase> callback, BillingClient c) {
		if (c != null) {
			c.queryPurchasesAsync(
					QueryPurchasesParams.newBuilder().setProductType(productType).build(),
					(billingResult, purchases) -> deliverPurchases(productType, callback, billingResult, purchases)
			);
		} else {
			// A null client yields an empty list so the merge chain still completes.
			callback.onListReady(new ArrayList<>());
		}
	}

	// Opens the Google Play subscriptions page of this application
	@Override
	public boolean isInitialized() {
		// Returns false in every case; with no activity nothing is opened.
		AMTActivity activity = AMTActivity.getActiveInstance();
		if (activity == null) {
			return false;
		}

		try {
			String packageId = activity.getApplicationInfo().packageName;
			String googleAddress = "https://play.google.com/store/account/subscriptions?package=" + packageId;
			Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(googleAddress));
			activity.startActivity(intent);
		} catch (Exception e) {
			AMTActivity.logInfo(TAG, "Exception was thrown while opening subscription settings: " + e.getLocalizedMessage());
			Toast.makeText(activity.getApplicationContext(), "Cant open the browser", Toast.LENGTH_SHORT).show();
		}

		return false;
    }
	
	// Adds a purchase result (or a cancelled entry) to the current session results
	public final void addPurchaseResult(boolean needsPurchase, Purchase purchase) 
	{
		// Uses the purchase's first product id, else currentProduct; a cancelled purchase of
		// "gold" records "gold", and with no current product the string "null" is recorded.
		String productId = (purchase != null && !purchase.getProducts().isEmpty())
				? purchase.getProducts().get(0) : currentProduct;
		
		PurchaseState state = PurchaseState.CANCELED;
		String determinerToken = "";
		String receipt = "";
		String productDetails = "";

		if (productId != null)
		{
			// A product that was pending and is now purchased is no longer pending
			if (needsPurchase && !pendingProducts.isEmpty())
				pendingProducts.remove(productId);

			if (needsPurchase)
				state = mode == Mode.Restore ? PurchaseState.RESTORED : PurchaseState.PURCHASED;
			
			if (purchase != null) {
				// Receipt layout: Base64 of the signature, the separator, then Base64 of the
				// original purchase JSON.
				String signature = Base64.encodeToString(purchase.getSignature().getBytes(), 0);
				String originalJson = Base64.encodeToString(purchase.getOriginalJson().getBytes(), 0);
				receipt = signature + RECEIPT_SEPARATOR + originalJson;
				SkuDetails details = findSkuDetails(productId);
				if (details != null) {
					String originalDetails = Base64.encodeToString(details.getOriginalJson().getBytes(), 0);
					// Present only when SkuDetails are cached: the receipt, the separator, then
					// Base64 of the SkuDetails JSON.
					productDetails = receipt + RECEIPT_SEPARATOR + originalDetails;
				}
			}
		}

		String finalProductId = (productId != null) ? productId : "null"; 
		// All five lists are appended together so index i describes one result.
		purchaseProductIds.add(finalProductId);
		purchaseStates.add(state);
		purchaseTokens.add(determinerToken);
		purchaseReceipts.add(receipt.getBytes());
		purchaseDetailsJson.add(productDetails);
	}
	
	// General step to execute when completing a purchase/finish operation 
	public final void completeCallback()
	{
		int length = 0;
		
		try 
		{
			// -1 skips delivery, but the reset below still runs.
			if (callbackAddress != -1)		// Check callback address existence
			{
				// Purchase-type sessions deliver the result lists; GetProductInfo delivers the
				// product lists, and None delivers nothing.
				if (mode == Mode.Purchase || mode == Mode.Restore || mode == Mode.CollectForgotten)
				{
					PurchaseState[] nativePurchaseStates = purchaseStates.toArray(new PurchaseState[0]); 

					listener.onPurchasesRestored(
						purchaseProductIds.toArray(new String[0]),
						nativePurchaseStates,
						purchaseTokens.toArray(new String[0]),
						purchaseReceipts.toArray(new byte[0][]),
						purchaseDetailsJson.toArray(new String[0]),
						callbackAddress);
				}
				else if (mode == Mode.GetProductInfo)
				{
					boolean productIsSubc[];
					length = productIsSubscription.size();
					productIsSubc = new boolean[length];
					// The Boolean list is unboxed into the primitive array the listener takes.
					for (int i = 0; i < length; i++) productIsSubc[i] = productIsSubscription.get(i).booleanValue();
	
					String[] pIds = null;
					pIds = productIds.toArray(new String[0]);
					listener.onPurchaseQueried(
						pIds,
						productTitles.toArray(new String[0]),
						productPrices.toArray(new String[0]),
						productIsSubc,
						callbackAddress);
				}
			}
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
			AMTActivity.logInfo(TAG, "Exception '" + e.getLocalizedMessage() + "' was thrown while call complete listener!");
		}
		
		// Reset the cached data
		productIds.clear();
		productTitles.clear();
		productPrices.clear();
		productIsSubscription.clear();
		purchaseProductIds.clear();
		purchaseStates.clear();
		purchaseTokens.clear();
		purchaseReceipts.clear();
		purchaseDetailsJson.clear();
		callbackAddress = 0;
		currentProduct = null;
		subscriptionPurchase = false;
		// Reset current mode
		mode = Mode.None;
		isPending = false;
	}
	
	public boolean isBusy()
	{
		return mode != Mode.None;
	}
	
	/**
	 * Linear search; an id not in the cache counts as not a subscription.
	 */
	public boolean isSubscription(String productId) {
		for(ProductDetails details : productDetailsList) {
			if(details.getProductId().equals(productId))
				return details.getProductType().equals(BillingClient.ProductType.SUBS);
		}

		return false;
	}

	public ProductDetails findProductDetails(String productId) {
		for (ProductDetails details: productDetailsList) {
			if (details.getProductId().equals(productId))
				return details;
		}

		return null;
	}

	/**
	 * Matches on getSku; returns null when the id was never fetched.
	 */
	public SkuDetails findSkuDetails(String productId) {
		for (SkuDetails details: skuDetailsList) {
			if (details.getSku().equals(productId))
				return details;
		}

		return null;
	}
	
	/**
	 * Static accessors used by ProductDetailsHandler and the inner connector; the raw ArrayList
	 * returns leave element types unchecked at the call site.
	 */
	public static BillingConnector getConnector(PurchaseCenter_impl_google center) {
		return center.connector;
	}

	public static ArrayList getForgottenPurchases(PurchaseCenter_impl_google center) {
		return center.forgottenPurchases;
	}

	public static PurchaseListener getListener(PurchaseCenter_impl_google center) {
		return center.listener;
	}

	public static ArrayList getPendingProducts(PurchaseCenter_impl_google center) {
		return center.pendingProducts;
	}

	public static ArrayList getProductPrices(PurchaseCenter_impl_google center) {
		return center.productPrices;
	}

	public static ArrayList getProductIds(PurchaseCenter_impl_google center) {
		return center.productIds;
	}

	public static ArrayList getProductTitles(PurchaseCenter_impl_google center) {
		return center.productTitles;
	}

	public static ArrayList getProductIsSubscription(PurchaseCenter_impl_google center) {
		return center.productIsSubscription;
	}

	/**
	 * Returns the value just assigned.
	 */
	public static boolean setSubscriptionsSupported(PurchaseCenter_impl_google center, boolean subscriptionsSupported) {
		return center.subscriptionsSupported = subscriptionsSupported;
	}

	public static boolean isEnabled(PurchaseCenter_impl_google center) {
		return center.enabled;
	}

	public static boolean setSubscriptionsUpdateSupported(PurchaseCenter_impl_google center, boolean subscriptionsUpdateSupported) {
		return center.subscriptionsUpdateSupported = subscriptionsUpdateSupported;
	}
	//endregion
}
