/*
 * Gathers the gui kit's generated resource ids into Kotlin objects grouped by resource kind, so
 * widget code names them here rather than through the kit's R class. Each val only copies an id
 * from R when its object is first accessed; nothing here resolves or loads a resource. A styleable
 * array and its index fields are used together: the IntArray goes to obtainStyledAttributes, and
 * each index picks that attribute's slot in the returned TypedArray.
 */
package app.resources

import ru.evtatia.sdk.gui.gui.R

/*
 * The gui kit's resources under the names its widgets use.
 */

object ResourceIds {
    /**
     * The styleable array for TagButtonLargeView. The ints that follow are positions in the
     * TypedArray obtained with this array, not attribute ids, so they are only valid with it.
     */
    val TagButtonLargeView: IntArray = R.styleable.TagButtonLargeView
    /**
     * The android_ prefix marks a framework attribute, here android:enabled, that the styleable
     * declares. It is not an attribute the kit defines itself.
     */
    val TagButtonLargeView_android_enabled = R.styleable.TagButtonLargeView_android_enabled
    val TagButtonLargeView_icon = R.styleable.TagButtonLargeView_icon
    val TagButtonLargeView_progressTint = R.styleable.TagButtonLargeView_progressTint
    val TagButtonLargeView_text = R.styleable.TagButtonLargeView_text

    /**
     * BonusesView declares both value and emptyValue, so a view built from it can read each from
     * its own slot.
     */
    val BonusesView: IntArray = R.styleable.BonusesView
    val BonusesView_emptyValue = R.styleable.BonusesView_emptyValue
    val BonusesView_icon = R.styleable.BonusesView_icon
    val BonusesView_value = R.styleable.BonusesView_value

    /**
     * These indices are read from a TypedArray obtained with HeadlinePrimaryLinkTagView's array
     * and no other.
     */
    val HeadlinePrimaryLinkTagView: IntArray = R.styleable.HeadlinePrimaryLinkTagView
    val HeadlinePrimaryLinkTagView_link = R.styleable.HeadlinePrimaryLinkTagView_link
    val HeadlinePrimaryLinkTagView_linkMaxLines = R.styleable.HeadlinePrimaryLinkTagView_linkMaxLines
    val HeadlinePrimaryLinkTagView_linkTextAppearance = R.styleable.HeadlinePrimaryLinkTagView_linkTextAppearance
    val HeadlinePrimaryLinkTagView_minHeight = R.styleable.HeadlinePrimaryLinkTagView_minHeight
    val HeadlinePrimaryLinkTagView_tag = R.styleable.HeadlinePrimaryLinkTagView_tag

    /**
     * ItemDoubleImageView mixes framework attributes (android_enabled, android_text,
     * android_textAppearance) with the kit's own left and right icon and badge attributes.
     */
    val ItemDoubleImageView: IntArray = R.styleable.ItemDoubleImageView
    val ItemDoubleImageView_android_enabled = R.styleable.ItemDoubleImageView_android_enabled
    val ItemDoubleImageView_android_text = R.styleable.ItemDoubleImageView_android_text
    val ItemDoubleImageView_android_textAppearance = R.styleable.ItemDoubleImageView_android_textAppearance
    val ItemDoubleImageView_badgeDrawable = R.styleable.ItemDoubleImageView_badgeDrawable
    val ItemDoubleImageView_iconDrawable = R.styleable.ItemDoubleImageView_iconDrawable
    val ItemDoubleImageView_leftNotifyBadge = R.styleable.ItemDoubleImageView_leftNotifyBadge
    val ItemDoubleImageView_rightBadgeDrawable = R.styleable.ItemDoubleImageView_rightBadgeDrawable
    val ItemDoubleImageView_rightIconDrawable = R.styleable.ItemDoubleImageView_rightIconDrawable
    val ItemDoubleImageView_rightIconTint = R.styleable.ItemDoubleImageView_rightIconTint
    val ItemDoubleImageView_rightNotifyBadge = R.styleable.ItemDoubleImageView_rightNotifyBadge
    val ItemDoubleImageView_subtitle = R.styleable.ItemDoubleImageView_subtitle
    val ItemDoubleImageView_subtitleAppearance = R.styleable.ItemDoubleImageView_subtitleAppearance
    val ItemDoubleImageView_titleMaxLines = R.styleable.ItemDoubleImageView_titleMaxLines

    /**
     * From here the names drop the styleable prefix. The shoppingCardSmall indices belong to
     * ShoppingCardSmall's array. Both this styleable and ShoppingCard declare icon, iconType,
     * image and title, yet each index is only valid with its own array.
     */
    val shoppingCardSmall: IntArray = R.styleable.ShoppingCardSmall
    val shoppingCardSmallIcon = R.styleable.ShoppingCardSmall_icon
    val shoppingCardSmallIconType = R.styleable.ShoppingCardSmall_iconType
    val shoppingCardSmallImage = R.styleable.ShoppingCardSmall_image
    val shoppingCardSmallTitle = R.styleable.ShoppingCardSmall_title

    /**
     * Despite the Attr suffix, iconAttr through valueAttr are positions in a TypedArray obtained
     * with ShoppingCard's array, not R.attr ids.
     */
    val shoppingCardStyleable: IntArray = R.styleable.ShoppingCard
    val iconAttr = R.styleable.ShoppingCard_icon
    val iconTypeAttr = R.styleable.ShoppingCard_iconType
    val imageAttr = R.styleable.ShoppingCard_image
    val titleAttr = R.styleable.ShoppingCard_title
    val valueAttr = R.styleable.ShoppingCard_value

    val stickerInverseView: IntArray = R.styleable.StickerInverseView
    val stickerInverseViewType = R.styleable.StickerInverseView_stickerType

    /**
     * The TextAttributes styleable only reads the framework android:maxLines.
     */
    val textAttributes: IntArray = R.styleable.TextAttributes
    val textAttributesMaxLines = R.styleable.TextAttributes_android_maxLines

    val tipDoubleImageView: IntArray = R.styleable.TipDoubleImageView
    val tipDoubleImageViewBackground = R.styleable.TipDoubleImageView_tipBackground
    val tipDoubleImageViewEnabled = R.styleable.TipDoubleImageView_android_enabled
    val tipDoubleImageViewLeftIcon = R.styleable.TipDoubleImageView_leftIcon
    val tipDoubleImageViewMessage = R.styleable.TipDoubleImageView_message
    val tipDoubleImageViewMessageAppearance = R.styleable.TipDoubleImageView_messageAppearance
    val tipDoubleImageViewRightIcon = R.styleable.TipDoubleImageView_rightIcon
    val tipDoubleImageViewRipple = R.styleable.TipDoubleImageView_tipRipple
}

/**
 * View ids for findViewById on views inflated from the kit's layouts. Several of these names, such
 * as root, title and image, are generic, so a lookup only finds the intended child under the
 * matching layout.
 */
object ViewIds {
    val advertisingText = R.id.advertising_text
    val bonusesCount = R.id.bonuses_count
    val bonusesIcon = R.id.bonuses_icon
    val bookmarkIcon = R.id.bookmark_icon_view
    val bookmarkIconLayout = R.id.bookmark_icon_layout
    val bookmarkImage = R.id.bookmark_image
    val bookmarkLayout = R.id.bookmark_layout
    val creditSticker = R.id.credit_sticker
    val image = R.id.image
    val imageView = R.id.image_view
    val leftIconContainer = R.id.left_icon_container
    val link = R.id.link
    val message = R.id.message
    val offerSticker = R.id.offer_sticker
    val pageIndicator = R.id.page_indicator
    val percentSticker = R.id.percent_sticker
    val photo = R.id.photo
    val photoPlaceholder = R.id.photo_placeholder
    val rightIconContainer = R.id.right_icon_container
    val root = R.id.root
    val rootLayout = R.id.root_layout
    val subtitle = R.id.subtitle
    val tag = R.id.tag
    val title = R.id.title
    val value = R.id.value
    val viewPager = R.id.image_view_pager
}

/**
 * Dimension resource ids, not sizes. Read them through Resources.getDimension or
 * getDimensionPixelSize to get a value scaled for the device density.
 */
object Dimens {
    val bankLogoHeight = R.dimen.gui_bank_logo_height
    val bankLogoMargin = R.dimen.gui_bank_logo_margin
    val cardCornerRadius = R.dimen.gui_card_corner_radius
    val cardHeight = R.dimen.gui_card_height
    val cardRadius = R.dimen.gui_card_radius
    val cardRadiusMedium = R.dimen.gui_card_radius_medium
    val cardTextMargin = R.dimen.gui_card_text_margin
    val cardWidth = R.dimen.gui_card_width
    val expiryDateTextSize = R.dimen.gui_expiry_date_text_size
    val iconMargin = R.dimen.gui_icon_margin
    val iconMarginHorizontal = R.dimen.gui_icon_margin_horizontal
    val iconMarginVertical = R.dimen.gui_icon_margin_vertical
    val iconSize = R.dimen.gui_icon_size
    val itemMinHeight = R.dimen.gui_item_min_height
    val progressSize = R.dimen.gui_progress_size
}

/**
 * The cashback and offer stickers exist as separate _en and _ru drawables with different ids, so
 * whoever shows one picks the language variant by choosing the id.
 */
object DrawableResources {
    val bonusesIcon = R.drawable.gui_ic_bonuses
    val linkIcon = R.drawable.gui_ic_link
    val photoPlaceholder = R.drawable.gui_photo_placeholder
    val stickerCashbackEn = R.drawable.gui_sticker_cashback_en
    val stickerCashbackRu = R.drawable.gui_sticker_cashback_ru
    val stickerCredit = R.drawable.gui_sticker_credit
    val stickerOfferEn = R.drawable.gui_sticker_offer_en
    val stickerOfferRu = R.drawable.gui_sticker_offer_ru
    val stickerPercent = R.drawable.gui_sticker_percent
}

/**
 * Layout ids to inflate with LayoutInflater.
 */
object LayoutResources {
    val bonusesView = R.layout.view_bonuses
    val headlinePrimaryLinkTag = R.layout.view_headline_primary_link_tag
    val imageViewPager = R.layout.view_image_view_pager
    val itemDoubleImageView = R.layout.view_item_double_image
    val shopCardContent = R.layout.view_shop_card_content
    val shoppingCardMedium = R.layout.view_shopping_card_medium
    val shoppingCardSmall = R.layout.view_shopping_card_small
    val tipDoubleImageView = R.layout.view_tip_double_image
}

/**
 * Color resource ids, not ARGB values. Resolve them through a Context or Resources before use.
 */
object ColorResources {
    val backgroundTint = R.color.gui_background_tint
    val defaultProgressColor = R.color.gui_default_progress
    val iconTint = R.color.gui_icon_tint
    val ripple = R.color.gui_ripple
    val valueText = R.color.gui_value_text
}

/**
 * String resource ids. bookmarkOn and bookmarkOff are separate strings, one per bookmark state.
 */
object StringResources {
    val bookmarkOff = R.string.gui_bookmark_off
    val bookmarkOn = R.string.gui_bookmark_on
    val cardExpiryDateDescription = R.string.gui_card_expiry_date_description
    val cardNumberDescription = R.string.gui_card_number_description
}

/**
 * A style resource id, not a TextAppearance object.
 */
object StyleResources {
    val defaultMessageAppearance = R.style.Gui_Text_Body
}

/** Theme attributes that the widgets take their colours from. */
object ThemeColors {
    /**
     * Theme attribute ids, not colors. Resolve them against the current theme, for example with
     * Theme.resolveAttribute, so that the color follows whatever theme the widget is inflated
     * under.
     */
    val accent = androidx.appcompat.R.attr.colorAccent
    /**
     * The framework's colorBackground attribute, so the card background comes from the app theme
     * rather than from the kit.
     */
    val cardBackground = android.R.attr.colorBackground
}
