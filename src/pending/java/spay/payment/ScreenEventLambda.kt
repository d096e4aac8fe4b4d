package spay.payment

internal class ScreenEventLambda(
        private val presenter: SdkCheckPresenter
) {
    suspend operator fun invoke() {
        // One start event is always tracked, then exactly one good or fail event.
        presenter.analytics.track(ViewEvent(
                type = EventType.SC_BIZONE,
                viewType = ViewType.MERCHANT_VIEW,
                sourceType = ActionSource.SC
        ))
        // Throws if availabilityChecker is not an SdkAvailabilityChecker.
        val sdkAvailableResult = (presenter.availabilityChecker as SdkAvailabilityChecker).check()
        val x1 = if (sdkAvailableResult.isAvailable) {
            presenter.analytics.track(ViewEvent(
                    type = EventType.SC_GOOD_BIZONE,
                    viewType = ViewType.MERCHANT_VIEW,
                    sourceType = ActionSource.SC
            ))
            SdkAvailable

        } else {
            presenter.analytics.track(
                    ViewEvent(
                            type = EventType.SC_FAIL_BIZONE,
                            viewType = ViewType.MERCHANT_VIEW,
                            sourceType = ActionSource.SC,
                            error = sdkAvailableResult.error
                    )
            )
            // The same error goes to both analytics and the result.
            SdkUnavailable(err = sdkAvailableResult.error)
        }
        // Dispatched only after the analytics events are tracked.
        presenter.actionHandler.dispatch(SdkAvailabilityChecked(x1))
    }
}
