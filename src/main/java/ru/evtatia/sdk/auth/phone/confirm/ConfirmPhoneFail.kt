package ru.evtatia.sdk.auth.phone.confirm

import ru.evtatia.sdk.auth.api.model.FeatureFailure

/**
 * Action reporting that phone confirmation failed, wrapping the FeatureFailure that caused it.
 */
internal data class ConfirmPhoneFail(val error: FeatureFailure) : ConfirmAction()
