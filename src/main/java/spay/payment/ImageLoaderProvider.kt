/*
 * A Dagger factory that builds a Coil ImageLoader which loads over the injected OkHttpClient and
 * can decode SVG images.
 */
package spay.payment

import android.content.Context

import coil.ComponentRegistry
import coil.ImageLoader
import coil.decode.SvgDecoder

import okhttp3.OkHttpClient

class ImageLoaderProvider internal constructor(
	private val contextProvider: dagger.internal.Factory<Context>,
	private val okHttpClientProvider: javax.inject.Provider<OkHttpClient>,
) : dagger.internal.Factory<ImageLoader> {
	/**
	 * Each call builds a new loader from whatever the two providers return at that moment.
	 */
	override fun get(): ImageLoader {
		val context = contextProvider.get()
		val okHttpClient = okHttpClientProvider.get()

		// Without the SvgDecoder component in the registry, Coil would not decode SVG responses
		// into images.
		return dagger.internal.Preconditions.checkNotNullFromProvides(
			ImageLoader
				.Builder(context = context)
				.okHttpClient(okHttpClient)
				.components(
					ComponentRegistry
						.Builder()
						.add(SvgDecoder.Factory())
						.build(),
				)
				.build(),
		)
	}
}
