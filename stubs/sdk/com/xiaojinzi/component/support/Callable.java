// Stand-in for the KComponent router: hands out a service instance on demand.
package com.xiaojinzi.component.support;

public interface Callable<T> {

    T get();
}
