/*
 * Creates a LocationHeaderManagerHolder lazily on the first getComponent call and returns that
 * same instance on every later call. The activity passed in is only checked for null before the
 * first creation and is not otherwise used.
 */
package ru.evtatia.sdk.auth.location.di

import android.content.Context

import androidx.appcompat.app.AppCompatActivity

import dagger.internal.Preconditions

internal object LocationComponentHolder {
    /**
     * Volatile makes a write from one thread visible to readers on other threads.
     */
    @Volatile
    private var component: LocationHeaderManagerHolder? = null

    fun getComponent(context: AppCompatActivity): LocationHeaderManagerHolder {
        // The lock covers the whole check and create step, so two first calls made at the same
        // time cannot build two holders.
        synchronized(LocationHeaderManagerHolder::class.java) {
            var result = component
            if (result == null) {
                // The component requires a non-null context
                Preconditions.checkBuilderRequirement(Preconditions.checkNotNull(context), Context::class.java)
                result = LocationHeaderManagerHolder()
                component = result
            }
            return result
        }
    }
}
