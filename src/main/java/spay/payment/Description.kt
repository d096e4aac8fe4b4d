package spay.payment

/**
 * Text that describes a state to the user.
 */
interface Description
