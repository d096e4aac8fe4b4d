/*
 * Builds a new DataRepository from holder.second on each invoke.
 */
package ru.fp.sdk.corext

class ProviderFactory(val holder: ServiceBundle) : () -> DataRepository {
    override fun invoke(): DataRepository = DataRepository(holder.second)
}
