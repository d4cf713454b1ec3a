// Stand-in for Qt for Android's QtActivity, the host activity of the Qt (C++) side; not served here.
package org.qtproject.qt5.android.bindings;

import android.app.Activity;
import android.util.Log;
import android.view.KeyEvent;

public class QtActivity extends Activity
{
    // Stands for handing the key to Qt, which takes it.
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        Log.d("QtActivity", "key to Qt: " + keyCode);
        return true;
    }

    // Android's own handling of the key.
    public boolean super_onKeyDown(int keyCode, KeyEvent event)
    {
        return super.onKeyDown(keyCode, event);
    }
}
