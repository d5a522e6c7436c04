/*
 * Registers the meeting module under host "meet". It binds four service interfaces: IMeetPlugin to
 * a MeetPresenter, and IWpMeetController, MeetRouter and IWpMeetTaskManager all to the
 * WpMeetController object. onDestroy unregisters all four.
 */
package com.xiaojinzi.component.impl.service;

import android.app.Application;

import androidx.annotation.Keep;

import com.selnotro.meet.WpMeetController;
import com.selnotro.meet.api.IMeetPlugin;
import com.selnotro.meet.api.IWpMeetController;
import com.selnotro.meet.api.IWpMeetTaskManager;
import com.selnotro.meet.api.MeetRouter;
import com.velbevan.meet.plugin.MeetPresenter;
import com.xiaojinzi.component.anno.support.ComponentGeneratedAnno;
import com.xiaojinzi.component.support.SingletonCallable;

/** The meeting module's services: the meeting SDK (MeetPresenter) and the meeting server's client. */
@Keep
@ComponentGeneratedAnno
public final class MeetServiceGenerated extends ModuleServiceImpl {

    @Override
    public String getHost() {
        return "meet";
    }

    @Override
    public void onCreate(Application application) {
        super.onCreate(application);
        // IMeetPlugin is the only service here built with new, and the SingletonCallable wrapper
        // is what holds that MeetPresenter.
        ServiceManager.register(IMeetPlugin.class, null, new SingletonCallable<IMeetPlugin>() {
            @Override
            protected IMeetPlugin getRaw() {
                return new MeetPresenter();
            }
        });
        // These three registrations return the same WpMeetController.INSTANCE, so a lookup through
        // any of the three interfaces reaches one shared object.
        ServiceManager.register(IWpMeetController.class, null, () -> WpMeetController.INSTANCE);
        ServiceManager.register(MeetRouter.class, null, () -> WpMeetController.INSTANCE);
        ServiceManager.register(IWpMeetTaskManager.class, null, () -> WpMeetController.INSTANCE);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // This unregisters each of the four interfaces that onCreate registered, with the same
        // null name.
        ServiceManager.unregister(IMeetPlugin.class, null);
        ServiceManager.unregister(IWpMeetController.class, null);
        ServiceManager.unregister(MeetRouter.class, null);
        ServiceManager.unregister(IWpMeetTaskManager.class, null);
    }
}
