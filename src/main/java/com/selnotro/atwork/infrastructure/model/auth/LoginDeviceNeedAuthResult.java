package com.selnotro.atwork.infrastructure.model.auth;

/** The server wants this device authorised before the login goes on. */
public class LoginDeviceNeedAuthResult {
}
