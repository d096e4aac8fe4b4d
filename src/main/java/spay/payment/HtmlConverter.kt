/*
 * Retrofit converter that reads the whole body as text, parses it with Jsoup and wraps it in
 * HtmlPage.
 */
package spay.payment

import okhttp3.ResponseBody
import retrofit2.Converter

/*
Convert ResponseBody into [HtmlPage] object.
 */
internal class HtmlConverter : Converter<ResponseBody, HtmlPage> {
    override fun convert(responseBody: ResponseBody) = org.jsoup.Jsoup.parse(responseBody.string()).run(::HtmlPage)

    companion object
}
