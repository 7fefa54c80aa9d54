/*
 * Declares the app's own FileProvider subclass, adding nothing to its behavior.
 */
package com.xw.lib.gdt;

import android.support.v4.content.FileProvider;

public class GdtFileProvider extends FileProvider {
}
