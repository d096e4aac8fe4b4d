package ru.fp.sdk.corext;

import android.content.Context;

import lazy.LazyValue;

public final class ServiceLocator {
	public final ProcessStateChecker prefs;
	public final LazyValue random;
	public final LazyValue clock;
	public final LazyValue network;
	public final LazyValue service;

	/**
	 * Only prefs is built eagerly; the rest are LazyValue wrappers, and the last factory is handed
	 * this locator.
	 */
	public ServiceLocator(Context context) {
		this.prefs = new ProcessStateChecker(context);
		LazyValue value = kotlin.b_2.b(PrefsFactory.INSTANCE);
		this.random = value;
		value = kotlin.b_2.b(ClockFactory.INSTANCE);
		this.clock = value;
		value = kotlin.b_2.b(NetworkFactory.INSTANCE);
		this.network = value;
		value = kotlin.b_2.b(new LazyValueFactory(this));
		this.service = value;
	}
}
