/*
 * Describes the apm-sentry module to the component framework with priority zero and an initList
 * that adds nothing beyond the superclass.
 */
package com.xiaojinzi.component.impl.application;

import androidx.annotation.Keep;

import com.xiaojinzi.component.anno.support.ComponentGeneratedAnno;

@Keep
@ComponentGeneratedAnno
public final class Apm_sentryModuleAppGeneratedDefault extends ModuleApplicationImpl {

    @Override
    public int getPriority() {
        return 0;
    }

    @Override
    public String getHost() {
        // Same host string as the service class registered for this module.
        return "apm-sentry";
    }

    @Override
    public void initList() {
        super.initList();
    }

}
