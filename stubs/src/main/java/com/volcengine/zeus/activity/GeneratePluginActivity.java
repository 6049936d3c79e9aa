// Stand-in for the plugin framework's generated activity base: here the plugin's classes run in
// the host process itself, so it is a plain Activity.
package com.volcengine.zeus.activity;

import android.app.Activity;

public class GeneratePluginActivity extends Activity {
}
