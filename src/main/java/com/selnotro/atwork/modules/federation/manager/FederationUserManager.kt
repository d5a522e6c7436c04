package com.selnotro.atwork.modules.federation.manager

/** The users of federations, as their federation's server answers them. */
object FederationUserManager
