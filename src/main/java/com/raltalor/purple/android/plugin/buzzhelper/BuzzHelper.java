package com.raltalor.purple.android.plugin.buzzhelper;

import com.raltalor.purple.android.plugin.PluginLocator;
import com.raltalor.purple.android.plugin.buzz.BuzzPlugin;

import java.util.Iterator;

import kotlin.Metadata;

@Metadata(mv = {1, 1, 16}, d1 = "\0\u001a\n\u0002\u0018\u0002\n\u0002\u0010\0\n\u0002\b\u0002\n\u0002\u0010\u0002\n\0\n\u0002\u0018\u0002\n\u0002\b\u0002\b\u00c6\u0002\u0018\u00002\u00020\u0001B\u0007\b\u0002\u00a2\u0006\u0002\u0010\u0002J\u0010\u0010\u0003\u001a\u00020\u00042\u0006\u0010\u0005\u001a\u00020\u0006H\u0007J\u0010\u0010\u0007\u001a\u00020\u00042\u0006\u0010\u0005\u001a\u00020\u0006H\u0007\u00a8\u0006\b", d2 = {"Lcom/raltalor/purple/android/plugin/buzz/BuzzHelper;", "", "()V", "hideBuzz", "", "pluginManager", "Lcom/raltalor/purple/android/plugin/PluginManager;", "showBuzz", "app-purple_release"})
public final class BuzzHelper {
    public static final BuzzHelper instance = new BuzzHelper();

    private BuzzHelper() {
    }

    public static final void showBuzz(PluginLocator pluginManager) {
        try {
            Iterator<?> iterator = pluginManager.getByClass(BuzzPlugin.class).iterator();
            while (iterator.hasNext()) {
                ((BuzzPlugin) iterator.next()).showBuzz();
            }
        } catch (NoClassDefFoundError ignored) {
            // buzz plugin classes are not available
        }
    }

    public static final void hideBuzz(PluginLocator pluginManager) {
        try {
            Iterator<?> iterator = pluginManager.getByClass(BuzzPlugin.class).iterator();
            while (iterator.hasNext()) {
                ((BuzzPlugin) iterator.next()).hideBuzz();
            }
        } catch (NoClassDefFoundError ignored) {
            // buzz plugin classes are not available
        }
    }
}
