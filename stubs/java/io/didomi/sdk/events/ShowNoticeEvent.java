package io.didomi.sdk.events;

/**
 * Stand-in for the consent SDK's event (see io.didomi.sdk.Didomi).
 */
public class ShowNoticeEvent {
}
