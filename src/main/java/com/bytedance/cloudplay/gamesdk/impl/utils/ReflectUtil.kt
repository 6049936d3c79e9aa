/*
 * Calls a named function by reflection on the Companion object of one of two extension classes,
 * chosen by whether the SDK reports it is running in the cloud. callExtensionFunctionInEnv adds a
 * Cloud or Local suffix to the name and passes the call to callExtensionFunction. That method
 * takes the first declared Companion method with that name whose first parameter type equals the
 * instance's runtime class. It invokes that method on the Companion, passing the instance first
 * and the extra arguments after it. Failures are logged, not thrown.
 */
package com.bytedance.cloudplay.gamesdk.impl.utils

import android.util.Log

import com.bytedance.cloudplay.gamesdk.api.ByteCloudGameSdk
import com.bytedance.cloudplay.gamesdk.debug.DebugTool

import java.lang.reflect.Method

class ReflectUtil {

    companion object {

        /**
         * Looks up an extension function on the Companion of the cloud or local extension class
         * whose first parameter matches the instance's class, and invokes it.
         */
        fun callExtensionFunction(instance: Any, funName: String, vararg args: Any?) {
            try {
                // The environment is checked twice, once here and once below, so the outer class
                // and its Companion class come from the same branch.
                val runTimeImplClass = if(ByteCloudGameSdk.inst().isRunningCloud()) {
                    Class.forName("com.bytedance.cloudplay.gamesdk.impl.extension.CloudExtension")
                } else {
                    Class.forName("com.bytedance.cloudplay.gamesdk.impl.extension.LocalExtension")
                }

                val runTimeImplClassCompanion = if(ByteCloudGameSdk.inst().isRunningCloud()) {
                    Class.forName("com.bytedance.cloudplay.gamesdk.impl.extension.CloudExtension\$Companion")
                } else {
                    Class.forName("com.bytedance.cloudplay.gamesdk.impl.extension.LocalExtension\$Companion")
                }

                var method: Method? = null
                for(eachMethod in runTimeImplClassCompanion.declaredMethods) {
                    // The type test is exact equality, so a method declared for a supertype or
                    // interface of the instance does not match.
                    if(eachMethod.name == funName && eachMethod.parameters[0].type == instance.javaClass) {
                        method = eachMethod
                        break
                    }
                }

                // The Companion instance is read from the outer class's static Companion field,
                // which is why both classes are loaded.
                val companionField = runTimeImplClass.getDeclaredField("Companion")
                companionField.isAccessible = true
                val runTimeImplCompanionObj = companionField.get(null)
                if(args.isEmpty()) {
                    // When no method matched, method is null and the call quietly does nothing.
                    method?.invoke(runTimeImplCompanionObj, instance)
                } else {
                    method?.invoke(runTimeImplCompanionObj, instance, *args)
                }
            } catch (e: Exception) {
                // Any reflection error is caught here and logged as a warning, including an
                // exception thrown by the invoked function.
                DebugTool.w("ByteCloudGameSdk", "call func $funName error, e: ${Log.getStackTraceString(e)}")
            }
        }

        fun callExtensionFunctionInEnv(instance: Any, funName: String, vararg args: Any?) {
            if(ByteCloudGameSdk.inst().isRunningCloud()) {
                // Example: funName "show" becomes "showCloud" in the cloud and "showLocal"
                // otherwise.
                Companion.callExtensionFunction(instance, "${funName}Cloud", *args)
            } else {
                Companion.callExtensionFunction(instance, "${funName}Local", *args)
            }
        }
    }
}
