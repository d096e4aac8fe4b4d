/*
 * Exercises several view-based widgets inside a Robolectric activity. Each test builds the view
 * directly with the activity as its context, either from setters or from a built attribute set. It
 * then checks the texts Screen.texts reports, the visibility of children or the drawable resources
 * chosen. The views are never added to the activity's layout, so the assertions rely on what
 * constructors and setters do at once.
 */
package ru.evtatia.sdk.gui.widget

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import adapter.PagerAdapter2
import ru.evtatia.sdk.gui.widget.pager.CirclePageIndicator
import android.widget.ImageView
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import heroes.of.war.Screen
import ru.evtatia.sdk.gui.gui.R
import ru.evtatia.sdk.gui.widget.chip.BonusesView
import ru.evtatia.sdk.gui.widgetV2.list.item_icon.ItemDoubleImageView
import ru.evtatia.sdk.gui.widgetV2.pager.image.ImageViewPager
import ru.evtatia.sdk.gui.widgetV2.image.IconVectorPrimaryView
import ru.evtatia.sdk.gui.widgetV2.shopping.card.ShopCardContent
import ru.evtatia.sdk.gui.widgetV2.shopping.card.ShoppingCardSmall
import ru.evtatia.sdk.gui.widgetV2.sticker.StickerInverseView
import ru.evtatia.sdk.gui.widgetV2.sticker.StickerViewType

@RunWith(RobolectricTestRunner::class)
class GuiWidgetsTest {

    /**
     * setup() takes the activity through create, start and resume, so it can inflate widgets and
     * resolve theme attributes; each test instance gets its own activity.
     */
    private val context: Activity = Robolectric.buildActivity(Activity::class.java).setup().get()

    @Test
    fun bonusesGroupDigitsAndHideTheIconWhenThereAreNone() {
        // emptyValue is set before any value, so the zero case already has its replacement text.
        val bonuses = BonusesView(context, null, 0).apply { emptyValue = "no bonuses" }
        val icon = bonuses.findViewById<ImageView>(R.id.bonuses_icon)

        // Seven digits are grouped in threes from the right with spaces: 1234567 becomes 1 234
        // 567, and the icon stays visible.
        bonuses.value = "1234567"
        assertEquals(listOf("1 234 567"), Screen.texts(bonuses))
        assertEquals(View.VISIBLE, icon.visibility)

        // Zero counts as no bonuses: the text switches to emptyValue and the icon is removed from
        // layout (GONE, not merely INVISIBLE).
        bonuses.value = "0"
        assertEquals(listOf("no bonuses"), Screen.texts(bonuses))
        assertEquals(View.GONE, icon.visibility)
    }

    @Test
    fun bonusesValueFromTheLayoutIsGroupedOnce() {
        // The same value supplied as a layout attribute. The constructor path must give exactly 1
        // 234 567, the same as the setter, and not a string grouped a second time.
        val attrs = Robolectric.buildAttributeSet().addAttribute(R.attr.value, "1234567").build()

        assertEquals(listOf("1 234 567"), Screen.texts(BonusesView(context, attrs, 0)))
    }

    @Test
    fun listItemShowsItsTextsAndHidesWhatIsEmpty() {
        val item = ItemDoubleImageView(context, null, 0)
        item.title = "Card"
        item.subTitle = "Visa 4444"
        // Title and subtitle appear in that order.
        assertEquals(listOf("Card", "Visa 4444"), Screen.texts(item))

        // Clearing the subtitle and the right image hides their views instead of leaving empty
        // ones, and the getter then reports null.
        item.subTitle = null
        item.rightImage = null
        assertEquals(View.GONE, item.findViewById<TextView>(R.id.subtitle).visibility)
        assertEquals(View.GONE, item.rightIconContainer.visibility)
        assertNull(item.rightImage)
    }

    @Test
    fun smallCardShowsEitherItsIconOrItsImage() {
        val card = ShoppingCardSmall(context)
        val image = card.findViewById<ImageView>(R.id.image)
        // One drawable feeds both setters, so only the call order decides which view shows.
        val drawable = context.getDrawable(R.drawable.gui_ic_link)

        card.image = drawable
        assertEquals(View.VISIBLE, image.visibility)
        // An icon set after an image hides the image view: the later icon wins over the earlier
        // image.
        card.icon = drawable
        assertEquals(View.GONE, image.visibility)
    }

    @Test
    fun contentCardWithAnIconTypeOutsideTheEnumGetsThePrimaryIcon() {
        // iconType refers to an integer resource that is not one of the enum's names. The content
        // must still end up with exactly one primary icon view.
        val attrs = Robolectric.buildAttributeSet().addAttribute(R.attr.iconType, "@android:integer/config_shortAnimTime").build()
        val root = ShopCardContent(context, attrs, 0).findViewById<ViewGroup>(R.id.root_layout)

        // Only direct children of root_layout are counted, so the icon must sit at that level.
        assertEquals(1, (0 until root.childCount).count { root.getChildAt(it) is IconVectorPrimaryView })
    }

    @Test
    fun pagerCardSpeaksItsBookmarkAndItsIndicatorFollowsThePages() {
        val card = ImageViewPager(context, null, 0)
        card.isBookmarkEnabled = true
        // With the bookmark on, the icon's content description is the gui_bookmark_on string, so
        // accessibility services read out the state.
        assertEquals(context.getString(R.string.gui_bookmark_on), card.findViewById<View>(R.id.bookmark_icon_view).contentDescription)

        // A three-page adapter of empty views; only the item count matters to the indicator.
        card.adapter = object : PagerAdapter2() {
            override fun getItemCount() = 3
            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = object : RecyclerView.ViewHolder(View(parent.context)) {}
            override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) = Unit
        }
        // With smoothScroll false the pager jumps straight to the last page (index 2) without
        // animation, so the indicator can be checked at once.
        card.findViewById<ViewPager2>(R.id.image_view_pager).setCurrentItem(2, false)
        assertEquals(2, card.findViewById<CirclePageIndicator>(R.id.page_indicator).currentPage)
    }

    @Test
    @Config(qualifiers = "ru")
    fun stickerFollowsTheLanguageOfTheLocale() {
        // Under the ru qualifier, cashback resolves to its Russian drawable while percent keeps
        // its one drawable. stickerResourceId takes the enum ordinal. A new sticker shows the
        // cashback drawable.
        val sticker = StickerInverseView(context)
        assertEquals(R.drawable.gui_sticker_cashback_ru, sticker.stickerResourceId(StickerViewType.CASHBACK.ordinal))
        assertEquals(R.drawable.gui_sticker_percent, sticker.stickerResourceId(StickerViewType.PERCENT.ordinal))
        assertEquals(R.drawable.gui_sticker_cashback_ru, shadowOf(sticker.drawable).createdFromResId)
    }
}
