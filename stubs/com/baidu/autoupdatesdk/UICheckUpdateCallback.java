// Stand-in for the Baidu auto-update SDK (not served by any registry): callback of the update check with the SDK's own UI.
package com.baidu.autoupdatesdk;

public interface UICheckUpdateCallback {
    void onCheckComplete();
}
