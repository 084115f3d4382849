/*
 * Reflection helper that invokes a method by name on any object, walking from the object's runtime
 * class up through each superclass.
 */
package com.kwai.allin.ad.utils;

import com.kwai.allin.ad.base.Log;

import java.lang.reflect.Method;

public class AdJavaCalls {
    private static final String TAG = "AdJavaCalls";

    /**
     * Calls the target's method of this name and argument count, declared on its class or a
     * superclass, whatever its access. Returns its result, or null when there is no such method or
     * the call fails.
     */
    public static Object callMethod(Object target, String methodName, Object... args) {
        for (Class<?> c = target.getClass(); c != null; c = c.getSuperclass()) {
            for (Method method : c.getDeclaredMethods()) {
                // Matching uses only the name and the argument count, not the types, so among
                // overloads of equal arity the first that getDeclaredMethods yields wins, and that
                // order is unspecified.
                if (method.getName().equals(methodName) && method.getParameterTypes().length == args.length) {
                    try {
                        // Opens private and package methods; any failure, including an exception
                        // thrown inside the called method, is logged and gives null, the same
                        // result as no match.
                        method.setAccessible(true);
                        return method.invoke(target, args);
                    } catch (Exception e) {
                        Log.e(TAG, methodName + " fail " + e);
                        return null;
                    }
                }
            }
        }
        return null;
    }
}
