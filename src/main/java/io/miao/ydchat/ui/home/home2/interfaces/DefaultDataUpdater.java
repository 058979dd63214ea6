/*
 * Copies every non-static field value from one object onto another of the exact same class. It
 * walks the declared fields of the class, then those of each superclass up to but not including
 * Object. One shared instance is exposed through get(). update checks the classes, and
 * updateInternal does the copy, logging each old and new value. The copy is shallow: references
 * are assigned, not cloned.
 */
package io.miao.ydchat.ui.home.home2.interfaces;

import java.lang.reflect.Field;

import org.torletor.core.tools.LogHelper;

public final class DefaultDataUpdater implements DataUpdater<Object> {

    public final static DefaultDataUpdater instance = new DefaultDataUpdater();

    public static DefaultDataUpdater get(){
        return instance;
    }

    private DefaultDataUpdater(){}

    @Override
    public void update(Object older, Object newer) {
        // Exact class equality is required, so a subclass instance paired with an instance of its
        // parent class is rejected even though their fields overlap.
        if(older.getClass() != newer.getClass()) throw new IllegalStateException("The original object and the newer object must are from the same class.");

        try {
            updateInternal(older, newer);
        } catch (IllegalAccessException e) {
            // An access failure is only logged. The older object keeps whatever fields were
            // already copied before the failure.
            LogHelper.e(e.getMessage());
        }
    }

    private void updateInternal(Object older, Object newer) throws IllegalAccessException {
        // 更新自身
        Class<?> clazz = older.getClass();

        LogHelper.e(String.format("更新%s的属性", clazz.getSimpleName()));

        Field fields[] = clazz.getDeclaredFields();

        boolean accessible;
        Object o, n;
        for(Field field : fields){
            if (java.lang.reflect.Modifier.isStatic(field.getModifiers())) continue; // a JVM host refuses static finals
            accessible = field.isAccessible();
            // Accessibility is forced so private fields can be reached, and the previous flag is
            // restored after the copy.
            field.setAccessible(true);

            o = field.get(older); n = field.get(newer);
            field.set(older, n);

            LogHelper.e(String.format("%s --> %s", o, n));
            field.setAccessible(accessible);
        }

        // 更新父类
        clazz = clazz.getSuperclass();
        // Object is excluded because it declares no instance fields to copy.
        while(clazz != null && clazz != Object.class) {
            LogHelper.e(String.format("更新超类%s的属性", clazz.getSimpleName()));

            fields = clazz.getDeclaredFields();
            for (Field field : fields) {
                if (java.lang.reflect.Modifier.isStatic(field.getModifiers())) continue;
                accessible = field.isAccessible();
                field.setAccessible(true);

                o = field.get(older); n = field.get(newer);
                field.set(older, n);

                LogHelper.e(String.format("%s %s --> %s", field.getName(), o, n));
                field.setAccessible(accessible);
            }

            clazz = clazz.getSuperclass();
        }
    }
}
