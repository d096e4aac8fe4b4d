package spay.payment

/**
 * Base of the states a screen is built from (NoneState, ScreenProvider.createState).
 */
abstract class ScreenState
