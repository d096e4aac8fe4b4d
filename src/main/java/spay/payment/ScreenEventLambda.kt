/*
 * Checks SDK availability. It tracks an SC_BIZONE event, runs the check and tracks a good or fail
 * event, the failure carrying the check's error. It then dispatches SdkAvailabilityChecked with
 * SdkAvailable or SdkUnavailable.
 */
package spay.payment

class ScreenEventLambda(
        private val presenter: SdkCheckPresenter
) {
    suspend operator fun invoke() {
        presenter.analytics.track(ViewEvent(
                event = EventType.SC_BIZONE,
                viewState = ViewType.MERCHANT_VIEW,
                eventType = ActionSource.SC
        ))
        // The cast requires availabilityChecker to be an SdkAvailabilityChecker.
        val sdkAvailableResult = (presenter.availabilityChecker as SdkAvailabilityChecker).check()
        val x1 = if (sdkAvailableResult.isAvailable) {
            presenter.analytics.track(ViewEvent(
                    event = EventType.SC_GOOD_BIZONE,
                    viewState = ViewType.MERCHANT_VIEW,
                    eventType = ActionSource.SC
            ))
            SdkAvailable

        } else {
            presenter.analytics.track(
                    ViewEvent(
                            event = EventType.SC_FAIL_BIZONE,
                            viewState = ViewType.MERCHANT_VIEW,
                            eventType = ActionSource.SC,
                            error = sdkAvailableResult.error
                    )
            )
            SdkUnavailable(err = sdkAvailableResult.error)
        }
        // Dispatch follows the tracking in both branches.
        presenter.actionHandler.dispatch(SdkAvailabilityChecked(x1))
    }
}
