/*
 * Binds the views of the auth_about layout to typed fields so callers reach them without repeated
 * lookups. inflate builds the view tree from R.layout.auth_about, attaches it to a parent only
 * when asked, then hands it to bind. bind looks up thirteen child views by id in a fixed order and
 * builds the binding only when all of them are found. Otherwise it throws NullPointerException
 * naming the first id that is missing. The root view must be a CoordinatorLayout, because bind
 * casts it to that type.
 */
package ru.evtatia.sdk.auth.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ru.evtatia.sdk.auth.R;
import ru.evtatia.sdk.auth.ui.TopBarDefault;
import ru.evtatia.sdk.gui.widget.button.PrimaryButtonInverseView;
import ru.evtatia.sdk.gui.widget.headline.HeadlineSecondaryLargeView;
import ru.evtatia.sdk.gui.widget.text.TextBodyView;
import ru.evtatia.sdk.gui.widget.text.TextTitle1View;
import ru.evtatia.sdk.gui.widgetV2.list.item_icon.ItemIconView;
import ru.evtatia.sdk.gui.widgetV2.list.item_tag.ItemImageTagView;

/**
 * The constructor is private and bind is the only place that calls it, so every instance has all
 * fields set to views that were found.
 */
public final class AuthAboutBinding implements ViewBinding {
  /**
   * Returned by getRoot; it is the view passed to bind, cast to CoordinatorLayout.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final TopBarDefault appBar;

  @NonNull
  public final HeadlineSecondaryLargeView appLinks;

  /**
   * A ConstraintLayout Group, which holds no content of its own but references other views by id.
   */
  @NonNull
  public final Group appLinksGroup;

  @NonNull
  public final PrimaryButtonInverseView bannerButton;

  @NonNull
  public final CardView bannerCard;

  @NonNull
  public final HeadlineSecondaryLargeView headlineLinks;

  @NonNull
  public final HeadlineSecondaryLargeView headlineMore;

  /**
   * This field is the ConstraintLayout found under R.id.parent and is unrelated to the ViewGroup
   * parameter named parent in inflate.
   */
  @NonNull
  public final ConstraintLayout parent;

  @NonNull
  public final TextBodyView textBlock;

  @NonNull
  public final TextBodyView textBlockMore;

  @NonNull
  public final TextTitle1View title;

  @NonNull
  public final ItemImageTagView evtatiaAppLink;

  @NonNull
  public final ItemIconView evtatiaLink;

  private AuthAboutBinding(@NonNull CoordinatorLayout rootView, @NonNull TopBarDefault appBar,
      @NonNull HeadlineSecondaryLargeView appLinks, @NonNull Group appLinksGroup,
      @NonNull PrimaryButtonInverseView bannerButton, @NonNull CardView bannerCard,
      @NonNull HeadlineSecondaryLargeView headlineLinks,
      @NonNull HeadlineSecondaryLargeView headlineMore, @NonNull ConstraintLayout parent,
      @NonNull TextBodyView textBlock, @NonNull TextBodyView textBlockMore,
      @NonNull TextTitle1View title, @NonNull ItemImageTagView evtatiaAppLink,
      @NonNull ItemIconView evtatiaLink) {
    this.rootView = rootView;
    this.appBar = appBar;
    this.appLinks = appLinks;
    this.appLinksGroup = appLinksGroup;
    this.bannerButton = bannerButton;
    this.bannerCard = bannerCard;
    this.headlineLinks = headlineLinks;
    this.headlineMore = headlineMore;
    this.parent = parent;
    this.textBlock = textBlock;
    this.textBlockMore = textBlockMore;
    this.title = title;
    this.evtatiaAppLink = evtatiaAppLink;
    this.evtatiaLink = evtatiaLink;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  /**
   * Passes a null parent and false, so the view is not attached, and the inflater applies no
   * layout params from a parent to the root element.
   */
  @NonNull
  public static AuthAboutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AuthAboutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach, because with attachment it would return the
    // parent instead of the inflated root that bind needs; attaching is done by hand below.
    View root = inflater.inflate(R.layout.auth_about, parent, false);
    // A true attachToParent needs a non-null parent, since addView is then called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after the view is added, so if bind throws, the view stays attached to parent.
    return bind(root);
  }

  /**
   * Lookups run in a fixed order. For example, with app_bar present and app_links absent, id still
   * holds R.id.app_links when the block is left, so the message names app_links.
   */
  @NonNull
  public static AuthAboutBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is not found.
    int id;
    // Each failed lookup breaks out of this labelled block; only a full set of found views reaches
    // the return inside it.
    missingId: {
      id = R.id.app_bar;
      // findChildViewById returns null when no view with the id exists under rootView, and that
      // null is the only condition that leaves the block.
      TopBarDefault appBar = ViewBindings.findChildViewById(rootView, id);
      if (appBar == null) {
        break missingId;
      }

      id = R.id.app_links;
      HeadlineSecondaryLargeView appLinks = ViewBindings.findChildViewById(rootView, id);
      if (appLinks == null) {
        break missingId;
      }

      id = R.id.app_links_group;
      Group appLinksGroup = ViewBindings.findChildViewById(rootView, id);
      if (appLinksGroup == null) {
        break missingId;
      }

      id = R.id.banner_button;
      PrimaryButtonInverseView bannerButton = ViewBindings.findChildViewById(rootView, id);
      if (bannerButton == null) {
        break missingId;
      }

      id = R.id.banner_card;
      CardView bannerCard = ViewBindings.findChildViewById(rootView, id);
      if (bannerCard == null) {
        break missingId;
      }

      id = R.id.headline_links;
      HeadlineSecondaryLargeView headlineLinks = ViewBindings.findChildViewById(rootView, id);
      if (headlineLinks == null) {
        break missingId;
      }

      id = R.id.headline_more;
      HeadlineSecondaryLargeView headlineMore = ViewBindings.findChildViewById(rootView, id);
      if (headlineMore == null) {
        break missingId;
      }

      id = R.id.parent;
      ConstraintLayout parent = ViewBindings.findChildViewById(rootView, id);
      if (parent == null) {
        break missingId;
      }

      id = R.id.text_block;
      TextBodyView textBlock = ViewBindings.findChildViewById(rootView, id);
      if (textBlock == null) {
        break missingId;
      }

      id = R.id.text_block_more;
      TextBodyView textBlockMore = ViewBindings.findChildViewById(rootView, id);
      if (textBlockMore == null) {
        break missingId;
      }

      id = R.id.title;
      TextTitle1View title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.evtatia_app_link;
      ItemImageTagView evtatiaAppLink = ViewBindings.findChildViewById(rootView, id);
      if (evtatiaAppLink == null) {
        break missingId;
      }

      id = R.id.evtatia_link;
      ItemIconView evtatiaLink = ViewBindings.findChildViewById(rootView, id);
      if (evtatiaLink == null) {
        break missingId;
      }

      // The cast runs only after all thirteen lookups succeed; a root of another type throws
      // ClassCastException here.
      return new AuthAboutBinding((CoordinatorLayout) rootView, appBar, appLinks, appLinksGroup,
          bannerButton, bannerCard, headlineLinks, headlineMore, parent, textBlock, textBlockMore,
          title, evtatiaAppLink, evtatiaLink);
    }
    // getResourceName turns the numeric id into its package:type/entry name, so the message is
    // readable.
    String missingId = rootView.getResources().getResourceName(id);
    // This is reached only through a break, so id always holds the id whose lookup returned null.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
