/*
 * Flow collector that starts RedirectActivity for each emitted FakeBankAuthData, launched from the
 * fragment's activity, with the data attached as an intent extra.
 */
package spay.payment;

import android.content.Intent;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import kotlinx.coroutines.flow.FlowCollector;

import spay.sdk.RedirectActivity;
import spay.sdk.domain.model.FakeBankAuthData;

public final class FakeBankAuthRedirector implements FlowCollector {
   public final LocationCallback fragment;

   public FakeBankAuthRedirector(LocationCallback fragment) {
      this.fragment = fragment;
   }

   @Override
   public Object emit(Object value, Continuation continuation) {
      // The data goes under the FAKE_BANK_AUTH_INTENT_KEY extra, so the receiver must read that
      // exact key. A value that is not FakeBankAuthData throws ClassCastException.
      this.fragment.requireActivity().startActivity(new Intent(this.fragment.getContext(), RedirectActivity.class).putExtra("FAKE_BANK_AUTH_INTENT_KEY", (FakeBankAuthData)value));
      return Unit.INSTANCE;
   }
}
