package com.selnotro.atwork.manager.listener;

/** Told the result of a query. */
public interface BaseQueryListener<T> {

    void onSuccess(T result);
}
