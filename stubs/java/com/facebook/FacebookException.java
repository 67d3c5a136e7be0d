// Stand-in for the Facebook Android SDK: its error type.
package com.facebook;

/**
 * Only the no-argument constructor exists, while the SDK's type also takes a message or a cause.
 */
public class FacebookException extends RuntimeException {
}
