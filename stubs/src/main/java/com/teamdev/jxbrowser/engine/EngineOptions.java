/* Stand-in for the embedded browser engine's EngineOptions (the proprietary engine cannot be had here): written from the plug-in's calls.
 * Options are kept as given; a licence key passed in is ignored (never stored, never checked, never decoded). */
package com.teamdev.jxbrowser.engine;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Optional;

public final class EngineOptions {
    private final List<String> switches;
    private final Path chromiumDir;
    private final int remoteDebuggingPort;

    private EngineOptions(Builder b) {
        switches = Collections.unmodifiableList(new ArrayList<>(b.switches));
        chromiumDir = b.chromiumDir;
        remoteDebuggingPort = b.remoteDebuggingPort;
    }

    /**
     * In this stub the rendering mode argument is dropped, while the library's builder keeps it
     * for the engine.
     */
    public static Builder newBuilder(RenderingMode renderingMode) {
        return new Builder();
    }

    public List<String> switches() {
        return switches;
    }

    public Optional<String> licenseKey() {
        return Optional.empty();
    }

    /**
     * In this stub this gives the chromium directory, while the library keeps the user data
     * directory as a separate option.
     */
    public Optional<Path> userDataDir() {
        return Optional.ofNullable(chromiumDir);
    }

    int remoteDebuggingPort() {
        return remoteDebuggingPort;
    }

    public static final class Builder {
        private final List<String> switches = new ArrayList<>();
        private Path chromiumDir;
        private int remoteDebuggingPort;

        private Builder() {
        }

        public Builder addSwitch(String s) {
            switches.add(s);
            return this;
        }

        public Builder disableGpu() {
            return addSwitch("--disable-gpu");
        }

        public Builder disableSandbox() {
            return addSwitch("--no-sandbox");
        }

        public Builder disableChromiumTraffic() {
            return this;
        }

        public Builder disableWebSecurity() {
            return addSwitch("--disable-web-security");
        }

        public Builder disableTouchMenu() {
            return this;
        }

        public Builder licenseKey(String key) {
            return this;
        }

        public Builder enableProprietaryFeature(ProprietaryFeature feature) {
            return this;
        }

        public Builder chromiumDir(Path dir) {
            chromiumDir = dir;
            return this;
        }

        public Builder remoteDebuggingPort(int port) {
            remoteDebuggingPort = port;
            return this;
        }

        public EngineOptions build() {
            return new EngineOptions(this);
        }
    }
}
