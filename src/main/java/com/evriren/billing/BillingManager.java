/*
 * Connects a purchase-center implementation to the native AMTRoot purchase callbacks. The
 * constructor and selectApi get a center from the active AMTActivity and pass it to attachCenter.
 * attachCenter destroys any previous center, registers this object as listener and brings the new
 * center up to the activity's current lifecycle state. Request methods clear errorCode and forward
 * to the center. The listener callbacks read the pending error code, reset it, and post their
 * results to the GL thread through the static notify methods.
 */
package com.evriren.billing;

import android.content.Intent;

import com.evriren.AMTRoot;
import com.evriren.AMTActivity;
import com.evriren.billing.PurchaseCenter_impl_base.API;
import com.evriren.billing.PurchaseCenter_impl_base.PurchaseState;

public class BillingManager implements PurchaseCenter_impl_base.PurchaseListener
{
	/**
	 * Current purchase center, or null when no active activity existed or it returned none; then
	 * every forwarding method does nothing and the status queries return false.
	 */
	public PurchaseCenter_impl_base center = null;
	
	/**
	 * Run once when the center reports initialization complete, then cleared; if no center could
	 * be created, the constructor runs it straight away instead.
	 */
	public Runnable onReady = null;
	/**
	 * First error reported since the last request or callback, with zero meaning none; onError
	 * never overwrites a nonzero value, and every request method and result callback resets it.
	 */
	public int errorCode = 0;
	
	public BillingManager(Runnable ready)
	{
		AMTActivity act = AMTActivity.getActiveInstance();
		PurchaseCenter_impl_base imp = act != null ? act.createPurchaseCenter(API.DEFAULT) : null;
		if (imp != null)
		{
			onReady = ready;
			attachCenter(imp);
		}
		else if (ready != null)
			ready.run();
	}
	
	/**
	 * Maps 0, 1 and 2 to DEFAULT, YOOKASSA and XSOLLA; any other value stays API.NUM and returns
	 * false. It also returns false when that API is already attached, when there is no active
	 * activity, or when the activity returns no center. For example, selectApi(2) while DEFAULT is
	 * attached destroys the old center and attaches an XSOLLA one.
	 */
	public boolean selectApi(int api)
	{
		API a = API.NUM;
		switch (api)
		{
		case 0: a = API.DEFAULT; break;
		case 1: a = API.YOOKASSA; break;
		case 2: a = API.XSOLLA; break;
		}
		if (a == API.NUM)
			return false;
		if (center != null && center.getApi() == a)
			return false;
		AMTActivity act = AMTActivity.getActiveInstance();
		if (act == null)
			return false;
		PurchaseCenter_impl_base imp = act.createPurchaseCenter(a);
		if (imp == null)
			return false;
		return attachCenter(imp);
	}
	
	/**
	 * Passing null destroys the old center and returns false. A new center is initialized only if
	 * the activity has already started, and resumed only if it is already resumed, so it catches
	 * up with lifecycle events it missed. Later events arrive through attachActivity and resume.
	 */
	public final boolean attachCenter(PurchaseCenter_impl_base imp)
	{
		if (center != null)
			center.destroy();
		center = imp;
		if (center == null)
			return false;
		center.setListener(this);
		AMTActivity act = AMTActivity.getActiveInstance();
		if (act != null)
		{
			if (act.isStarted())
				center.initialize(act);
			if (act.isActivityResumed())
				center.onResume();
		}
		return true;
	}
	
	/**
	 * Acts only when debug logging is enabled: it passes force to the center's setTestMode and
	 * returns that result, or false without a center.
	 */
	public boolean syncPurchases(boolean force)
	{
		if (!AMTActivity.isDebugLogEnabled())
			return false;
		return center != null ? center.setTestMode(force) : false;
	}
	
	/**
	 * The three notify methods run on the GL thread from the listener callbacks and pass their
	 * arguments unchanged to AMTRoot.
	 */
	public static void notifyPurchaseConsumed(String id, boolean consumed, String sign, long requestId, int getPaidCode)
	{
		AMTRoot.onPurchaseConsumed(id, consumed, sign, requestId, getPaidCode);
	}
	
	public static void notifyPurchaseFinish(String[] id, int[] state, String[] orderId, byte[][] userData, String[] signature, long requestId, int getPaidCode)
	{
		AMTRoot.onPurchaseFinish(id, state, orderId, userData, signature, requestId, getPaidCode);
	}
	
	public static void notifyProductInfoFinish(String[] id, String[] price, String[] title, boolean[] purchaseState, long requestId)
	{
		AMTRoot.onPurchaseRequestProductInfoFinish(id, price, title, purchaseState, requestId);
	}
	
	@Override
	public void onPurchaseSuccess(final String productId, final boolean consumed, final String developerPayload, final long requestId)
	{
		// Capturing and clearing the code before posting ties the reported code to this operation,
		// and lets a later onError record a new one.
		final int ec = errorCode;
		errorCode = 0;
		
		AMTActivity act = AMTActivity.getActiveInstance();
		if (act == null)
			return;
		// AMTRoot is called on the GL thread; with no active activity the result is dropped.
		act.runOnGlThread(new Runnable() {
			
			@Override
			public void run()
			{
				BillingManager.notifyPurchaseConsumed(productId, consumed, developerPayload, requestId, ec);
			}
		});
	}

	@Override
	public void onPurchasesRestored(final String[] ids, final PurchaseState[] states, final String[] orderIDs, final byte[][] userDatas, final String[] signatures, final long requestId)
	{
		final int ec = errorCode;
		errorCode = 0;
		
		// Converts states for AMTRoot: PURCHASED becomes 1, RESTORED 2, and any other state 0, so
		// {PURCHASED, RESTORED, other} gives {1, 2, 0}.
		final int[] istates = new int[states.length];
		for (int i = 0; i < states.length; i++)
		{
			PurchaseState s = states[i];
			istates[i] = s == PurchaseState.PURCHASED ? 1 : (s == PurchaseState.RESTORED ? 2 : 0);
		}
		
		AMTActivity act = AMTActivity.getActiveInstance();
		if (act == null)
			return;
		act.runOnGlThread(new Runnable() {
			
			@Override
			public void run()
			{
				BillingManager.notifyPurchaseFinish(ids, istates, orderIDs, userDatas, signatures, requestId, ec);
			}
		});
	}

	@Override
	public void onPurchaseQueried(final String[] productIds, final String[] titles, final String[] prices, final boolean[] purchased, final long requestId)
	{
		// Product queries report no error code, so any pending error is discarded here.
		errorCode = 0;
		
		AMTActivity act = AMTActivity.getActiveInstance();
		if (act == null)
			return;
		act.runOnGlThread(new Runnable() {
			
			@Override
			public void run()
			{
				BillingManager.notifyProductInfoFinish(productIds, titles, prices, purchased, requestId);
			}
		});
	}

	@Override
	public boolean hasError()
	{
		return errorCode != 0;
	}
	
	@Override
	public void onError(int code, String dbg)
	{
		// Only the first error is kept; another error before a reset is just logged.
		if (errorCode != 0)
		{
			AMTActivity.logInfo("amt_Bil", "Attempt to rewrite error code from " + errorCode + " to " + code);
			return;
		}
		
		errorCode = code;
		
		// The center's message for the code, or "null" if it has none, plus dbg when given, is
		// logged; the code itself stays in errorCode for hasError and the next callback.
		String s = center.getErrorMessage(code);
		String r = "Purchase error: " + (s != null ? s : "null");
		if (dbg != null)
			r = r + ". Additional info: " + dbg;
		AMTActivity.logInfo("amt_Bil", r);
	}

	@Override
	public void onInitializationComplete()
	{
		// Clearing after running keeps a repeated initialization callback from running onReady
		// twice.
		if (onReady != null)
		{
			onReady.run();
			onReady = null;
		}
	}
	
	/**
	 * Like every request method below, it clears errorCode first so hasError and the next callback
	 * reflect only errors from this request.
	 */
	public void confirmPurchase(String id, String packageName, String developerPayload, long requestId)
	{
		errorCode = 0;
		if (center != null)
			center.startPurchase(id, packageName, developerPayload, requestId);
	}
	
	public void requestProductInfo(String[] id, String[] itemType, long requestId)
	{
		errorCode = 0;
		if (center != null)
			center.queryPurchases(id, itemType, requestId);
	}
	
	public void restorePurchases(long requestId)
	{
		errorCode = 0;
		if (center != null)
			center.hasPurchase(requestId);
	}
	
	public void refreshPurchases(long requestId)
	{
		errorCode = 0;
		if (center != null)
			center.checkSubscription(requestId);
	}
	
	public void purchaseProduct(String id, String packageName, long requestId)
	{
		errorCode = 0;
		if (center != null)
			center.purchaseItem(id, packageName, requestId);
	}
	
	public void consumePurchase(String productId, String signature, long requestId)
	{
		errorCode = 0;
		if (center != null)
			center.consumePurchase(productId, signature, requestId);
	}

	public void release()
	{
		if (center != null)
			center.destroy();
	}
	
	public void handleIntent(Intent intent)
	{
		if (center != null)
			center.handleIntent(intent);
	}

	public void handleActivityResult(int rc, int rco, Intent intentData)
	{
		if (center != null)
			center.onActivityResult(rc, rco, intentData);
	}

	public void resume()
	{
		if (center != null)
			center.onResume();
	}

	/**
	 * Forwards an activity start; attachCenter does the same for a center attached after the
	 * activity has started.
	 */
	public void attachActivity(AMTActivity act)
	{
		if (center != null)
			center.initialize(act);
	}

	public void stop()
	{
		if (center != null)
			center.onStop();
	}
	
	/**
	 * The status queries use differently named center methods: isReady returns center.isSupported,
	 * isActive returns center.isReady and isSupported returns center.isAvailable, all false
	 * without a center.
	 */
	public boolean isInitialized()
	{
		return center != null ? center.isInitialized() : false;
	}
	
	public boolean isReady()
	{
		return center != null ? center.isSupported() : false;
	}
	
	public boolean isActive()
	{
		return center != null ? center.isReady() : false;
	}
	
	public boolean isSupported()
	{
		return center != null ? center.isAvailable() : false;
	}
}
