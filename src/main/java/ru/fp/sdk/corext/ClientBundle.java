/*
 * Holds an ActivityContext and a Timestamped, set once in the constructor and read through public
 * final fields.
 */
package ru.fp.sdk.corext;

public final class ClientBundle {
	public final ActivityContext storage;
	public final Timestamped logger;

	public ClientBundle(ActivityContext storage, Timestamped logger) {
		this.storage = storage;
		this.logger = logger;
	}
}
