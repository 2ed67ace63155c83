/*
 * Activity-event hooks a bridge can receive from its host, plus a name accessor.
 */
package app.webview.bridge2;

import android.content.Intent;

public interface BridgeLifecycle {

    String getInterfaceName();

    void onResume();

    void onPause();

    void onDestroy();

    void onNewIntent(Intent intent);

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void finish();
}
