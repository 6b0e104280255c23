/*
 * Pauses the service's player when earphones are unplugged, after the base listener's handling,
 * but only if a player exists and has been prepared.
 */
package com.tormelin.realvoice.service;

import com.tormelin.realvoice.receiver.EarphoneChangeBroadcastReceiver.EarphoneListener;

class EarphoneUnplugHandler extends EarphoneListener {

    final VoiceManagerService service;

    EarphoneUnplugHandler(VoiceManagerService service) {
        this.service = service;
    }

    @Override
    public void onUnplugged() {
        super.onUnplugged();
        if (null != service.player && service.prepared) {
            service.player.pause();
        }
    }

}
