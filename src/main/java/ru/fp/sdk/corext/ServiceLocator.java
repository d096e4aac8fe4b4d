package ru.fp.sdk.corext;

import android.content.Context;

import kotlin.Lazy;
import kotlin.LazyKt;

public final class ServiceLocator {
	public final ProcessStateChecker prefs;
	public final Lazy random;
	public final Lazy clock;
	public final Lazy network;
	public final Lazy service;

	/**
	 * Only prefs is built eagerly; the rest are Lazy wrappers, and the last factory is handed
	 * this locator.
	 */
	public ServiceLocator(Context context) {
		this.prefs = new ProcessStateChecker(context);
		Lazy value = LazyKt.lazy(SecureRandomProvider.INSTANCE);
		this.random = value;
		value = LazyKt.lazy(ClockFactory.INSTANCE);
		this.clock = value;
		value = LazyKt.lazy(DefaultDelayProvider.INSTANCE);
		this.network = value;
		value = LazyKt.lazy(new StateHolderFactory(this));
		this.service = value;
	}
}
