/*
 * Fetches each link's page title one request after another through the page-title API, and
 * publishes the link-to-title map to the store's linksWithTitles only after every link has been
 * tried.
 */
package spay.payment

import kotlinx.coroutines.CoroutineDispatcher

class LinkTitleFetcher(
    private val lazyNetworkModule: LazyNetworkModule,
    private val sPayDataContract: SPayDataContract
) : UseCaseBase<LinkTitlesParams>() {

    override suspend fun invoke(params: LinkTitlesParams, dispatcher: CoroutineDispatcher) {
        processUrls(params)
    }


    private suspend fun processUrls(links: LinkTitlesParams) {
        val titles = mutableMapOf<String, String>()
        links.links.forEach { link ->
            val response = lazyNetworkModule.pageTitleApi.getPageTitle(link)
            // A failed response leaves the link out of the map; a successful one without a title
            // stores an empty string.
            if (response.isSuccessful == false) return@forEach
            val body = response.body()
            titles[link] = body?.content?.title() ?: ""
        }
        (sPayDataContract as SPayDataStore).linksWithTitles.value = titles
    }
}
