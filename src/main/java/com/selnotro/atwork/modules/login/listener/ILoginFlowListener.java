package com.selnotro.atwork.modules.login.listener;

/** A screen that may be part of the login (shown before anyone is logged in). */
public interface ILoginFlowListener {

    boolean isInLoginFlow();
}
