// Stand-in for the KComponent router: makes the service once (getRaw) and hands out that instance.
package com.xiaojinzi.component.support;

public abstract class SingletonCallable<T> implements Callable<T> {

    private volatile T instance;

    protected abstract T getRaw();

    @Override
    public T get() {
        T result = instance;
        if (result == null) {
            synchronized (this) {
                result = instance;
                if (result == null) {
                    result = getRaw();
                    instance = result;
                }
            }
        }
        return result;
    }
}
