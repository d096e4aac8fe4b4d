package pager

/**
 * A scrolling container seen as pages: how many there are, who hears about page changes and how
 * to move to a page.
 */
interface PageSource {
    val count: Int

    fun setListener(listener: PageListener)

    fun scrollToPage(position: Int)
}

/**
 * Page callbacks passed on by a [PageSource]; [positionOffset] is the fraction of the page at
 * [position] scrolled past.
 */
interface PageListener {
    fun onPageScrollStateChanged(state: Int)

    fun onPageScrolled(position: Int, positionOffset: Float)

    fun onPageSelected(position: Int)
}
