/* Stand-in for the Facebook SDK's error (not served here). */
package com.facebook;

public class FacebookException extends RuntimeException {
}
