package zone.bi.mobile.fingerprint.api.settings;

/**
 * Base of the fingerprint parameter lists (spay's ParameterList): the list of parameters a
 * session collects.
 */
public abstract class a_2 {
}
