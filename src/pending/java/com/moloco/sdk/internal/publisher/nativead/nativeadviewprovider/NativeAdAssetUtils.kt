/*
 * Builds the image template data from the native image asset stored under key 1, wiring its URL
 * and click action, and returns null when that image is absent.
 */
package com.moloco.sdk.internal.publisher.nativead.nativeadviewprovider

import com.moloco.sdk.internal.publisher.nativead.ui.templates.TemplateAsset.ImageData
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.nativead.NativeAssets

internal fun NativeAssets.createTemplateFromAsset(
    onAssetIdClick: OnAssetIdClick,
): ImageData? {
    val asset = images[1]
    return asset
        ?.let {
            ImageData(
                imageUrl = it.url,
                onClick = it.makeClickAction(onAssetIdClick),
            )
        }
}
