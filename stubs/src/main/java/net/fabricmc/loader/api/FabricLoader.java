// Stand-in for Fabric Loader's FabricLoader: the development flag and the config folder.
package net.fabricmc.loader.api;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;

public final class FabricLoader {
    private static final FabricLoader INSTANCE = new FabricLoader();

    private FabricLoader() {}

    public static FabricLoader getInstance() { return INSTANCE; }

    /** True only with -Dfabric.development=true, as in a development run. */
    public boolean isDevelopmentEnvironment() { return Boolean.getBoolean("fabric.development"); }

    /** config/ under the run directory, made if missing. */
    public Path getConfigDir() {
        Path dir = Path.of("config");
        try {
            return Files.createDirectories(dir);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
