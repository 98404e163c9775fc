// Working replacement for xUtils' BitmapDisplayConfig, written from the app's callers: only a parameter type (they pass null); BitmapUtils keeps the drawables.
package com.lidroid.xutils.bitmap;

/**
 * Empty here, unlike xUtils' config of size and animation.
 */
public class BitmapDisplayConfig {
}
