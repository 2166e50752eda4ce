/*
 * Declares one static native method that takes an image path string.
 */
package org.cocos2dx.cpp;

public class ImagePickerDelegateAndroid {
  public static native void didFinishPickingImage(final String imagePath);
}
