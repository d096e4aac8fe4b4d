package spay.payment

import android.content.Context

import coil.ComponentRegistry
import coil.ImageLoader
import coil.decode.SvgDecoder

import okhttp3.OkHttpClient

class ImageLoaderProvider internal constructor(
	private val contextProvider: q7.d_2<Context>,
	private val okHttpClientProvider: r8.a_2<OkHttpClient>,
) : q7.d_2<ImageLoader> {
	override fun get(): ImageLoader {
		val context = contextProvider.get()
		val okHttpClient = okHttpClientProvider.get()

		// Image fetches use the injected OkHttpClient and share its configuration.
		val fetcherFactory = OkHttpFetcherFactory(okHttpClient)

		return q7.i_2.e(
			ImageLoader
				.Builder(context = context)
				.e(fetcherFactory)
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
