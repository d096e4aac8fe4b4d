/*
 * Stand-in for the com.xsolla payments SDK's access token (the SDK is not served): the payment
 * token that the game server issued for one purchase.
 */
package com.xsolla.android.payments.data;

public final class AccessToken
{
    private final String token;

    public AccessToken(String token)
    {
        this.token = token;
    }

    public String getToken()
    {
        return token;
    }
}
