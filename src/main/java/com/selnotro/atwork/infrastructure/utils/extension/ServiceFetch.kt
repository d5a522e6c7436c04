@file:JvmName("ServiceFetchKt")

package com.selnotro.atwork.infrastructure.utils.extension

import com.xiaojinzi.component.impl.service.ServiceManager
import kotlin.reflect.KClass

/** The service registered for this interface under the name (none: the unnamed one), or null. */
fun <T : Any> KClass<T>.fetch(name: String? = null): T? = ServiceManager.get(this.java, name)

fun <T : Any> fetch(clazz: KClass<T>): T? = clazz.fetch()
