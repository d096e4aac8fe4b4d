/*
 * RecyclerView holder that wraps a ViewBinding and uses the binding's root as the item view.
 */
package spay.payment

import androidx.viewbinding.ViewBinding
import androidx.recyclerview.widget.RecyclerView

internal class ViewBindingHolder(internal val binding: ViewBinding) : RecyclerView.ViewHolder(binding.root)
