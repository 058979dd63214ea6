/* Stand-in for the Rong Cloud IM SDK (not served here): the SDK's own small event bus. */
package io.rong.eventbus;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import org.greenrobot.eventbus.Subscribe;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * register(subscriber) collects the subscriber's public one-argument methods that are either
 * annotated with greenrobot's @Subscribe (its threadMode is honoured) or named onEvent*
 * (onEvent: posting thread, onEventMainThread: main thread, onEventBackgroundThread: a background
 * thread when posted from main, onEventAsync: always a separate thread). post(event) calls every
 * method whose parameter type accepts the event.
 */
public class EventBus {
    private static final String TAG = "RongEventBus";
    private static volatile EventBus defaultInstance;

    private enum Mode {POSTING, MAIN, MAIN_ORDERED, BACKGROUND, ASYNC}

    private static final class Handler2 {
        final Method method;
        final Class<?> eventType;
        final Mode mode;

        Handler2(Method method, Class<?> eventType, Mode mode) {
            this.method = method;
            this.eventType = eventType;
            this.mode = mode;
        }
    }

    /**
     * IdentityHashMap keeps no defined order, so the subscribers of one event are called in no
     * fixed order, unlike the library, which delivers in registration order.
     */
    private final Map<Object, List<Handler2>> subscribers = new IdentityHashMap<>();
    private final Map<Class<?>, List<Handler2>> methodCache = new ConcurrentHashMap<>();
    private final ExecutorService background = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "rong-eventbus");
        t.setDaemon(true);
        return t;
    });

    public static EventBus getDefault() {
        if (defaultInstance == null) {
            synchronized (EventBus.class) {
                if (defaultInstance == null) defaultInstance = new EventBus();
            }
        }
        return defaultInstance;
    }

    public EventBus() {
    }

    /** A second registration of the same object is ignored. */
    public void register(Object subscriber) {
        if (subscriber == null) return;
        // A class with no matching methods is registered here with an empty list, while the
        // library's register throws EventBusException for a subscriber that has no onEvent
        // methods.
        List<Handler2> handlers = findHandlers(subscriber.getClass());
        synchronized (this) {
            // For an object that is already registered, the library's register throws
            // EventBusException.
            if (!subscribers.containsKey(subscriber)) subscribers.put(subscriber, handlers);
        }
    }

    public synchronized boolean isRegistered(Object subscriber) {
        return subscribers.containsKey(subscriber);
    }

    public void unregister(Object subscriber) {
        synchronized (this) {
            subscribers.remove(subscriber);
        }
    }

    public void post(Object event) {
        if (event == null) return;
        List<Object[]> targets = new ArrayList<>();
        synchronized (this) {
            for (Map.Entry<Object, List<Handler2>> entry : subscribers.entrySet()) {
                for (Handler2 h : entry.getValue()) {
                    if (h.eventType.isInstance(event)) targets.add(new Object[]{entry.getKey(), h});
                }
            }
        }
        // When no method matches, nothing happens here, while the library posts a
        // NoSubscriberEvent by default.
        boolean onMain = Looper.myLooper() == Looper.getMainLooper();
        for (Object[] target : targets) {
            Object subscriber = target[0];
            Handler2 h = (Handler2) target[1];
            switch (h.mode) {
                case MAIN:
                    if (onMain) invoke(subscriber, h, event);
                    else new Handler(Looper.getMainLooper()).post(() -> invoke(subscriber, h, event));
                    break;
                case MAIN_ORDERED:
                    new Handler(Looper.getMainLooper()).post(() -> invoke(subscriber, h, event));
                    break;
                case BACKGROUND:
                    if (onMain) background.execute(() -> invoke(subscriber, h, event));
                    else invoke(subscriber, h, event);
                    break;
                case ASYNC:
                    background.execute(() -> invoke(subscriber, h, event));
                    break;
                default:
                    invoke(subscriber, h, event);
                    break;
            }
        }
    }

    private void invoke(Object subscriber, Handler2 h, Object event) {
        // a subscriber that unregistered after the post but before delivery is skipped
        if (!isRegistered(subscriber)) return;
        try {
            h.method.invoke(subscriber, event);
        } catch (InvocationTargetException e) {
            // The exception is only logged here, while the library also posts a
            // SubscriberExceptionEvent by default.
            Log.e(TAG, "subscriber " + h.method + " threw", e.getCause());
        } catch (IllegalAccessException e) {
            Log.e(TAG, "cannot call " + h.method, e);
        }
    }

    private List<Handler2> findHandlers(Class<?> type) {
        List<Handler2> cached = methodCache.get(type);
        if (cached != null) return cached;
        List<Handler2> result = new ArrayList<>();
        Set<String> seen = new HashSet<>();
        for (Class<?> c = type; c != null && !isSystemClass(c); c = c.getSuperclass()) {
            for (Method m : c.getDeclaredMethods()) {
                int mod = m.getModifiers();
                if (!Modifier.isPublic(mod) || Modifier.isStatic(mod) || m.isBridge() || m.isSynthetic()) continue;
                if (m.getParameterTypes().length != 1) continue;
                Mode mode = modeOf(m);
                if (mode == null) continue;
                // a method overridden in a subclass is registered once, from the subclass
                if (!seen.add(m.getName() + "(" + m.getParameterTypes()[0].getName() + ")")) continue;
                m.setAccessible(true);
                Class<?> eventType = m.getParameterTypes()[0];
                if (eventType.isPrimitive()) continue;
                result.add(new Handler2(m, eventType, mode));
            }
        }
        methodCache.put(type, result);
        return result;
    }

    private static Mode modeOf(Method m) {
        Subscribe subscribe = m.getAnnotation(Subscribe.class);
        if (subscribe != null) {
            switch (subscribe.threadMode()) {
                case MAIN:
                    return Mode.MAIN;
                case MAIN_ORDERED:
                    return Mode.MAIN_ORDERED;
                case BACKGROUND:
                    return Mode.BACKGROUND;
                case ASYNC:
                    return Mode.ASYNC;
                default:
                    return Mode.POSTING;
            }
        }
        String name = m.getName();
        if (!name.startsWith("onEvent")) return null;
        if (name.equals("onEventMainThread")) return Mode.MAIN;
        if (name.equals("onEventBackgroundThread")) return Mode.BACKGROUND;
        if (name.equals("onEventAsync")) return Mode.ASYNC;
        return Mode.POSTING;
    }

    private static boolean isSystemClass(Class<?> c) {
        String name = c.getName();
        return name.startsWith("java.") || name.startsWith("javax.") || name.startsWith("android.")
                || name.startsWith("androidx.");
    }
}
