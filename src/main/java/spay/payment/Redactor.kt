package spay.payment

/**
 * A log sink that masks sensitive data before a line is printed.
 */
interface Redactor
