// Stand-in for AndEngine (GLES2): the base of the engine's activities.
package org.andengine.ui.activity;

import android.app.Activity;

public abstract class BaseActivity extends Activity {
}
