// Stand-in for the KComponent router's API routing: a router API interface is served by the
// module that registered an implementation of it as a service.
package com.xiaojinzi.component.impl;

import com.xiaojinzi.component.impl.service.ServiceManager;

public final class Router {

    private Router() {
    }

    public static <T> T withApi(Class<T> apiClass) {
        T api = ServiceManager.get(apiClass);
        if (api == null) {
            throw new IllegalStateException("no module serves " + apiClass.getName());
        }
        return api;
    }
}
