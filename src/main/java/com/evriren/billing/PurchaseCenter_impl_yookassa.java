/*
 * Sells server-priced products through the payment SDK's Checkout screens and a game server
 * reached through GsRequests. beginSession opens one session at a time and stores its mode,
 * callback address, product and payload. queryPurchases fetches titles and prices from the server.
 * consumePurchase opens the tokenize screen, sends the resulting token to the server to initiate a
 * payment, shows a confirmation step, then polls the server for the payment status. Every path
 * ends in finishSession, which hands the collected lists to the listener with the stored callback
 * address and returns the state to Mode.None.
 */
package com.evriren.billing;

import static android.app.Activity.RESULT_CANCELED;
import static android.app.Activity.RESULT_OK;

import android.content.Intent;
import android.os.Handler;
import android.os.SystemClock;
import android.util.Base64;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import com.evriren.AMTActivity;
import com.evriren.AMTRoot;

import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Currency;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

import app.ads.GsRequests;

import ru.evtatia.sdk.kassa.payments.Checkout;
import ru.evtatia.sdk.kassa.payments.TokenizationResult;
import ru.evtatia.sdk.kassa.payments.checkoutParameters.Amount;
import ru.evtatia.sdk.kassa.payments.checkoutParameters.GooglePayParameters;
import ru.evtatia.sdk.kassa.payments.checkoutParameters.PaymentMethodType;
import ru.evtatia.sdk.kassa.payments.checkoutParameters.PaymentParameters;
import ru.evtatia.sdk.kassa.payments.checkoutParameters.SavePaymentMethod;
import ru.evtatia.sdk.kassa.payments.checkoutParameters.TestParameters;
import ru.evtatia.sdk.kassa.payments.ui.color.ColorScheme;

public class PurchaseCenter_impl_yookassa implements PurchaseCenter_impl_base
{
	private static final String YOOKASSA_INITIATE_PAYMENT_MSG_ID = "/proto_gs_api/yookassa/initiate_payment";
	private static final String YOOKASSA_PAYMENT_STATUS_MSG_ID = "/proto_gs_api/yookassa/payment_status";
	private static final String YOOKASSA_AVAILABLE_ITEMS_MSG_ID = "/proto_gs_api/yookassa/available_items";

	/**
	 * Request codes that let onActivityResult tell the tokenize result apart from the confirmation
	 * result.
	 */
	private static final int REQUEST_TOKENIZE = 987987;
	private static final int REQUEST_CONFIRMATION = 987988;

	/**
	 * Return URL given to the SDK; when the confirmation WebView navigates to any URL containing
	 * it, ConfirmationWebViewClient closes the view and status polling begins.
	 */
	private static final String PAYMENT_RETURN_URL = "https://www2.game.yookassa.3ds.return";

	/**
	 * Minimum spacing between payment_status requests; the round-trip time is subtracted, so a
	 * 1200 ms response schedules the next poll after 1800 ms, and a 3500 ms response schedules it
	 * at once.
	 */
	private static final long MIN_CALL_TIMEOUT = 3000;

	/**
	 * None means idle; isBusy is true for any other value, so beginSession refuses to start a
	 * second session until finishSession resets the mode.
	 */
	public enum Mode
	{
		None, Purchase, GetProductInfo;
	}

	/**
	 * Codes passed to listener.onError; getErrorMessage maps each one to a text.
	 */
	public static final int PURCHASE_ERR_INVALID_PARAM = 50;
	public static final int PURCHASE_ERR_INVALID_STATE = 51;
	public static final int PURCHASE_ERR_UNKNOWN_ERROR = 52;
	public static final int PURCHASE_ERR_CANCELLED_BY_USER = 53;

	public static final int INITIATE_PAYMENT_INVALID_PARAM = 54;
	public static final int INITIATE_PAYMENT_INVALID_STATE = 55;
	public static final int INITIATE_PAYMENT_API_ERROR = 56;
	public static final int INITIATE_PAYMENT_NETWORK_ERROR = 57;

	public static final int CONFIRMATION_INVALID_STATE = 58;
	public static final int CONFIRMATION_INVALID_PARAM = 59;

	public static final int VALIDATE_STATUS_NETWORK_ERROR = 60;
	public static final int VALIDATE_STATUS_PAYMENT_ERROR = 61;

	public Mode mode = Mode.None;
	public final String shopId;
	public final String clientId;
	public final String testShopId;
	public final String testClientId;
	/**
	 * Opaque value returned to the listener with every completion; beginSession rejects 0, and
	 * finishSession treats -1 as having no callback.
	 */
	public long callbackAddress = 0;

	/**
	 * Parallel lists, one index per product, filled by onProductInfoLoaded and flattened into
	 * arrays by finishSession.
	 */
	public final ArrayList<String> infoProductIds = new ArrayList<>();
	public final ArrayList<String> infoTitles = new ArrayList<>();
	public final ArrayList<String> infoPrices = new ArrayList<>();
	public final ArrayList<Boolean> infoFlags = new ArrayList<>();

	public String productId; //product id in stock
	public String developerPayload;

	public String transactionId;

	/**
	 * Parallel lists holding one entry per addResult call; finishSession reports them and then
	 * clears them.
	 */
	public final ArrayList<String> resultProductIds = new ArrayList<>();
	public final ArrayList<String> resultPayloads = new ArrayList<>();
	public final ArrayList<byte[]> resultData = new ArrayList<>();
	public final ArrayList<PurchaseState> resultStates = new ArrayList<>();
	public final ArrayList<String> resultSignatures = new ArrayList<>();

	public PurchaseListener listener = null;
	/**
	 * GsRequests queue for initiate_payment, created on first use and reused afterwards; -1 means
	 * it has not been created yet.
	 */
	public long requestId = -1;
	/**
	 * Records whether the app's wait dialog was showing when confirmation opened, so it can be
	 * hidden during confirmation, shown again while polling and hidden again in finishSession.
	 */
	public boolean waitDialogVisible = false;
	/**
	 * Method chosen on the tokenize screen; openConfirmationView uses it to pick the WebView or
	 * the SDK confirmation activity.
	 */
	public PaymentMethodType paymentMethod = null;

	/**
	 * The price is an integer amount in rubles: startPurchase charges it as RUB, and the query
	 * result shows it with a ruble suffix.
	 */
	public static class ProductInfo
	{
		public String title;
		public Integer price;
	}

	/**
	 * Product cache keyed by product id; queryPurchases clears it, but finishSession keeps it, so
	 * later purchases can skip the server lookup.
	 */
	public final HashMap<String, ProductInfo> productInfoMap = new HashMap<>();

	/**
	 * Non-null only while a card confirmation page is shown; closeConfirmationView uses this to
	 * decide whether there is anything to close.
	 */
	public WebView webView;
	public Handler handler;
	/**
	 * Non-null while a polling loop exists; startPaymentCheck relies on this to avoid starting a
	 * second loop.
	 */
	public Runnable pollRunnable;

	public boolean testMode = false;

	public PurchaseCenter_impl_yookassa(String shopId, String clientId, String testShopId, String testClientId)
	{
		this.shopId = shopId;
		this.clientId = clientId;
		this.testShopId = testShopId;
		this.testClientId = testClientId;
	}


	@Override
	public boolean isSupported()
	{
		return false;
	}

	@Override
	public API getApi()
	{
		return API.YOOKASSA;
	}

	@Override
	public boolean isAvailable()
	{
		return false;
	}

	@Override
	public void initialize(AMTActivity parent)
	{
	}

	@Override
	public boolean isReady()
	{
		if (webView != null)
		{
			listener.onError(PURCHASE_ERR_CANCELLED_BY_USER, "Break confirmation view");
			closeConfirmationView(false);
			return true;
		}

		return false;
	}

	@Override
	public boolean setTestMode(boolean enabled)
	{
		// Test mode can only be changed while debug logging is enabled; the return value tells
		// whether the change was applied.
		if (!AMTActivity.isDebugLogEnabled())
			return false;

		testMode = enabled;

		return true;
	}

	@Override
	public void setListener(PurchaseListener listener)
	{
		this.listener = listener;
		// Nothing needs setting up here, so initialization is reported as complete as soon as a
		// listener is set.
		listener.onInitializationComplete();
	}

	@Override
	public boolean isInitialized()
	{
		return false;
	}

	@Override
	public boolean queryPurchases(String[] productIds, String[] productTypes, long callbackAddress)
	{
		// Returns true once a session has started; if the request cannot be sent, finishSession
		// reports empty lists at once.
		if (!beginSession(Mode.GetProductInfo, callbackAddress, null, null))
			return false;

		productInfoMap.clear();
		infoProductIds.clear();
		infoTitles.clear();
		infoPrices.clear();
		infoFlags.clear();

		if (!requestProductInfo(productIds, this::onProductInfoLoaded))
			finishSession();

		return true;
	}

	@Override
	public boolean hasPurchase(long callbackAddress)
	{
		return false;
	}

	@Override
	public boolean checkSubscription(long callbackAddress)
	{
		return false;
	}

	@Override
	public boolean purchaseItem(String productId, String developerInfo, long callbackAddress)
	{
		return false;
	}

	public interface ProductInfoCallback
	{
		void onProductInfo(HashMap<String, ProductInfo> infoMap);
	}

	/**
	 * Builds a payload such as "available_items|a,b" for ids {"a","b"}, or "available_items|" for
	 * an empty array, and sends it without a queue. Returns false only if building or sending
	 * throws, in which case the callback never runs.
	 */
	public boolean requestProductInfo(String[] productIds, ProductInfoCallback callback)
	{
		try
		{
			String playerData = "available_items|";
			for (int idx = 0; idx < productIds.length; idx++)
			{
				if (idx > 0)
					playerData += ",";

				playerData += productIds[idx];
			}

			GsRequests.requestAsync(YOOKASSA_AVAILABLE_ITEMS_MSG_ID, playerData, -1,
					(status, info, errorCode, errorText) ->
					{
						parseProductInfo(callback, status, info, errorCode, errorText);
					}
			);

			return true;
		}
		catch (Exception exception)
		{
			AMTActivity.logAndShowMessage("amt_Bil", "Fail to request product info, exception occured: " + exception.getLocalizedMessage());
			return false;
		}
	}

	/**
	 * Expects info keyed by product id, each value a map with "title" and "price". The callback
	 * always runs; it gets an empty map when the request failed and a partial map if parsing stops
	 * on an exception.
	 */
	public static void parseProductInfo(ProductInfoCallback callback, boolean status, Map<String, Object> info, int errorCode, String errorText)
	{
		final HashMap<String, ProductInfo> infoMap = new HashMap<>();
		if (status)
		{
			try
			{
				for (final Map.Entry<String, Object> entry : info.entrySet())
				{
					final String strKey = entry.getKey();
					final Map<String, Object> mapItem = (Map<String, Object>) entry.getValue();
					final ProductInfo productInfo = new ProductInfo();
					try
					{
						productInfo.title = mapItem.get("title").toString();
						// The price must be an integer string: "149" parses, while "149.0" throws,
						// and that item is skipped.
						productInfo.price = Integer.valueOf((mapItem.get("price")).toString());

						// Zero-priced items are left out, so they never appear in query results or
						// in the purchase cache.
						if (productInfo.price == 0)
							continue;
					}
					catch (Exception exception)
					{
						AMTActivity.logInfo("amt_Bil", "Fail to parse product info for " + (strKey != null ? strKey : "null"));
						continue;
					}
					infoMap.put(strKey, productInfo);
				}
			}
			catch (Exception exception)
			{
				AMTActivity.logAndShowMessage("amt_Bil", "Fail to parse available items! Exception: " + exception.getLocalizedMessage());
			}
		}
		else
		{
			AMTActivity.logAndShowMessage("amt_Bil", "Fail to request available items! errorCode: " + errorCode + ", errorText: " + errorText);
		}

		callback.onProductInfo(infoMap);
	}

	/**
	 * Fills the cache and the parallel lists in HashMap iteration order, which need not match the
	 * requested order. Every flag is false. The session then ends, and the lists are reported.
	 */
	private void onProductInfoLoaded(HashMap<String, ProductInfo> infoMap)
	{
		for (final Map.Entry<String, ProductInfo> entry : infoMap.entrySet())
		{
			final String productId = entry.getKey();
			final ProductInfo productInfo = entry.getValue();

			productInfoMap.put(productId, productInfo);

			infoProductIds.add(productId);
			infoTitles.add(productInfo.title);
			// A price of 149 becomes the label "149 Руб".
			infoPrices.add(productInfo.price.toString() + " Руб");
			infoFlags.add(false);
		}

		finishSession();
	}

	@Override
	public boolean consumePurchase(String productId, String developerPayload, long callbackAddress)
	{
		// Entry point for buying. Passing needProductInfo = true allows one server lookup when the
		// product is not cached.
		if (!beginSession(Mode.Purchase, callbackAddress, productId, developerPayload))
			return false;

		return startPurchase(productId, developerPayload, true);
	}

	@Override
	public boolean startPurchase(String productId, String developerPayload, String developerInfo, long callbackAddress)
	{
		return false;
	}

	/**
	 * Retries with needProductInfo = false, so a product the server does not return ends the
	 * session with PURCHASE_ERR_INVALID_PARAM instead of requesting again and again.
	 */
	private void startPurchaseAfterInfo(String productId, String developerPayload, HashMap<String, ProductInfo> infoMap)
	{
		productInfoMap.putAll(infoMap);
		startPurchase(productId, developerPayload, false);
	}

	/**
	 * Always returns true; failures are reported through listener.onError plus a cancelled result,
	 * and finishSession ends the session.
	 */
	public boolean startPurchase(String productId, String developerPayload, boolean needProductInfo)
	{
		try
		{
			final ProductInfo productInfo = productInfoMap.get(productId);
			if (productInfo == null)
			{
				// When the lookup was sent, this call returns at once and the purchase resumes in
				// startPurchaseAfterInfo.
				if (needProductInfo && requestProductInfo(new String[] { productId }, infoMap ->
						startPurchaseAfterInfo(productId, developerPayload, infoMap)
						) == true
					)
					return true;

				AMTActivity.logAndShowMessage("amt_Bil", "Fail to start purchase for '" + productId + "', info not found!");
				listener.onError(PURCHASE_ERR_INVALID_PARAM, "Unknown product: " + productId);

				addResult(false, "");
				finishSession();

				return true;
			}

			final AMTActivity activeInstance = AMTActivity.getActiveInstance();

			String resShopId = shopId;
			String resClientId = clientId;

			String resDescription = productInfo.title;
			String accountHash = null;

			// The account hash "deviceUdid|accountId" is sent only when the user is signed in and
			// both parts are non-empty; otherwise null goes as the last PaymentParameters
			// argument.
			if (activeInstance.getAccountHelper() != null && activeInstance.getAccountHelper().isSignedIn())
			{
				final String deviceId = activeInstance.getDeviceInfo().deviceUdid;
				final String accountId = activeInstance.getAccountHelper().getAccountId();

				if (!deviceId.isEmpty() && !accountId.isEmpty())
				{
					accountHash = deviceId + "|" + accountId;
				}
			}

			TestParameters testParameters;
			// Test mode swaps in the test shop and client ids and adds "(TEST)" to the
			// description.
			if (testMode)
			{
				resShopId = testShopId;
				resClientId = testClientId;
				resDescription += "(TEST)";

				testParameters = new TestParameters(true, true);
			}
			else
			{
				testParameters = new TestParameters(true);
			}

			// A price of 149 becomes an amount of 149 RUB. The offered methods are SBP and bank
			// card, and saving the payment method is off.
			final PaymentParameters paymentParameters = new PaymentParameters(
					new Amount(BigDecimal.valueOf(productInfo.price), Currency.getInstance("RUB")),
					resDescription,
					productInfo.title,
					resClientId,
					resShopId,
					SavePaymentMethod.OFF,
					new HashSet<PaymentMethodType>()
					{
						{
							add(PaymentMethodType.SBP);
							add(PaymentMethodType.BANK_CARD);
						}
					},
					null,
					PAYMENT_RETURN_URL,
					null,
					new GooglePayParameters(),
					null,
					accountHash
			);

			// The token comes back through onActivityResult with REQUEST_TOKENIZE.
			activeInstance.startActivityForResult(
				Checkout.createTokenizeIntent(activeInstance.getApplicationContext(), paymentParameters, testParameters),
				REQUEST_TOKENIZE
			);
		}
		catch (Exception exception)
		{
			// This also catches a missing active activity or account data and ends the session
			// with a cancelled result.
			AMTActivity.logInfo("amt_Bil", "Fail to start purchase for '" + productId + "', exception occured: " + exception.getLocalizedMessage());

			listener.onError(PURCHASE_ERR_UNKNOWN_ERROR, "Create token exception");

			addResult(false, "");
			finishSession();
		}

		return true;
	}

	@Override
	public String getErrorMessage(int errorCode)
	{
		if (errorCode == PURCHASE_ERR_INVALID_PARAM)
			return "YooKassa Error: Invalid Param";

		if (errorCode == PURCHASE_ERR_INVALID_STATE)
			return "YooKassa Error: Invalid State";

		if (errorCode == PURCHASE_ERR_UNKNOWN_ERROR)
			return "YooKassa Error: Unknown";

		if (errorCode == PURCHASE_ERR_CANCELLED_BY_USER)
			return "YooKassa: Cancelled By User";

		if (errorCode == INITIATE_PAYMENT_INVALID_PARAM)
			return "YooKassa Error: Initiate Payment Invalid Param";

		if (errorCode == INITIATE_PAYMENT_INVALID_STATE)
			return "YooKassa Error: Initiate Payment Invalid State";

		if (errorCode == INITIATE_PAYMENT_API_ERROR)
			return "YooKassa Error: Initiate Payment API";

		if (errorCode == INITIATE_PAYMENT_NETWORK_ERROR)
			return "YooKassa Error: Initiate Payment Network Error";

		if (errorCode == CONFIRMATION_INVALID_STATE)
			return "YooKassa Error: Confirmation Invalid State";

		if (errorCode == CONFIRMATION_INVALID_PARAM)
			return "YooKassa Error: Confirmation Invalid Param";

		if (errorCode == VALIDATE_STATUS_NETWORK_ERROR)
			return "YooKassa Error: Validate Status Network Error";

		if (errorCode == VALIDATE_STATUS_PAYMENT_ERROR)
			return "YooKassa Error: Validate Status Payment Error";

		return "YooKassa: Invalid Error Code";
	}

	@Override
	public void destroy()
	{
		AMTActivity.logInfo("amt_Bil", "Destroying the manager.");

		mode = Mode.None;
		productId = null;
		developerPayload = null;
		callbackAddress = 0;

		resultProductIds.clear();
		resultPayloads.clear();
		resultData.clear();
		resultStates.clear();
		resultSignatures.clear();

		// Setting a no-op listener
		listener = PurchaseListener.NO_OP;
		requestId = -1;
	}

	@Override
	public void handleIntent(Intent intent)
	{
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent activityResult)
	{
		if (requestCode == REQUEST_TOKENIZE && mode == Mode.Purchase)
		{
			String paymentToken = "";
			PaymentMethodType tokenPaymentMethod = null;
			// If the result cannot be parsed, the token stays empty and the session ends below
			// with a cancelled result.
			if (resultCode == RESULT_OK)
			{
				if (activityResult != null)
				{
					try
					{
						final TokenizationResult tokenizationResult = Checkout.createTokenizationResult(activityResult);
						paymentToken = tokenizationResult.getPaymentToken();
						tokenPaymentMethod = tokenizationResult.getPaymentMethodType();
					}
					catch (Exception e)
					{
						AMTActivity.logInfo("amt_Bil", "Fail to get token from activity result! Exception: " + e.getLocalizedMessage());
					}
				}
			}
			else if (resultCode == RESULT_CANCELED)
			{
				AMTActivity.logInfo("amt_Bil", "Purchase result: Cancelled");

				listener.onError(PURCHASE_ERR_CANCELLED_BY_USER, "Product: " + (productId != null ? productId : "null"));
			}

			if (!initiatePayment(paymentToken, tokenPaymentMethod))
			{
				addResult(false, "");
				finishSession();
			}
		}
		else if (requestCode == REQUEST_CONFIRMATION && mode == Mode.Purchase)
		{
			if (resultCode == RESULT_OK)
			{
				AMTActivity.logInfo("amt_Bil", "Purchase result: Success");

				startPaymentCheck();
			}
			else if (resultCode == RESULT_CANCELED)
			{
				AMTActivity.logInfo("amt_Bil", "Purchase result: Cancelled");

				listener.onError(PURCHASE_ERR_CANCELLED_BY_USER, "Product: " + (productId != null ? productId : "null"));

				addResult(false, "");
				finishSession();
			}
			else
			{
				addResult(false, "");
				finishSession();
			}
		}
	}

	@Override
	public void onResume()
	{
	}

	@Override
	public void onStop()
	{
	}

	/**
	 * Runs every check, and each failure calls onError, so more than one error can be reported. If
	 * any check fails, the callback still gets a completion so the caller is not left waiting: a
	 * single CANCELED entry when product and payload are known, empty arrays otherwise. It then
	 * returns false without changing state.
	 */
	public boolean beginSession(Mode newMode, long callbackAddress, String productId, String developerPayload)
	{
		AMTActivity.logInfo("amt_Bil", "Starting session for mode '" + newMode + "'" + (productId != null ? " and product '" + productId + "'" : ""));

		boolean isHandled = false;
		if (isBusy())
		{
			listener.onError(PURCHASE_ERR_INVALID_STATE, "System is busy. Mode: " + mode);
			isHandled = true;
		}

		if (newMode != Mode.Purchase && newMode != Mode.GetProductInfo)
		{
			AMTActivity.logInfo("amt_Bil", "Couldn't start session, invalid mode!");
			listener.onError(PURCHASE_ERR_INVALID_PARAM, "Invalid mode: " + mode);
			isHandled = true;
		}

		if (callbackAddress == 0)
		{
			listener.onError(PURCHASE_ERR_INVALID_PARAM, "Invalid callback address");
			isHandled = true;
		}

		if (newMode == Mode.Purchase && (productId == null || productId.equals("") || developerPayload == null))
		{
			AMTActivity.logInfo("amt_Bil", "Invalid params for purchasing!");
			listener.onError(PURCHASE_ERR_INVALID_PARAM, "Invalid product");
			isHandled = true;
		}

		final AMTActivity activity = AMTActivity.getActiveInstance();
		if (activity == null)
		{
			AMTActivity.logInfo("amt_Bil", "Couldn't continue, activity not exists!");
			listener.onError(PURCHASE_ERR_INVALID_STATE, "Activity not exists");
			isHandled = true;
		}

		if (isHandled)
		{
			if (callbackAddress != -1L)
			{
				if (newMode == Mode.Purchase)
				{
					if (productId != null && developerPayload != null)
					{
						listener.onPurchasesRestored
						(
							new String[] { productId }, new PurchaseState[] { PurchaseState.CANCELED }, new String[] { developerPayload }
							, new byte[][] { new byte[] {} }, new String[] {}, callbackAddress
						);
					}
					else
					{
						listener.onPurchasesRestored
						(
							new String[] {}, new PurchaseState[] {}, new String[] {}
							, new byte[][] { }, new String[] {}, callbackAddress
						);
					}
				}
				else if (newMode == Mode.GetProductInfo)
				{
					listener.onPurchaseQueried(new String[] { }, new String[] { }, new String[] { }, new boolean[] {}, callbackAddress);
				}
				else
				{
					AMTActivity.logInfo("amt_Bil", "Fail to call callback. Unknown mode: " + newMode);
				}
			}
			else
			{
				AMTActivity.logInfo("amt_Bil", "Fail to call callback. Complete listener does not exists!");
			}
			return false;
		}
		else
		{
			// The fields are stored only on success, so a refused call leaves any running session
			// untouched.
			mode = newMode;

			this.callbackAddress = callbackAddress;
			this.productId = productId;
			this.developerPayload = developerPayload;

			return true;
		}
	}

	/**
	 * Reports and resets the session. Listener exceptions are caught, so the reset below always
	 * happens and the next session can start.
	 */
	private void finishSession()
	{
		// Hides the wait dialog that startPaymentCheck showed again, but only if it was showing
		// before confirmation.
		if (mode == Mode.Purchase && waitDialogVisible)
			AMTRoot.setWaitDialogVisible(false);

		try
		{
			if (callbackAddress != -1)
			{
				if (mode == Mode.Purchase)
				{
					listener.onPurchasesRestored
					(
						resultProductIds.toArray(new String[0]), resultStates.toArray(new PurchaseState[0])
						, resultPayloads.toArray(new String[0]), resultData.toArray(new byte[0][])
						, resultSignatures.toArray(new String[0]), callbackAddress
					);

				}
				else if (mode == Mode.GetProductInfo)
				{
					final boolean[] flags = new boolean[infoFlags.size()];
					for (int idx = 0; idx < infoFlags.size(); idx++)
						flags[idx] = infoFlags.get(idx);

					listener.onPurchaseQueried
					(
						infoProductIds.toArray(new String[0])
						, infoTitles.toArray(new String[0])
						, infoPrices.toArray(new String[0])
						, flags
						, callbackAddress
					);
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			AMTActivity.logInfo("amt_Bil", "Exception '" + e.getLocalizedMessage() + "' was thrown while call complete listener!");
		}

		infoProductIds.clear();
		infoTitles.clear();
		infoPrices.clear();

		resultProductIds.clear();
		resultStates.clear();
		resultPayloads.clear();
		resultData.clear();
		resultSignatures.clear();

		callbackAddress = 0;
		productId = null;
		developerPayload = null;
		mode = Mode.None;
		transactionId = null;
		waitDialogVisible = false;
		paymentMethod = null;
	}

	/**
	 * Records one result for the current productId and developerPayload, so it must run before
	 * finishSession clears them. A success stores the transaction id Base64-encoded with flag 0
	 * (DEFAULT); a failure stores an empty byte array. The signature is always empty.
	 */
	private void addResult(boolean isSuccess, String transactionId)
	{
		final PurchaseState state = isSuccess ? PurchaseState.PURCHASED : PurchaseState.CANCELED;
		String token = isSuccess && transactionId != null && !transactionId.isEmpty() ? Base64.encodeToString(transactionId.getBytes(), 0) : "";

		resultProductIds.add(productId);
		resultStates.add(state);
		resultPayloads.add(developerPayload);
		resultData.add(token.getBytes());
		resultSignatures.add("");
	}

	public boolean isBusy()
	{
		return mode != Mode.None;
	}

	/**
	 * An empty token returns false without onError; the caller ends the session. A true result
	 * only means the request was sent, and the outcome arrives in onInitiatePaymentResponse.
	 */
	public final boolean initiatePayment(String paymentToken, PaymentMethodType paymentMethod)
	{
		if (paymentToken.isEmpty())
			return false;

		if (mode != Mode.Purchase) {
			listener.onError(INITIATE_PAYMENT_INVALID_STATE, "");
			return false;
		}

		if (productId == null) {
			listener.onError(INITIATE_PAYMENT_INVALID_PARAM, "");
			return false;
		}

		if (requestId == -1)
			requestId = GsRequests.createQueue(3, false, 30, 1, false);

		this.paymentMethod = paymentMethod;

		// With token T, product p and test mode off, the payload is
		// "token|T|product_id|p|test|false".
		String playerData = "token|" + paymentToken;
		playerData += "|product_id|" + productId;
		playerData += "|test|" + testMode;

		GsRequests.requestAsync(YOOKASSA_INITIATE_PAYMENT_MSG_ID, playerData, requestId,
				(status, info, errorCode, errorText) ->
						{
							onInitiatePaymentResponse(status, info, errorCode, errorText);
						}
				);

		return true;
	}

	/**
	 * "pending" opens a confirmation step and keeps the session open. "succeeded" completes it at
	 * once. "canceled", any other status, a pending response whose view failed to open, a network
	 * error or a parse exception all fall through to a cancelled result.
	 */
	public final void onInitiatePaymentResponse(boolean status, Map<String, Object> info, int errorCode, String errorText)
	{
		try
		{
			if (status)
			{
				final String purchaseStatus = info.get("status").toString();
				AMTActivity.logInfo("amt_Bil", "initiate_purchase finished with status " + purchaseStatus);

				if (purchaseStatus.equals("pending"))
				{
					final String confirmationUrlEncoded = info.get("confirmation_url_base64").toString();
					// The confirmation URL arrives URL-safe Base64 encoded, unlike
					// cancellation_details, which is decoded with Base64.DEFAULT.
					final String confirmationUrl = new String(Base64.decode(confirmationUrlEncoded, Base64.URL_SAFE), StandardCharsets.UTF_8);

					if (openConfirmationView(confirmationUrl))
					{
						// Stored only after the view opened; startPaymentCheck will not poll
						// without a transaction id.
						transactionId = info.get("transaction_id").toString();

						return;
					}
				}
				else if (purchaseStatus.equals("succeeded"))
				{
					final String transactionId = info.get("transaction_id").toString();

					addResult(true, transactionId);
					finishSession();

					return;
				}
				else if (purchaseStatus.equals("canceled"))
				{
					String cancellationDetailsEncoded = info.get("cancellation_details").toString();
					String cancellationDetails = new String(Base64.decode(cancellationDetailsEncoded, Base64.DEFAULT), StandardCharsets.UTF_8);

					AMTActivity.logAndShowMessage("amt_Bil", "cancellationDetails: " + cancellationDetails);
					listener.onError(INITIATE_PAYMENT_API_ERROR, "");
				}
			}
			else
			{
				AMTActivity.logAndShowMessage("amt_Bil", "initiate_purchase request failed! Error code: " + errorCode + ", error text: " + errorText);
				listener.onError(INITIATE_PAYMENT_NETWORK_ERROR, "Error Code: " + errorCode);
			}
		}
		catch (Exception e)
		{
			AMTActivity.logInfo("amt_Bil", "Fail to parse payment response: " + e.getLocalizedMessage());
			listener.onError(PURCHASE_ERR_UNKNOWN_ERROR, "initiate_payment exception");
		}

		addResult(false, "");
		finishSession();
	}

	public class ConfirmationWebViewClient extends WebViewClient
	{
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url)
		{
			// A match ends the confirmation; returning true keeps the WebView from loading the
			// return URL.
			if (url.contains(PAYMENT_RETURN_URL))
			{
				closeConfirmationView(true);
				return true;
			}

			return false;
		}
	}

	/**
	 * Must run on the UI thread. The view is added at index getChildCount(), so it is drawn above
	 * the rest of the layout. A failure ends the session with a cancelled result.
	 */
	public final void loadConfirmationPage(AMTActivity activity, String url)
	{
		try
		{
			final RelativeLayout mainLayout = activity.getMainLayout();

			webView = new WebView(activity);
			webView.getSettings().setJavaScriptEnabled(true);
			webView.setWebViewClient(new ConfirmationWebViewClient());

			mainLayout.addView(webView, mainLayout.getChildCount(), mainLayout.getLayoutParams());

			webView.loadUrl(url);
		}
		catch (Exception exception)
		{
			AMTActivity.logAndShowMessage("amt_Bil", "Fail to open confirmation url in web view! Exception: " + exception.getLocalizedMessage());

			listener.onError(PURCHASE_ERR_UNKNOWN_ERROR, "openConfirmationView exception");

			addResult(false, "");
			finishSession();
		}
	}

	/**
	 * Returns true once the WebView is scheduled or the SDK activity has started, and false after
	 * reporting an error; on false, the caller ends the session.
	 */
	public boolean openConfirmationView(String confirmationUrl)
	{
		final AMTActivity activity = AMTActivity.getActiveInstance();
		if (activity == null)
		{
			listener.onError(CONFIRMATION_INVALID_STATE, "");
			return false;
		}

		if (confirmationUrl.isEmpty())
		{
			listener.onError(CONFIRMATION_INVALID_PARAM, "");
			AMTActivity.logInfo("amt_Bil", "Fail to open confirmation view, url is empty!");
			return false;
		}

		waitDialogVisible = activity.isWaitDialogShowing();
		if (waitDialogVisible)
			AMTRoot.setWaitDialogVisible(false);

		// Bank card uses the in-app WebView. SBP and Sberbank use the SDK confirmation activity,
		// whose result returns with REQUEST_CONFIRMATION. Any other method is rejected.
		if (paymentMethod == PaymentMethodType.BANK_CARD)
		{
			activity.runOnUiThread(() ->
					{
						loadConfirmationPage(activity, confirmationUrl);
					}
			);
		}
		else if (paymentMethod == PaymentMethodType.SBP || paymentMethod == PaymentMethodType.SBERBANK)
		{
			TestParameters testParameters = new TestParameters(true);

			activity.startActivityForResult(Checkout.createConfirmationIntent(
					activity.getApplicationContext(), confirmationUrl, paymentMethod, clientId, shopId, ColorScheme.getDefaultScheme(), testParameters
			),	REQUEST_CONFIRMATION);
		}
		else
		{
			AMTActivity.logInfo("amt_Bil", "Unhandled payment method: " + paymentMethod);
			listener.onError(PURCHASE_ERR_INVALID_PARAM, "Unhandled payment method: " + paymentMethod);

			return false;
		}

		return true;
	}

	/**
	 * Does nothing when no WebView is open, so a second call after the return URL closed the view
	 * has no effect. needCheck = true starts polling; false records a cancelled result.
	 */
	public final void closeConfirmationView(boolean needCheck)
	{
		AMTActivity.logInfo("amt_Bil", "Closing confirmation view with continue status " + needCheck);

		final AMTActivity activity = AMTActivity.getActiveInstance();
		if (activity != null)
		{
			if (webView != null)
			{
				if (webView.getParent() != null)
					activity.getMainLayout().removeView(webView);

				webView = null;
			}
			else
			{
				return;
			}

			if (mode == Mode.Purchase)
			{
				if (needCheck)
				{
					startPaymentCheck();
				}
				else
				{
					addResult(false, "");
					finishSession();
				}
			}
		}
	}

	/**
	 * The first request is sent at once; onPaymentStatusResponse posts the later ones on this
	 * Handler, which is bound to the calling thread's Looper.
	 */
	public void startPaymentCheck()
	{
		if (pollRunnable == null && transactionId != null)
		{
			handler = new Handler();
			pollRunnable = () -> { requestPaymentStatus(); };
			pollRunnable.run();

			if (waitDialogVisible)
				AMTRoot.setWaitDialogVisible(true);
		}
	}

	/**
	 * "exist" false schedules another poll. "exist" true ends the session with a result equal to
	 * "is_valid". A request failure, or a missing or non-Boolean field, ends the session as
	 * cancelled.
	 */
	public final void onPaymentStatusResponse(long reqSendTime, boolean status, Map<String, Object> info, int errorCode, String errorText)
	{
		try
		{
			if (status)
			{
				// A missing "exist" or "is_valid" value fails to unbox, throws, and is handled by
				// the catch below.
				final Boolean exists = (Boolean) info.get("exist");
				AMTActivity.logInfo("amt_Bil", "payment_status finished with status " + exists);

				if (exists)
				{
					final Boolean isValid = (Boolean) info.get("is_valid");
					AMTActivity.logInfo("amt_Bil", "payment is valid: " + isValid);

					if (!isValid)
					{
						final Object cancellationDetailsEncoded = info.get("cancellation_details");
						if (cancellationDetailsEncoded != null)
						{
							final String cancellationDetails = new String(Base64.decode(cancellationDetailsEncoded.toString(), Base64.DEFAULT), StandardCharsets.UTF_8);
							AMTActivity.logAndShowMessage("amt_Bil", "Payment failed, cancellationDetails: " + cancellationDetails);
						}
						listener.onError(VALIDATE_STATUS_PAYMENT_ERROR, "");
					}

					addResult(isValid, transactionId);
					finishSession();

					handler = null;
					pollRunnable = null;

					return;
				}
				else
				{
					// reqSendTime is uptime from requestPaymentStatus, so elapsed is the time the
					// request took.
					final long elapsed = SystemClock.uptimeMillis() - reqSendTime;
					final long nextCallTimeout = MIN_CALL_TIMEOUT - elapsed;

					handler.postDelayed(pollRunnable, Math.max(nextCallTimeout, 0));
					return;
				}
			}
			else
			{
				AMTActivity.logAndShowMessage("amt_Bil", "payment_status request failed! Error code: " + errorCode + ", error text: " + errorText);
				listener.onError(VALIDATE_STATUS_NETWORK_ERROR, "Error code: " + errorCode);
			}
		}
		catch (Exception e)
		{
			AMTActivity.logAndShowMessage("amt_Bil", "payment_status failed with exception: " + e.getLocalizedMessage());
			listener.onError(PURCHASE_ERR_UNKNOWN_ERROR, "payment_status exception");
		}

		addResult(false, transactionId);
		finishSession();

		// Stop polling so the next payment check can start
		handler = null;
		pollRunnable = null;
	}

	/**
	 * Takes the send time before the request so the poll delay accounts for its latency. The
	 * payload is "transaction_id|<id>", sent without a queue.
	 */
	public final void requestPaymentStatus()
	{
		final long reqSendTime = SystemClock.uptimeMillis();
		AMTActivity.logInfo("amt_Bil", "Start check_purchase!");

		String playerData = "transaction_id|" + transactionId;

		GsRequests.requestAsync(YOOKASSA_PAYMENT_STATUS_MSG_ID, playerData, -1,
				(status, info, errorCode, errorText) ->
						{
							onPaymentStatusResponse(reqSendTime, status, info, errorCode, errorText);
						}
				);
	}
}
