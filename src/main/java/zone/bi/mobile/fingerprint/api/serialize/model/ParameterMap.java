package zone.bi.mobile.fingerprint.api.serialize.model;

/** Values of a parameter's sub-parameters, by field name. */
public class ParameterMap extends ObjectModel {
}
