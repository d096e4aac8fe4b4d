package spay.payment

import java.lang.reflect.Type
import javax.inject.Provider
import okhttp3.OkHttpClient
import okhttp3.ResponseBody
import retrofit2.Converter
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.http.GET
import retrofit2.http.Url

/** The page-title API, built on first use over the SDK's client; its calls name whole addresses. */
class LazyNetworkModule(private val client: Provider<OkHttpClient>) {
    internal val pageTitleApi: PageTitleApi by lazy {
        Retrofit.Builder()
            .baseUrl(checkNotNull(System.getProperty(RetrofitModule.GATEWAY_URL_PROPERTY)) { "${RetrofitModule.GATEWAY_URL_PROPERTY} is not set" })
            .client(client.get())
            .addConverterFactory(HtmlConverterFactory())
            .build()
            .create(PageTitleApi::class.java)
    }
}

/** Fetches a page, parsed as HTML (its title is the page's). */
internal interface PageTitleApi {
    @GET
    suspend fun getPageTitle(@Url url: String): Response<HtmlPage>
}

/** Hands [HtmlConverter] the replies that are read as an [HtmlPage]. */
internal class HtmlConverterFactory : Converter.Factory() {
    override fun responseBodyConverter(type: Type, annotations: Array<out Annotation>, retrofit: Retrofit): Converter<ResponseBody, *>? =
        if (type == HtmlPage::class.java) HtmlConverter() else null
}

/** The agreement links whose titles are fetched. */
data class LinkTitlesParams(val links: List<String>)
