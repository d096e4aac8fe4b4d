/*
 * A screen command carrying a URI string and an integer code.
 */
package spay.payment

class OpenUriEvent(val code: Int, val uri: String) : BaseScreenCommand()
