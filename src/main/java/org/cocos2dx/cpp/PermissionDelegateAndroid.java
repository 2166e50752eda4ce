/*
 * Declares one static native method that takes a success flag.
 */
package org.cocos2dx.cpp;

public class PermissionDelegateAndroid {
    public static native void didPermissionRequestDone(final boolean isSuccess);
}
