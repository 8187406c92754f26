package com.brineria.gameworks_payment_java;

import android.app.Application;

import com.brineria.gameworks_payment_java.utility.GLog;

public class Reflections {
    /**
     * Loads className through the caller's class loader and creates it with its no-arg
     * constructor; null when that fails.
     */
    @SuppressWarnings("unchecked")
    public static <T> T LoadCustomClass(Class<?> caller, String className) {
        try {
            return (T) caller.getClassLoader().loadClass(className).getDeclaredConstructor().newInstance();
        } catch (Exception e) {
            GLog.LogError("Reflections", "can't load class " + className + ": " + e);
            return null;
        }
    }

    /**
     * The running Application, through ActivityThread.currentApplication(); null when there is none.
     */
    public static Application GetApplication() {
        try {
            return (Application) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
