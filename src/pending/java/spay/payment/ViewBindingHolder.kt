package spay.payment

import F1.a_2
import androidx.recyclerview.widget.RecyclerView

/**
 * The item view is the root of the given binding.
 */
internal class ViewBindingHolder(internal val binding: a_2) : RecyclerView.ViewHolder(binding.root)
