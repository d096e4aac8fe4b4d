package io.didomi.sdk.functionalinterfaces;

import io.didomi.sdk.events.ConsentChangedEvent;
import io.didomi.sdk.events.ErrorEvent;
import io.didomi.sdk.events.HideNoticeEvent;
import io.didomi.sdk.events.HidePreferencesEvent;
import io.didomi.sdk.events.NoticeClickMoreInfoEvent;
import io.didomi.sdk.events.ReadyEvent;
import io.didomi.sdk.events.ShowNoticeEvent;
import io.didomi.sdk.events.ShowPreferencesEvent;

/**
 * Stand-in (see io.didomi.sdk.Didomi): receives the consent SDK's events; each is ignored unless
 * overridden.
 */
public interface DidomiEventListener {
    default void consentChanged(ConsentChangedEvent event) {
    }

    default void error(ErrorEvent event) {
    }

    default void hideNotice(HideNoticeEvent event) {
    }

    default void hidePreferences(HidePreferencesEvent event) {
    }

    default void noticeClickMoreInfo(NoticeClickMoreInfoEvent event) {
    }

    default void ready(ReadyEvent event) {
    }

    default void showNotice(ShowNoticeEvent event) {
    }

    default void showPreferences(ShowPreferencesEvent event) {
    }
}
