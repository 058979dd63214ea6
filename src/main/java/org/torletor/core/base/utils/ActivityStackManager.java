package org.torletor.core.base.utils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.torletor.core.base.BaseActivity;

/**
 * Keeps the open BaseActivity instances in start order (weakly, so a leaked reference does not
 * keep a screen alive). BaseActivity adds itself in onCreate and removes itself in onDestroy.
 * All methods are meant for the main thread.
 */
public final class ActivityStackManager {

    private static final List<WeakReference<BaseActivity>> activities = new ArrayList<>();

    private ActivityStackManager() {
    }

    public static synchronized void add(WeakReference<BaseActivity> reference) {
        if (reference == null || activities.contains(reference)) {
            return;
        }
        activities.add(reference);
    }

    public static synchronized void remove(WeakReference<BaseActivity> reference) {
        activities.remove(reference);
        prune();
    }

    /**
     * Finishes every open activity.
     */
    public static void closeAllActivities() {
        for (BaseActivity activity : snapshot()) {
            finish(activity);
        }
    }

    /**
     * Finishes every open activity whose class is not exactly {@code clazz}.
     */
    public static void closeAllActivitiesExceptClass(Class<?> clazz) {
        for (BaseActivity activity : snapshot()) {
            if (activity.getClass() != clazz) {
                finish(activity);
            }
        }
    }

    /**
     * Finishes the open activities of the given class.
     *
     * @param includeSubclasses false: only instances of exactly {@code clazz};
     *                          true: also instances of its subclasses
     */
    public static void closeSpecificActivity(boolean includeSubclasses, Class<?> clazz) {
        for (BaseActivity activity : snapshot()) {
            if (matches(activity, includeSubclasses, clazz)) {
                finish(activity);
            }
        }
    }

    /**
     * True when an instance of {@code clazz} is open and not finishing.
     */
    public static boolean hasInstanceOf(Class<?> clazz) {
        for (BaseActivity activity : snapshot()) {
            if (matches(activity, true, clazz) && !activity.isFinishing()) {
                return true;
            }
        }
        return false;
    }

    private static boolean matches(BaseActivity activity, boolean includeSubclasses, Class<?> clazz) {
        if (clazz == null) {
            return false;
        }
        return includeSubclasses ? clazz.isInstance(activity) : activity.getClass() == clazz;
    }

    private static void finish(BaseActivity activity) {
        if (!activity.isFinishing()) {
            activity.finish();
        }
    }

    /**
     * Live activities, newest last; a copy, so finishing one while iterating is safe.
     */
    private static synchronized List<BaseActivity> snapshot() {
        List<BaseActivity> list = new ArrayList<>();
        Iterator<WeakReference<BaseActivity>> iterator = activities.iterator();
        while (iterator.hasNext()) {
            BaseActivity activity = iterator.next().get();
            if (activity == null) {
                iterator.remove();
            } else {
                list.add(activity);
            }
        }
        return list;
    }

    private static void prune() {
        Iterator<WeakReference<BaseActivity>> iterator = activities.iterator();
        while (iterator.hasNext()) {
            if (iterator.next().get() == null) {
                iterator.remove();
            }
        }
    }
}
