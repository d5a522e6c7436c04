/*
 * Registers, when the module is created, a supplier for IMeetingMainPlugin under a null name that
 * hands out the ZoomMeetingController singleton, and removes that registration on destroy; getHost
 * reports the module's host as "zoom".
 */
package com.xiaojinzi.component.impl.service;

import android.app.Application;

import androidx.annotation.Keep;

import com.selnotro.zoom.ZoomMeetingController;
import com.selnotro.zoom.api.IMeetingMainPlugin;
import com.xiaojinzi.component.anno.support.ComponentGeneratedAnno;

/** The Zoom meeting module's service: its meeting service client (ZoomMeetingController). */
@Keep
@ComponentGeneratedAnno
public final class ZoomServiceGenerated extends ModuleServiceImpl {

    @Override
    public String getHost() {
        return "zoom";
    }

    @Override
    public void onCreate(Application application) {
        super.onCreate(application);
        // The lambda returns the same INSTANCE on every lookup.
        ServiceManager.register(IMeetingMainPlugin.class, null, () -> ZoomMeetingController.INSTANCE);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ServiceManager.unregister(IMeetingMainPlugin.class, null);
    }
}
