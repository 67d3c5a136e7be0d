// Stand-in for the Facebook Android SDK: the share result type.
package com.facebook.share;

public interface Sharer {
    final class Result {
    }
}
