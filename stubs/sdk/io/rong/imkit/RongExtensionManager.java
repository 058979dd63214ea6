/* Stand-in for the Rong Cloud IM SDK (not served here): holds the registered extension modules. */
package io.rong.imkit;

import io.rong.imlib.model.Message;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Modules registered after RongIM.init get onInit right away; the rest get it from init.
 */
public class RongExtensionManager {
    private static final RongExtensionManager instance = new RongExtensionManager();

    private final List<IExtensionModule> modules = new CopyOnWriteArrayList<>();
    private volatile String appKey;

    private RongExtensionManager() {
    }

    public static RongExtensionManager getInstance() {
        return instance;
    }

    /** Called once by RongIM.init; initializes the modules registered so far. */
    void init(String appKey) {
        if (this.appKey != null) return;
        this.appKey = appKey;
        for (IExtensionModule module : modules) module.onInit(appKey);
    }

    public void registerExtensionModule(IExtensionModule module) {
        registerExtensionModule(modules.size(), module);
    }

    public void registerExtensionModule(int index, IExtensionModule module) {
        if (module == null || modules.contains(module)) return;
        modules.add(Math.max(0, Math.min(index, modules.size())), module);
        if (appKey != null) module.onInit(appKey);
    }

    public void unregisterExtensionModule(IExtensionModule module) {
        modules.remove(module);
    }

    public List<IExtensionModule> getExtensionModules() {
        return new ArrayList<>(modules);
    }

    void onConnect(String token) {
        for (IExtensionModule module : modules) module.onConnect(token);
    }

    void onDisconnect() {
        for (IExtensionModule module : modules) module.onDisconnect();
    }

    void onReceivedMessage(Message message) {
        for (IExtensionModule module : modules) module.onReceivedMessage(message);
    }
}
