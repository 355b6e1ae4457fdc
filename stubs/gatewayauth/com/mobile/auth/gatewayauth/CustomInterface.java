// Stand-in for com.mobile.auth.gatewayauth.CustomInterface (the carrier one-tap sign-in SDK, not served
// by any registry here): the click callback of a custom view on the auth page.
package com.mobile.auth.gatewayauth;

import android.content.Context;

public interface CustomInterface {

    void onClick(Context context);
}
