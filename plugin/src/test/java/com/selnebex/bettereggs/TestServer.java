package com.selnebex.bettereggs;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;
import java.util.stream.Stream;

import org.bukkit.Bukkit;
import org.bukkit.configuration.file.YamlConfiguration;

import standin.Console;

/**
 * The stand-in server in a folder, with the plug-in (target/classes as a jar) in its plugins/ and bStats
 * switched off; keeps what the server prints.
 */
class TestServer {
    final Path folder;
    final List<String> output = Collections.synchronizedList(new ArrayList<>());
    private Console console;

    TestServer(Path folder) {
        this.folder = folder;
        try {
            Files.createDirectories(folder.resolve("plugins/bStats"));
            Files.writeString(folder.resolve("plugins/bStats/config.yml"), "enabled: false\n");
            Path classes = Paths.get("target/classes");
            try (JarOutputStream jar = new JarOutputStream(Files.newOutputStream(folder.resolve("plugins/BetterEggs.jar")));
                 Stream<Path> files = Files.walk(classes)) {
                for (Path file : (Iterable<Path>) files.filter(Files::isRegularFile)::iterator) {
                    jar.putNextEntry(new JarEntry(classes.relativize(file).toString().replace('\\', '/')));
                    Files.copy(file, (OutputStream) jar);
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Returns once the plug-in's update check, which runs on a thread of its own, has logged its outcome. */
    TestServer start(String... options) {
        int from = output.size();
        console = new Console(folder.toFile(), List.of(options), output::add);
        for (int wait = 0; wait < 1000 && Bukkit.getPluginManager().isPluginEnabled("BetterEggs")
                && Arrays.stream(output.toArray(new String[0])).skip(from).noneMatch(line -> line.contains(" version") || line.contains("for updates")); wait++) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        return this;
    }

    /** Runs the console lines; gives what they printed. */
    List<String> run(String... lines) {
        int from = output.size();
        for (String line : lines) {
            console.handle(line);
        }
        return new ArrayList<>(output.subList(from, output.size()));
    }

    /** An op Steve and the enabled egg "fire" of 30 blocks, with 3 diamonds as its loot. */
    TestServer withFireEgg(boolean autoHatch) {
        run("join Steve op", "bettereggs create fire 30", "as Steve bettereggs edit fire", "click Steve 0 diamond 3", "close Steve");
        if (!autoHatch) {
            run("bettereggs togglehatch fire");
        }
        run("bettereggs toggle fire");
        return this;
    }

    /** eggs.yml as the plug-in last saved it. */
    YamlConfiguration eggs() {
        return YamlConfiguration.loadConfiguration(folder.resolve("plugins/BetterEggs/eggs.yml").toFile());
    }

    /** A file of the plug-in's data folder. */
    String file(String name) {
        try {
            return Files.readString(folder.resolve("plugins/BetterEggs/" + name));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    void write(String name, String text) {
        try {
            Files.writeString(folder.resolve("plugins/BetterEggs/" + name), text);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
