/*
 * Holds the URL path prefixes for the two API versions.
 */
package com.eldero.easyball;

public class ApiVersion {
    public static final String V1 = "/api/v1";
    public static final String V2 = "/api/v2";
}
