/*
 * Wraps an AppsFlyer LinkGenerator so callers can build invite links through a fluent chain and
 * receive results through their own listener type. generateInviteUrl creates the wrapped generator
 * from a Context via ShareInviteHelper. Each builder method forwards its argument to that one
 * generator and returns this, so every call in a chain changes the same shared state. The chain
 * ends with one of the two generateLink calls: one reports through a listener, the other returns a
 * string.
 */
package games.my.mrgs.analytics;

import android.content.Context;

import androidx.annotation.NonNull;

import com.appsflyer.CreateOneLinkHttpTask;
import com.appsflyer.share.LinkGenerator;
import com.appsflyer.share.ShareInviteHelper;

import java.util.Map;

/**
 * MRGS wrapper for AppsFlyer link generator
 */

public final class MRGSAppsFlyerLinkGenerator {

	/**
	 * Listener handed to the asynchronous generateLink, which adapts AppsFlyer's
	 * CreateOneLinkHttpTask.ResponseListener to it, so callers need not reference the AppsFlyer
	 * type.
	 */
	public interface ResponseListener {

		void onResponse(String shortURL);

		void onResponseError(String error);
	}

	/**
	 * Public and shared: builder calls mutate this object, and any holder of the reference sees
	 * those changes.
	 */
	public final LinkGenerator linkGenerator;

	public MRGSAppsFlyerLinkGenerator(LinkGenerator linkGenerator) {
		this.linkGenerator = linkGenerator;
	}

	@NonNull
	public static MRGSAppsFlyerLinkGenerator generateInviteUrl(@NonNull Context context) {
		// Usual entry point of a chain.
		return new MRGSAppsFlyerLinkGenerator(ShareInviteHelper.generateInviteUrl(context));
	}

	@NonNull
	public MRGSAppsFlyerLinkGenerator addParameter(String key, String value) {
		linkGenerator.addParameter(key, value);
		return this;
	}

	@NonNull
	public MRGSAppsFlyerLinkGenerator addParameters(Map<String, String> customParams) {
		linkGenerator.addParameters(customParams);
		return this;
	}

	@NonNull
	public MRGSAppsFlyerLinkGenerator setBaseDeeplink(String baseDeeplink) {
		linkGenerator.setBaseDeeplink(baseDeeplink);
		return this;
	}

	@NonNull
	public MRGSAppsFlyerLinkGenerator setBrandDomain(String brandDomain) {
		linkGenerator.setBrandDomain(brandDomain);
		return this;
	}

	@NonNull
	public MRGSAppsFlyerLinkGenerator setCampaign(String campaign) {
		linkGenerator.setCampaign(campaign);
		return this;
	}

	@NonNull
	public MRGSAppsFlyerLinkGenerator setChannel(String channel) {
		linkGenerator.setChannel(channel);
		return this;
	}

	@NonNull
	public MRGSAppsFlyerLinkGenerator setDeeplinkPath(String deeplinkPath) {
		linkGenerator.setDeeplinkPath(deeplinkPath);
		return this;
	}

	@NonNull
	public MRGSAppsFlyerLinkGenerator setReferrerCustomerId(String referrerCustomerId) {
		linkGenerator.setReferrerCustomerId(referrerCustomerId);
		return this;
	}

	@NonNull
	public MRGSAppsFlyerLinkGenerator setReferrerImageURL(String imgURL) {
		linkGenerator.setReferrerImageURL(imgURL);
		return this;
	}

	@NonNull
	public MRGSAppsFlyerLinkGenerator setReferrerName(String referrerName) {
		linkGenerator.setReferrerName(referrerName);
		return this;
	}

	@NonNull
	public MRGSAppsFlyerLinkGenerator setReferrerUID(String referrerUID) {
		linkGenerator.setReferrerUID(referrerUID);
		return this;
	}

	public void generateLink(@NonNull final Context context, @NonNull final ResponseListener responseListener) {
		// Each AppsFlyer callback is forwarded to the caller's listener with its string unchanged.
		linkGenerator.generateLink(context, new CreateOneLinkHttpTask.ResponseListener() {
			@Override
			public void onResponse(final String s) {
				responseListener.onResponse(s);
			}

			@Override
			public void onResponseError(final String s) {
				responseListener.onResponseError(s);
			}
		});
	}

	@NonNull
	public String generateLink() {
		// No listener is involved; the result comes straight from the wrapped generator, using the
		// parameters set so far.
		return linkGenerator.generateLink();
	}

}
