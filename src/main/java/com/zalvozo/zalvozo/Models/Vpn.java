/*
 * Gson target for the geolocation reply; only countryCode is mapped and read.
 */
package com.zalvozo.zalvozo.Models;

public class Vpn {
    private String countryCode;

    public String getCountryCode() {
        return countryCode;
    }
}
