package com.qihoo360.replugin.loader.a;

import android.app.Activity;

/**
 * Stand-in for RePlugin's plug-in Activity base: with no host, a plain Activity.
 */
public class PluginActivity extends Activity {
}
