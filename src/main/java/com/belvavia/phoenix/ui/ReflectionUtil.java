/*
 * Sets a field by name through reflection. It searches the target's class and then each
 * superclass, and turns off access checks when the field or its class is not public.
 */
package com.belvavia.phoenix.ui;

import android.util.Log;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

public class ReflectionUtil {

    /**
     * Returns the first match found walking up from sourceClass. The walk stops before Object, so
     * fields declared on Object are never found. Returns null when no class in the chain declares
     * the name.
     */
    protected static Field findField(Class sourceClass, String name) {
        while (sourceClass != Object.class) {
            try {
                return sourceClass.getDeclaredField(name);
            } catch (NoSuchFieldException e) {
                sourceClass = sourceClass.getSuperclass();
            }
        }
        return null;
    }

    /**
     * target must be non-null; the search starts at its runtime class, not at the declared type.
     */
    protected static Field findField(Object target, String name) {
        return findField(target.getClass(), name);
    }

    /**
     * A missing field throws IllegalArgumentException, but an access failure is only logged and
     * the field keeps its old value.
     */
    public static void setField(Object target, String name, Object value) {
        Field field = findField(target, name);
        if (field == null) {
            throw new IllegalArgumentException("Could not find field [" + name + "] on target [" + target + "]");
        }
        makeAccessible(field);
        try {
            field.set(target, value);
        } catch (IllegalAccessException e) {
            Log.e("zbkc", "", e);
        }
    }

    protected static void makeAccessible(Field field) {
        // setAccessible is skipped only when both the field and its declaring class are public.
        if (!Modifier.isPublic(field.getModifiers()) ||
                !Modifier.isPublic(field.getDeclaringClass().getModifiers())) {
            field.setAccessible(true);
        }
    }
}
