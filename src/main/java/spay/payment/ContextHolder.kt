/*
 * Wraps an Android Context in an object exposed through the ContextHolderApi interface.
 */
package spay.payment

import android.content.Context

class ContextHolder(val context: Context) : ContextHolderApi
