/*
 * Registers the login module under host "login-workplus". Its onCreate binds ILoginFlowApi to the
 * LoginFlowOwner object, and onDestroy removes that binding. The class is marked @Keep so it is
 * kept under shrinking.
 */
package com.xiaojinzi.component.impl.service;

import android.app.Application;

import androidx.annotation.Keep;

import com.selnotro.atwork.modules.login.spi.LoginFlowOwner;
import com.velbevan.workplus.api.login.ILoginFlowApi;
import com.xiaojinzi.component.anno.support.ComponentGeneratedAnno;
import com.xiaojinzi.component.support.SingletonCallable;

/** The login module's services: its login flow (steps and events) as ILoginFlowApi. */
@Keep
@ComponentGeneratedAnno
public final class Login_workplusServiceGenerated extends ModuleServiceImpl {

    @Override
    public String getHost() {
        return "login-workplus";
    }

    @Override
    public void onCreate(Application application) {
        super.onCreate(application);
        // The registration uses a null name, so callers looking up ILoginFlowApi get
        // LoginFlowOwner.INSTANCE through the callable.
        ServiceManager.register(
                ILoginFlowApi.class,
                null,
                new SingletonCallable<ILoginFlowApi>() {
                    @Override
                    protected ILoginFlowApi getRaw() {
                        return LoginFlowOwner.INSTANCE;
                    }
                }
        );
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // This removes the same interface and name pair that onCreate registered.
        ServiceManager.unregister(ILoginFlowApi.class, null);
    }
}
