/*
 * Singleton plus a static flag that ConfigLoadTask sets after its config load step.
 */
package app.startup.tasks;

public final class ConfigHolder {
    public static boolean initialized;
    public static final ConfigHolder INSTANCE = new ConfigHolder();
}
