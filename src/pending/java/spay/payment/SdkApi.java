/*
 * Contract for SDK network calls in the Kotlin suspend-function shape seen from Java: each method
 * takes a Continuation last and returns an Object that is either the call's result or the
 * coroutine suspension marker. Most calls take one request body; getSessionId takes a string id,
 * fetchSessionId takes nothing else, and sdkAuth takes an authorization string before its body.
 */
package spay.payment;

import kotlin.coroutines.Continuation;

import spay.sdk.domain.model.request.BindingSessionIdRequestBody;
import spay.sdk.domain.model.request.BindingV3SessionIdRequestBody;
import spay.sdk.domain.model.request.ConfirmBindingOtpRequestBody;
import spay.sdk.domain.model.request.ConfirmOtpRequestBody;
import spay.sdk.domain.model.request.CreateBindingOtpRequestBody;
import spay.sdk.domain.model.request.CreateOtpSdkRequestBody;
import spay.sdk.domain.model.request.ListOfCardsRequestBody;
import spay.sdk.domain.model.request.PayBindingRequestBody;
import spay.sdk.domain.model.request.PayOnlineRequestBody;
import spay.sdk.domain.model.request.PaymentBnplPlanRequestBody;
import spay.sdk.domain.model.request.PaymentOrderRequestBody;
import spay.sdk.domain.model.request.PaymentTokenRequestBody;
import spay.sdk.domain.model.request.SdkAuthRequestBody;
import spay.sdk.domain.model.request.SessionIdRequestBody;
import spay.sdk.domain.model.request.SpasiboBonusesRequestBody;

public interface SdkApi {
    Object getSessionId(String id, Continuation continuation);

    Object fetchSessionId(Continuation continuation);

    /**
     * Shares PaymentBnplPlanRequestBody with getPaymentBnplPlan, so one prepared body fits either
     * call.
     */
    Object getBnplPlan(PaymentBnplPlanRequestBody paymentBnplPlanRequestBody, Continuation continuation);

    Object getBindingV3SessionId(BindingV3SessionIdRequestBody bindingV3SessionIdRequestBody, Continuation continuation);

    Object getListOfCards(ListOfCardsRequestBody listOfCardsRequestBody, Continuation continuation);

    Object confirmBindingOtp(ConfirmBindingOtpRequestBody confirmBindingOtpRequestBody, Continuation continuation);

    Object getPaymentBnplPlan(PaymentBnplPlanRequestBody paymentBnplPlanRequestBody, Continuation continuation);

    Object getPaymentOrder(PaymentOrderRequestBody paymentOrderRequestBody, Continuation continuation);

    Object getPaymentToken(PaymentTokenRequestBody paymentTokenRequestBody, Continuation continuation);

    Object confirmOtp(ConfirmOtpRequestBody confirmOtpRequestBody, Continuation continuation);

    /**
     * Takes the same ListOfCardsRequestBody as getListOfCards.
     */
    Object getListOfCardsV2(ListOfCardsRequestBody listOfCardsRequestBody, Continuation continuation);

    Object sdkAuth(String authorization, SdkAuthRequestBody sdkAuthRequestBody, Continuation continuation);

    Object createOtpSdk(CreateOtpSdkRequestBody createOtpSdkRequestBody, Continuation continuation);

    /**
     * The body-based session call, alongside getSessionId and fetchSessionId.
     */
    Object getSessionIdRequest(SessionIdRequestBody sessionIdRequestBody, Continuation continuation);

    Object createBindingOtp(CreateBindingOtpRequestBody createBindingOtpRequestBody, Continuation continuation);

    Object getBindingSessionId(BindingSessionIdRequestBody bindingSessionIdRequestBody, Continuation continuation);

    Object payBinding(PayBindingRequestBody payBindingRequestBody, Continuation continuation);

    Object payOnline(PayOnlineRequestBody payOnlineRequestBody, Continuation continuation);

    /**
     * Same request type as payBinding, so a body built for one fits the other.
     */
    Object payBindingV2(PayBindingRequestBody payBindingRequestBody, Continuation continuation);

    Object getSpasiboBonuses(SpasiboBonusesRequestBody spasiboBonusesRequestBody, Continuation continuation);

    /**
     * Unlike the others, its final parameter is a PaymentTokenContinuation rather than a plain
     * Continuation; its body type is the same as getPaymentToken's.
     */
    Object getPaymentTokenV2(PaymentTokenRequestBody paymentTokenRequestBody, PaymentTokenContinuation continuation);
}
