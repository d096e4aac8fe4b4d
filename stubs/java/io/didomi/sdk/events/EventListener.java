package io.didomi.sdk.events;

import io.didomi.sdk.functionalinterfaces.DidomiEventListener;

/**
 * Stand-in (see io.didomi.sdk.Didomi): a listener that overrides only the events it wants.
 */
public class EventListener implements DidomiEventListener {
}
