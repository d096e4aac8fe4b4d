package games.my.mrgs.internal.api;

/**
 * HTTP methods of the service requests; the ordinal is what ApiUtils stores.
 */
public enum Method {
    GET,
    POST,
    DELETE
}
