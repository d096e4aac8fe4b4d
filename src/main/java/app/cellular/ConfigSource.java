package app.cellular;

import java.util.Map;

/** The session's settings, by name. */
public final class ConfigSource {
    public final Map map;

    public ConfigSource(Map map) {
        this.map = map;
    }
}
