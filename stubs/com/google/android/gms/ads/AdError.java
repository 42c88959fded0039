/* Stand-in for the ad service's error (not served here). */
package com.google.android.gms.ads;

/**
 * Has no getCode, getMessage or getDomain, unlike the library's AdError.
 */
public class AdError {
}
