/*
 * Binds HelperItem entries to their row views: it loads the icon through the SDK's image loader,
 * fills the title and subtitle, and installs a click listener that receives the adapter and the
 * item.
 */
package spay.payment

import coil.request.ImageRequest

import kotlin.jvm.internal.Ref

import spay.sdk.SPaySdkApp

class HelperItemAdapter(
    val helpersItemClickActionListener: HelpersItemClickActionListener
) : TransformStep<HelperItem, HelperItemBinding>(HelperItemInflater) {
    /**
     * Keys come from hashCode, so items that are equal by value share a key.
     */
    override fun itemKey(item: HelperItem): Int = item.hashCode()
    override fun isForItem(item: Any): Boolean {
        return item is HelperItem
    }

    override fun bind(holder: HelperItemBinding, item: HelperItem) {
        val sdkComponent = SPaySdkApp.getInstance().sdkComponent
        // Without an SDK component the icon request is skipped, but the text and click listener
        // still bind.
        if (sdkComponent != null) {
            val imageHelper = (sdkComponent as SdkComponentImpl).createImageHelper()
            val request = ImageRequest.Builder(imageHelper.context)
                .data(item.iconUrl)
                .target(holder.spaySrishAcivHelperIcon)
                .build()
            imageHelper.imageLoader.enqueue(request)
        }
        holder.spaySrishTvTitle.text = item.title
        holder.spaySrishTvSubtitle.text = item.subtitle
        // A new LongRef is made on every bind, so listener state is not carried across rebinds.
        val lastClickTime = Ref.LongRef()
        holder.spaySrishClRoot.setOnClickListener(
            HelperItemClickListener(lastClickTime, this, item)
        )
    }
}
