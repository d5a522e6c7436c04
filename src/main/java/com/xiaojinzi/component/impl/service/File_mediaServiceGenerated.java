/*
 * Registers the file module under host "file-media". Its onCreate binds IFileMediaApi to
 * FileMediaApi, and onDestroy removes that binding again.
 */
package com.xiaojinzi.component.impl.service;

import android.app.Application;

import com.selnotro.atwork.modules.file.service.FileMediaApi;
import com.velbevan.workplus.api.IFileMediaApi;
import com.xiaojinzi.component.anno.support.ComponentGeneratedAnno;
import com.xiaojinzi.component.support.SingletonCallable;

/** The file module ("file-media"): serves its previewer (IFileMediaApi). */
@ComponentGeneratedAnno
public final class File_mediaServiceGenerated extends ModuleServiceImpl {

    @Override
    public String getHost() {
        return "file-media";
    }

    @Override
    public void onCreate(Application application) {
        super.onCreate(application);
        // This is registered with a null name, so it is the default implementation looked up by
        // the interface; the callable returns the FileMediaApi object.
        ServiceManager.register(IFileMediaApi.class, null, new SingletonCallable<IFileMediaApi>() {
            @Override
            protected IFileMediaApi getRaw() {
                return FileMediaApi.INSTANCE;
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // This unregisters with the same interface and null name that onCreate used.
        ServiceManager.unregister(IFileMediaApi.class, null);
    }
}
