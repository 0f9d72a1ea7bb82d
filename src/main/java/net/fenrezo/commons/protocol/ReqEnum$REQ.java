package net.fenrezo.commons.protocol;

/**
 * Request kind for ReqEnum. Every listed constant uses POST.
 */
public enum ReqEnum$REQ {
    POST,
    GET,
    FILE,
}
