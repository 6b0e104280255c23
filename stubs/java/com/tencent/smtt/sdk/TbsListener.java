// Stand-in for the X5 web SDK's download/install listener; the stand-in SDK downloads nothing.
package com.tencent.smtt.sdk;

public interface TbsListener {
    void onDownloadFinish(int code);

    void onInstallFinish(int code);

    void onDownloadProgress(int progress);
}
