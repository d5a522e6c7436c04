/*
 * Registers a SentryApi as the IW6sAPMApi service under the apm-sentry key when the module is
 * created, and removes it when destroyed; both calls use the same interface and key, so changing
 * one means changing the other.
 */
package com.xiaojinzi.component.impl.service;

import android.app.Application;

import androidx.annotation.Keep;

import com.velbevan.workplus.apm.api.IW6sAPMApi;
import com.velbevan.workplus.apm.sentry.api.SentryApi;
import com.xiaojinzi.component.anno.support.ComponentGeneratedAnno;
import com.xiaojinzi.component.support.SingletonCallable;

@Keep
@ComponentGeneratedAnno
public final class Apm_sentryServiceGenerated extends ModuleServiceImpl {


    @Override
    public String getHost() {
        return "apm-sentry";
    }

    @Override
    public void onCreate(Application application) {
        super.onCreate(application);
        ServiceManager.register(
                IW6sAPMApi.class,
            "apm-sentry",
            new SingletonCallable<SentryApi>() {
                @Override
                protected SentryApi getRaw() {
                    return new SentryApi();
                }

            }
        );
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ServiceManager.unregister(
                IW6sAPMApi.class,
                "apm-sentry"
        );
    }

}
