/*
 * Sealed base for the list's view holders. Each subclass binds one SelectAccountItem type to its
 * view.
 */
package ru.evtatia.sdk.auth.api.account.select.adapter

import android.view.View

import androidx.recyclerview.widget.RecyclerView

internal sealed class SelectAccountViewHolder<in T : SelectAccountItem>(view: View) :
        RecyclerView.ViewHolder(view) {

    abstract fun bind(item: T)
}
