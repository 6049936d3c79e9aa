/*
 * Property delegate that holds its value only through a WeakReference, so reads return null once
 * the value is collected.
 */
package com.bytedance.cloudplay.gamesdk.impl.utils

import java.lang.ref.WeakReference

import kotlin.reflect.KProperty

class Weak<T> constructor(initializer: () -> T) {
    var weakReference: WeakReference<T> = WeakReference(initializer.invoke())

    /**
     * Starts with a reference to null.
     */
    constructor() : this({null as T})

    operator fun getValue(thisRef: Any?, property: KProperty<*>): T? {
        return weakReference.get()
    }

    operator fun setValue(thisRef: Any?, property: KProperty<*>, value: T) {
        weakReference = WeakReference(value)
    }
}
