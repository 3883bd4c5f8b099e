/*
 * Reads and writes the server's camera policy as a properties file. load creates the file with
 * defaults on first use, then validates it strictly: each feature must be literally true or false,
 * and unknown keys are errors. save writes the same keys to a temp file and moves it into place,
 * so readers see either the old file or the new one.
 */
package com.calnotro.legacyfreecam.protocol;

import com.calnotro.legacyfreecam.api.Feature;
import com.calnotro.legacyfreecam.api.Policy;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.HashSet;
import java.util.Properties;

public final class ServerConfig {

    private ServerConfig() {}

    public static Policy load(Path path) throws IOException {
        if (!Files.exists(path)) {
            // The absolute path ensures that even a bare file name has a parent directory to
            // create.
            Files.createDirectories(path.toAbsolutePath().getParent());
            // These defaults match the fallbacks used below, so a fresh file and an empty file
            // load the same policy.
            var text = new StringBuilder("max-distance=0\nmax-speed=2\n");
            for (var feature : Feature.values())
                text.append(feature.key()).append('=').append(feature.enabledByDefault()).append('\n');
            Files.write(path, text.toString().getBytes(StandardCharsets.UTF_8));
        }

        var props = new Properties();
        try (var reader = Files.newBufferedReader(path, StandardCharsets.UTF_8)) {
            props.load(reader);
        }
        var known = new HashSet<String>();
        known.add("max-distance");
        known.add("max-speed");
        var mask = 0L;
        for (var feature : Feature.values()) {
            known.add(feature.key());
            // A missing key falls back to the feature's default, and trim tolerates spaces around
            // the value.
            var value = props.getProperty(feature.key(), Boolean.toString(feature.enabledByDefault())).trim();
            // Only the lowercase words pass; parseBoolean alone would turn a typo such as yes into
            // false without any error.
            if (!value.equals("true") && !value.equals("false"))
                throw new IllegalArgumentException(feature.key() + " must be true or false");
            if (Boolean.parseBoolean(value)) mask |= feature.bit();
        }
        // Misspelled keys would otherwise be ignored without notice, so any key outside the known
        // set fails the load.
        for (var key : props.stringPropertyNames())
            if (!known.contains(key)) throw new IllegalArgumentException("Unknown policy setting: " + key);
        // A non-numeric distance or speed throws NumberFormatException, which is an
        // IllegalArgumentException like the other errors.
        return new Policy(mask,
                Double.parseDouble(props.getProperty("max-distance", "0")),
                Double.parseDouble(props.getProperty("max-speed", "2")));
    }

    public static void save(Path path, Policy policy) throws IOException {
        var text = new StringBuilder();
        text.append("max-distance=").append(policy.maxDistance()).append('\n');
        text.append("max-speed=").append(policy.maxSpeed()).append('\n');
        for (var feature : Feature.values())
            text.append(feature.key()).append('=').append(policy.allows(feature)).append('\n');
        var parent = path.toAbsolutePath().getParent();
        Files.createDirectories(parent);
        // The temp file sits in the target directory so the move stays on one file system, which
        // an atomic move requires.
        var temp = Files.createTempFile(parent, "policy-", ".tmp");
        try {
            Files.write(temp, text.toString().getBytes(StandardCharsets.UTF_8));
            Files.move(temp, path.toAbsolutePath(), StandardCopyOption.ATOMIC_MOVE, StandardCopyOption.REPLACE_EXISTING);
        } finally {
            // After a successful move this does nothing; after a failure it removes the leftover
            // temp file.
            Files.deleteIfExists(temp);
        }
    }
}
