/*
 * Holds one language's agreement texts as a JSON object. All three constructors end up in the
 * JSONObject constructor, so a string or a map is first turned into JSON. Each getter reads one
 * fixed key with optString. A missing key therefore yields an empty string rather than null, and a
 * non-string value comes back as its string form.
 */
package games.my.mrgs.gdpr;

import games.my.mrgs.internal.utils.Preconditions;

import androidx.annotation.NonNull;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MRGSGDPRLocalization {
  public static final String J_GDPR_HEADER = "gdpr_header";
  public static final String J_GDPR_TEXT = "gdpr_text";
  public static final String J_GDPR_ADVERTISING_TEXT = "gdpr_advertising_text";
  public static final String J_GDPR_ADVERTISING_CHECK_BOX = "gdpr_advertising_check_box";
  public static final String J_GDPR_CONTINUE_BUTTON = "gdpr_continue_button";
  public static final String J_GDPR_SUBMIT_BUTTON = "gdpr_submit_button";
  public static final String J_LANGUAGE = "language";
  public static final String J_GDPR_UPDATE_HEADER = "gdpr_update_header";
  public static final String J_GDPR_UPDATE_TEXT = "gdpr_update_text";
  public static final String J_GDPR_UPDATE_CHECK_BOX = "gdpr_update_check_box";
  public static final String J_GDPR_PUBLISHER_UPDATE_TEXT = "gdpr_publisher_update_text";

  private final JSONObject originalJson;

  public MRGSGDPRLocalization(final @NonNull JSONObject json) {
    // Every constructor passes through here. The null check runs before anything is stored.
    this.originalJson = Preconditions.checkNotNull(json, "Json cannot be null");
  }

  public MRGSGDPRLocalization(final @NonNull String jsonStr) throws JSONException {
    // new JSONObject(String) throws JSONException on text that is not a JSON object, and that
    // exception reaches the caller.
    this(new JSONObject(jsonStr));
  }

  public MRGSGDPRLocalization(final @NonNull Map<String, String> data) {
    // The map's entries become the JSON keys, so the map keys must match the J_ constants above
    // for the getters to find them.
    this(new JSONObject(data));
  }

  public @NonNull
  String getAdvertisingCheckBox() {
    return originalJson.optString(J_GDPR_ADVERTISING_CHECK_BOX);
  }

  public @NonNull
  String getAdvertisingText() {
    return originalJson.optString(J_GDPR_ADVERTISING_TEXT);
  }

  public @NonNull
  String getContinueButton() {
    return originalJson.optString(J_GDPR_CONTINUE_BUTTON);
  }

  public @NonNull
  String getHeader() {
    return originalJson.optString(J_GDPR_HEADER);
  }

  public @NonNull
  String getLanguage() {
    // Lowercases using the device's default locale, for example "EN" becomes "en". A missing key
    // gives an empty string.
    return originalJson.optString(J_LANGUAGE).toLowerCase();
  }

  public @NonNull String getPublisherUpdateText() {
    return originalJson.optString(J_GDPR_PUBLISHER_UPDATE_TEXT);
  }

  public @NonNull
  String getSubmitButton() {
    return originalJson.optString(J_GDPR_SUBMIT_BUTTON);
  }

  public @NonNull
  String getText() {
    return originalJson.optString(J_GDPR_TEXT);
  }

  public @NonNull
  String getUpdateCheckBox() {
    return originalJson.optString(J_GDPR_UPDATE_CHECK_BOX);
  }

  public @NonNull
  String getUpdateText() {
    return originalJson.optString(J_GDPR_UPDATE_TEXT);
  }

  public @NonNull
  String getUpdatedHeader() {
    return originalJson.optString(J_GDPR_UPDATE_HEADER);
  }

  public @NonNull
  JSONObject toJson() {
    // Returns the held object itself, not a copy, so any change to it shows in every getter.
    return originalJson;
  }
}
