// Stand-in for the Bukkit API's PluginManager: loads the jars in plugins/ by their plugin.yml, enables
// them after what they depend on, and calls events on the methods marked @EventHandler.
package org.bukkit.plugin;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.jar.JarFile;
import java.util.stream.Stream;

import org.bukkit.Bukkit;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.permissions.Permission;
import org.bukkit.plugin.java.JavaPlugin;

public class PluginManager {
    private final List<Plugin> plugins = new ArrayList<>();
    private final List<Handler> handlers = new ArrayList<>();
    private final Set<String> permissions = new HashSet<>();

    private record Handler(Plugin plugin, Listener listener, Method method, boolean ignoreCancelled) {
    }

    public Plugin getPlugin(String name) {
        return plugins.stream().filter(plugin -> plugin.getName().equals(name)).findFirst().orElse(null);
    }

    public Plugin[] getPlugins() {
        return plugins.toArray(new Plugin[0]);
    }

    public boolean isPluginEnabled(String name) {
        Plugin plugin = getPlugin(name);
        return plugin != null && plugin.isEnabled();
    }

    public void addPermission(Permission permission) {
        if (!permissions.add(permission.getName().toLowerCase())) {
            throw new IllegalArgumentException("The permission " + permission.getName() + " is already defined!");
        }
    }

    /** Stand-in: a plug-in that the server makes itself, with its data folder in the plug-ins' folder. */
    public void addPlugin(JavaPlugin plugin, PluginDescriptionFile description, File pluginsFolder, ClassLoader classLoader) {
        plugin.init(Bukkit.getServer(), description, new File(pluginsFolder, description.getName()), classLoader);
        plugins.add(plugin);
    }

    public Plugin[] loadPlugins(File directory) {
        File[] files = directory.listFiles((dir, name) -> name.endsWith(".jar"));
        for (File file : files == null ? new File[0] : files) {
            try (JarFile jar = new JarFile(file)) {
                PluginDescriptionFile description = new PluginDescriptionFile(jar.getInputStream(jar.getEntry("plugin.yml")));
                URLClassLoader classLoader = new URLClassLoader(new URL[] {file.toURI().toURL()}, getClass().getClassLoader());
                JavaPlugin plugin = Class.forName(description.getMain(), true, classLoader).asSubclass(JavaPlugin.class)
                        .getDeclaredConstructor().newInstance();
                addPlugin(plugin, description, directory, classLoader);
            } catch (Exception e) {
                Bukkit.getServer().print("Could not load " + file + ": " + e);
            }
        }
        return getPlugins();
    }

    /** Stand-in: onLoad for every plug-in, then onEnable for each after the plug-ins it depends on. */
    public void enablePlugins() {
        // Bukkit runs onLoad as each plug-in is loaded; here it waits for enablePlugins.
        plugins.forEach(plugin -> ((JavaPlugin) plugin).onLoad());
        List<Plugin> order = new ArrayList<>();
        while (order.size() < plugins.size()) {
            for (Plugin plugin : plugins) {
                Stream<String> dependencies = Stream.concat(plugin.getDescription().getDepend().stream(), plugin.getDescription().getSoftDepend().stream());
                // A dependency that is not loaded is passed over, hard or soft; Bukkit refuses to
                // load a plug-in missing a hard dependency.
                if (!order.contains(plugin) && dependencies.map(this::getPlugin).allMatch(other -> other == null || order.contains(other))) {
                    order.add(plugin);
                }
            }
        }
        plugins.clear();
        plugins.addAll(order);
        order.forEach(this::enablePlugin);
    }

    public void enablePlugin(Plugin plugin) {
        Bukkit.getServer().print("[" + plugin.getName() + "] Enabling " + plugin.getName() + " v" + plugin.getDescription().getVersion());
        ((JavaPlugin) plugin).setEnabled(true);
    }

    /** Its listeners and tasks go with it. */
    public void disablePlugin(Plugin plugin) {
        if (plugin.isEnabled()) {
            Bukkit.getServer().print("[" + plugin.getName() + "] Disabling " + plugin.getName() + " v" + plugin.getDescription().getVersion());
            ((JavaPlugin) plugin).setEnabled(false);
        }
        handlers.removeIf(handler -> handler.plugin() == plugin);
        Bukkit.getServer().getScheduler().cancelTasks(plugin);
    }

    /** In the reverse of the order they were enabled in. */
    public void disablePlugins() {
        List<Plugin> reversed = new ArrayList<>(plugins);
        Collections.reverse(reversed);
        reversed.forEach(this::disablePlugin);
    }

    public void registerEvents(Listener listener, Plugin plugin) {
        // Only public methods are found here; Bukkit also takes the listener class's own
        // non-public handlers.
        for (Method method : listener.getClass().getMethods()) {
            EventHandler annotation = method.getAnnotation(EventHandler.class);
            if (annotation != null && method.getParameterCount() == 1 && Event.class.isAssignableFrom(method.getParameterTypes()[0])) {
                method.setAccessible(true);
                // Kept in registration order; Bukkit sorts handlers by priority and throws if the
                // plug-in is not enabled.
                handlers.add(new Handler(plugin, listener, method, annotation.ignoreCancelled()));
            }
        }
    }

    /** A handler that throws is reported and the others still run. */
    public void callEvent(Event event) {
        // No thread check here; Bukkit throws IllegalStateException when a synchronous event is
        // called off the main thread.
        for (Handler handler : new ArrayList<>(handlers)) {
            if (handler.method().getParameterTypes()[0].isInstance(event)
                    && !(handler.ignoreCancelled() && event instanceof Cancellable && ((Cancellable) event).isCancelled())) {
                try {
                    handler.method().invoke(handler.listener(), event);
                } catch (InvocationTargetException | IllegalAccessException e) {
                    Throwable cause = e instanceof InvocationTargetException ? e.getCause() : e;
                    Bukkit.getServer().print("Could not pass event " + event.getClass().getSimpleName() + " to " + handler.plugin().getName() + ": " + cause);
                    cause.printStackTrace();
                }
            }
        }
    }
}
