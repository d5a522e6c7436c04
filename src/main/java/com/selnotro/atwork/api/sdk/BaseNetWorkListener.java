package com.selnotro.atwork.api.sdk;

/** Told the parsed result of a request, or why it failed. */
public abstract class BaseNetWorkListener<T> implements NetWorkFailListener {

    public abstract void onSuccess(T result);
}
