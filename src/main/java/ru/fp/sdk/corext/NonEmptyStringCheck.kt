/*
 * Suspending predicate that returns true whenever the given string is non-null.
 */
package ru.fp.sdk.corext

internal class NonEmptyStringCheck : suspend (String?) -> Boolean {

   override suspend fun invoke(value: String?): Boolean {
      return value != null
   }
}
