/*
 * Enumerates the ad networks the app can refer to; all() returns a new array of every constant in
 * declaration order.
 */
package com.evriren.ad_services;

public enum AdServiceType
{
    asUnity,
    asAdMob,
    asTapligh,
    asFacebook,
    asAppLovin,
    asAppodeal,
    asYandex;

    public static AdServiceType[] all() {
        return new AdServiceType[]{
                asUnity,
                asAdMob,
                asTapligh,
                asFacebook,
                asAppLovin,
                asAppodeal,
                asYandex
        };
    }
};
