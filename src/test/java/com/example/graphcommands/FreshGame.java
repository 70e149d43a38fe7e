/*
 * Replaces each JUnit test call: the config folder is wiped, the main and test class folders are
 * loaded again by a child-first class loader, and the test method runs on a new instance of the
 * reloaded class.
 */
package com.example.graphcommands;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.stream.Stream;

import org.junit.jupiter.api.extension.ExtensionContext;
import org.junit.jupiter.api.extension.InvocationInterceptor;
import org.junit.jupiter.api.extension.ReflectiveInvocationContext;

/**
 * Runs each test as a new game start: an empty game folder, and the mod, the stand-ins and the
 * test loaded anew, so no static state of one test reaches the next.
 */
public class FreshGame implements InvocationInterceptor {
    @Override
    public void interceptTestMethod(Invocation<Void> invocation, ReflectiveInvocationContext<Method> call, ExtensionContext context) throws Throwable {
        // An interceptor must proceed or skip exactly once; skipping means JUnit's own instance
        // never runs the test.
        invocation.skip();
        deleteConfig();
        URL[] classes = {
                ClientCommandHandler.class.getProtectionDomain().getCodeSource().getLocation(),
                FreshGame.class.getProtectionDomain().getCodeSource().getLocation()};
        // JUnit, Gson and all other classes still come from the parent, so assertion errors keep
        // the types JUnit knows.
        try (URLClassLoader loader = new URLClassLoader(classes, FreshGame.class.getClassLoader()) {
            @Override
            protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
                synchronized (getClassLoadingLock(name)) {
                    Class<?> loaded = findLoadedClass(name);
                    try {
                        // Own URLs first, unlike the usual parent-first order, which would hand
                        // back the already-loaded classes with their static state.
                        return loaded != null ? loaded : findClass(name);
                    } catch (ClassNotFoundException e) {
                        return super.loadClass(name, resolve);
                    }
                }
            }
        }) {
            Method test = loader.loadClass(call.getExecutable().getDeclaringClass().getName()).getDeclaredMethod(call.getExecutable().getName());
            test.setAccessible(true);
            var constructor = test.getDeclaringClass().getDeclaredConstructor();
            constructor.setAccessible(true);
            test.invoke(constructor.newInstance());
        } catch (InvocationTargetException e) {
            // Unwraps the reflection wrapper so JUnit reports the test's own failure.
            throw e.getCause();
        }
    }

    private static void deleteConfig() throws IOException {
        Path config = Game.DIR.getParent();
        if (Files.exists(config)) {
            try (Stream<Path> files = Files.walk(config)) {
                // Reverse order puts children before their folder, so each folder is empty when it
                // is deleted.
                for (Path file : files.sorted(Comparator.reverseOrder()).toList()) {
                    Files.delete(file);
                }
            }
        }
    }
}
