// Stand-in for the StartApp ad SDK's Ad: an ad handed to AdDisplayListener. No ad network is reached.
package com.startapp.sdk.adsbase;

public class Ad {
}
