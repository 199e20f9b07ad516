/* Stand-in for Google Mobile Ads, which no registry here serves: only the members the app calls. Nothing is fetched or shown. */
package com.google.android.gms.ads;

public class AdError {
}
