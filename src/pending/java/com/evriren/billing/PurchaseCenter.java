/*
 * Fronts a swappable purchase backend chosen from the active AMTActivity by API and relays the
 * backend's results to AMTRoot through runInGameThread. Requests from the caller reset mErrorCode
 * and go to mImpl. Errors the backend reports through onError are held in mErrorCode, and the next
 * purchase or consume result hands that code on and clears it. changeAPI swaps backends by
 * destroying the old one, initialising the new one with this object as listener and replaying
 * start and resume.
 */
package com.evriren.billing;

import android.app.Dialog;
import android.content.Intent;

import com.evriren.AMTActivity;
import com.evriren.AMTRoot;

public class PurchaseCenter implements PurchaseCenter_impl_base.CompleteListener
{
    protected static final String TAG = "amt_Bil";
    /**
     * Null when the activity offered no backend; then every request does nothing and every query
     * returns false.
     */
    private PurchaseCenter_impl_base mImpl      = null;
    /**
     * Held only while waiting for the first onInitializationComplete, then cleared so it runs at
     * most once.
     */
    private Runnable mInitializationFinishCallback  = null;
    /**
     * Zero means no error. Only the first error after a reset is kept.
     */
    private int mErrorCode = 0;
//---------------------------------------------------------------------------
    public static Dialog createDialog(int titleId, int messageId) {
        //----------------------------------------------------------------------------------------------
        final android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(AMTActivity.get());
        builder.setTitle(titleId);
        builder.setIcon(android.R.drawable.stat_sys_warning);
        builder.setMessage(messageId);
        builder.setCancelable(false);
        builder.setPositiveButton(android.R.string.ok, null);
        return builder.create();
    }
//---------------------------------------------------------------------------
    public PurchaseCenter(Runnable initializationFinishCallback)
    {
        AMTActivity amt = AMTActivity.get();
        PurchaseCenter_impl_base impl = null;
        if (amt!=null)
            impl = amt.getPurchaseCenterImpl(PurchaseCenter_impl_base.API.DEFAULT);
        // With a backend, the callback waits for that backend to report completion; without one,
        // it runs at once.
        if (impl!=null)
        {
            mInitializationFinishCallback = initializationFinishCallback;
            setImpl(impl);
        }
        else
        {
            if (initializationFinishCallback!=null)
                initializationFinishCallback.run();
        }
    }
//---------------------------------------------------------------------------
    private boolean setImpl(PurchaseCenter_impl_base impl)
    {
        // The old backend is destroyed before being replaced, so two backends never stay active
        // together.
        if (mImpl!=null)
            mImpl.destroy();

        mImpl = impl;

        if (impl==null)
            return false;

        // Registers this object as the listener before any lifecycle replay, so callbacks
        // triggered by onStart or onResume reach it.
        impl.init(this);

        AMTActivity amt = AMTActivity.get();
        if (amt!=null)
        {
            // A backend installed after the activity started or resumed would miss those events,
            // so they are replayed here, start first.
            if (amt.isStarted())
                mImpl.onStart(amt);
            if (amt.isActivated())
                mImpl.onResume();
        }

        return true;
    }
//---------------------------------------------------------------------------
    public boolean changeAPI(int index)
    {
        // NUM marks an unmapped index. For example, 1 maps to YOOKASSA, while 3 or -1 stays NUM
        // and returns false.
        PurchaseCenter_impl_base.API api = PurchaseCenter_impl_base.API.NUM;
        if (index==0) api = PurchaseCenter_impl_base.API.DEFAULT;
        else if (index==1) api = PurchaseCenter_impl_base.API.YOOKASSA;
        else if (index==2) api = PurchaseCenter_impl_base.API.XSOLLA;

        if (api==PurchaseCenter_impl_base.API.NUM)
            return false;
        // Choosing the backend already in use returns false without touching it, so a repeated
        // call does not restart it.
        if (mImpl!=null && mImpl.getAPI()==api)
            return false;

        AMTActivity amt = AMTActivity.get();
        if (amt==null)
            return false;

        PurchaseCenter_impl_base impl = amt.getPurchaseCenterImpl(api);
        if (impl==null)
            return false;

        return setImpl(impl);
    }
//---------------------------------------------------------------------------
    public void collectForgotten(long requestID) {
        // Each new request clears any error left from earlier, so a stale code is not attached to
        // this request's result.
        mErrorCode = 0;
        if (mImpl!=null) mImpl.collectForgotten(requestID);
    }
//---------------------------------------------------------------------------
    public void consumePurchase(String sku, String orderID, long requestID) {
        mErrorCode = 0;
        if (mImpl!=null) mImpl.consumePurchase(sku, orderID, requestID);
    }
//---------------------------------------------------------------------------
    public void destroy() {
        if (mImpl!=null) mImpl.destroy();
    }
//---------------------------------------------------------------------------
    @Override
    public boolean hasError() { return (mErrorCode!=0); }
//---------------------------------------------------------------------------
    public boolean isSubscriptionSupported() {
        return (mImpl==null ? false : mImpl.isSubscriptionSupported());
    }
//---------------------------------------------------------------------------
    public boolean isSubscriptionUpdateSupported() {
        return (mImpl==null ? false : mImpl.isSubscriptionUpdateSupported());
    }
//---------------------------------------------------------------------------
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (mImpl!=null) mImpl.onActivityResult(requestCode, resultCode, data);
    }
//---------------------------------------------------------------------------
    @Override
    public void onError(int errorCode, String additionalInfo)
    {
        // The first error wins: a later report before a reset is only logged, so the code passed
        // on is the earliest failure.
        if (mErrorCode!=0)
        {
            AMTActivity.log(TAG,"Attempt to rewrite error code from " + mErrorCode + " to " + errorCode);
            return;
        }

        mErrorCode = errorCode;
        String msg = mImpl.getErrorDesc(errorCode);
        // A missing description is logged as the text null instead of being dropped.
        if (msg==null)
            msg = "null";
        msg = "Purchase error: " + msg;
        if (additionalInfo!=null)
            msg += ". Additional info: "+additionalInfo;
        AMTActivity.log(TAG, msg);
    }
//---------------------------------------------------------------------------
    @Override
    public void onInitializationComplete()
    {
        // Clearing after the run means a second completion, for instance from a backend installed
        // by changeAPI, does not run the callback again.
        if (mInitializationFinishCallback!=null)
        {
            mInitializationFinishCallback.run();
            mInitializationFinishCallback = null;
        }
    }
//---------------------------------------------------------------------------
    public void onNewIntent(Intent intent) {
        if (mImpl!=null) mImpl.onNewIntent(intent);
    }
//---------------------------------------------------------------------------
    @Override
    public void onPurchaseConsumed(final String sku, final boolean success,
                                   final String orderID, final long requestID)
    {
        // The code is copied before the reset because the posted lambda runs later, when a new
        // request may already have cleared mErrorCode.
        final int errorCode = mErrorCode;
        mErrorCode = 0;
        AMTActivity amt = AMTActivity.get();
        if (amt==null)
            return;
        // The error is cleared even when no activity is available, so the result and its error are
        // then dropped together.
        amt.runInGameThread(() -> {
            AMTRoot.onPurchaseConsumed(sku, success, orderID, requestID, errorCode);
        });
    }
//---------------------------------------------------------------------------
    @Override
    public void onPurchaseFinish(final String[] sku, final PurchaseCenter_impl_base.PurchaseState[] state,
                                 final String[] orderID, final byte[][] payload, final String[] purchaseToken,
                                 final long requestID)
    {
        // Same capture-then-clear as in onPurchaseConsumed, so each error reaches exactly one
        // purchase result.
        final int errorCode = mErrorCode;
        mErrorCode = 0;

        // Native state codes: 1 - purchased, 2 - restored, 0 - anything else
        final int[] _state = new int[state.length];
        // One entry per element of state, in the same order. For example, PURCHASED, any other
        // state, RESTORED gives 1, 0, 2.
        for (int i=0; i<state.length; i++)
        {
            PurchaseCenter_impl_base.PurchaseState st = state[i];
            if (st==PurchaseCenter_impl_base.PurchaseState.PURCHASED)
                _state[i] = 1;
            else if (st==PurchaseCenter_impl_base.PurchaseState.RESTORED)
                _state[i] = 2;
            else
                _state[i] = 0;
        }

        AMTActivity amt = AMTActivity.get();
        if (amt==null)
            return;
        amt.runInGameThread(() -> {
            AMTRoot.onPurchaseFinish(sku, _state, orderID, payload, purchaseToken, requestID, errorCode);
        });
    }
//---------------------------------------------------------------------------
    @Override
    public void onRequestProductInfoFinish(final String[] sku, final String[] title,
                                           final String[] priceText, final boolean[] success,
                                           final long requestID)
    {
        // The error is cleared here but not passed on, since the product-info result carries only
        // a per-item success array.
        mErrorCode = 0;
        AMTActivity amt = AMTActivity.get();
        if (amt!=null)
        amt.runInGameThread(new Runnable() {
            @Override
            public void run() {
                AMTRoot.onPurchaseRequestProductInfoFinish(sku, title, priceText, success, requestID);
            }
        });
    }
//---------------------------------------------------------------------------
    public void onResume() {
        if (mImpl!=null) mImpl.onResume();
    }
//---------------------------------------------------------------------------
    public void onStart(AMTActivity activity) {
        if (mImpl!=null) mImpl.onStart(activity);
    }
//---------------------------------------------------------------------------
    /**Called when activity stops
     */
    public void onStop() {
        if (mImpl!=null) mImpl.onStop();
    }
//---------------------------------------------------------------------------
    public boolean openSubscriptionSettings() {
        return (mImpl==null ? false : mImpl.openSubscriptionSettings());
    }
//---------------------------------------------------------------------------
    public boolean processBackButtonPresssed() {
        // Without a backend the back press is reported as not handled.
        if (mImpl==null) return false;
        return mImpl.processBackButtonPresssed();
    }
//---------------------------------------------------------------------------
    public void requestProductInfo(String[] sku, String[] type, long requestID) {
        mErrorCode = 0;
        if (mImpl!=null) mImpl.requestProductInfo(sku, type, requestID);
    }
//---------------------------------------------------------------------------
    public void restorePurchases(long requestID) {
        mErrorCode = 0;
        if (mImpl!=null) mImpl.restorePurchases(requestID);
    }
//---------------------------------------------------------------------------
    public boolean setTestMode(boolean on)
    {
        // Outside a home build, test mode cannot be changed and false is returned without reaching
        // the backend.
        if (!AMTActivity.isHomeBuild())
            return false;
        if (mImpl==null)
            return false;
        return mImpl.setTestMode(on);
    }
//---------------------------------------------------------------------------
    public void startPurchase(String sku, String type, long requestID) {
        mErrorCode = 0;
        if (mImpl!=null) mImpl.startPurchase(sku, type, requestID);
    }
//---------------------------------------------------------------------------
    public void startSubscribe(String sku, String pricingPhaseID, String oldSubscriptionID,
                               long requestID)
    {
        // The subscription request passes the old subscription ID through unchanged, so the
        // backend, not this class, decides how an existing subscription is replaced.
        mErrorCode = 0;
        if (mImpl!=null) mImpl.startSubscribe(sku, pricingPhaseID, oldSubscriptionID, requestID);
    }
//---------------------------------------------------------------------------
}
