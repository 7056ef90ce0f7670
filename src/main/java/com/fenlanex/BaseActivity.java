/*
 * Base activity exposing one static Universal Image Loader instance to subclasses.
 */
package com.fenlanex;

import android.app.Activity;

import com.nostra13.universalimageloader.core.ImageLoader;

public abstract class BaseActivity extends Activity {

   protected static ImageLoader imageLoader = ImageLoader.getInstance();

}
