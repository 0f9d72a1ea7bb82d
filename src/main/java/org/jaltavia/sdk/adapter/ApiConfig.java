/*
 * Constants for an API base address and a certificate request path.
 */
package org.jaltavia.sdk.adapter;

class ApiConfig {
    static final String apiBaseUrl = "https://rtc-apitest.example";
    static final String certApiPath = "/api/v1/getCert";
}
