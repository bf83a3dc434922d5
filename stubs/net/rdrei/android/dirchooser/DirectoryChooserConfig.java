// Stand-in for dirchooser's DirectoryChooserConfig (the library needs the pre-androidx support
// library and com.gu:option, which is not served): the builder members the app calls.
package net.rdrei.android.dirchooser;

import java.io.Serializable;

public class DirectoryChooserConfig implements Serializable {
    String newDirectoryName = "";
    boolean allowReadOnlyDirectory;
    boolean allowNewDirectoryNameModification;

    public static Builder builder() {
        return new Builder();
    }

    public static class Builder {
        private final DirectoryChooserConfig config = new DirectoryChooserConfig();

        public Builder newDirectoryName(String name) {
            config.newDirectoryName = name;
            return this;
        }

        public Builder allowReadOnlyDirectory(boolean allow) {
            config.allowReadOnlyDirectory = allow;
            return this;
        }

        public Builder allowNewDirectoryNameModification(boolean allow) {
            config.allowNewDirectoryNameModification = allow;
            return this;
        }

        public DirectoryChooserConfig build() {
            return config;
        }
    }
}
