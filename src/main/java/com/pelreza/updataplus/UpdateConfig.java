package com.pelreza.updataplus;

import com.pelreza.updataplus.base.UpdateParser;
import com.pelreza.updataplus.base.UpdateStrategy;

/**
 * The one app-wide update setting: where to ask for the latest version, how to read the answer
 * and which steps to show.
 */
public final class UpdateConfig {

    private static final UpdateConfig CONFIG = new UpdateConfig();

    private String url;
    private UpdateParser updateParser;
    private UpdateStrategy updateStrategy;

    private UpdateConfig() {
    }

    public static UpdateConfig getConfig() {
        return CONFIG;
    }

    public UpdateConfig setUrl(String url) {
        this.url = url;
        return this;
    }

    public UpdateConfig setUpdateParser(UpdateParser updateParser) {
        this.updateParser = updateParser;
        return this;
    }

    public UpdateConfig setUpdateStrategy(UpdateStrategy updateStrategy) {
        this.updateStrategy = updateStrategy;
        return this;
    }

    public String getUrl() {
        return url;
    }

    public UpdateParser getUpdateParser() {
        return updateParser;
    }

    public UpdateStrategy getUpdateStrategy() {
        return updateStrategy;
    }
}
