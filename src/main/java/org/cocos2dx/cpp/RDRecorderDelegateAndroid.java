/*
 * Native entry point that AudioRxControl calls on the GL thread with each detection index.
 */
package org.cocos2dx.cpp;

public class RDRecorderDelegateAndroid {
    public static native void getCMD(final int cmd);
}
