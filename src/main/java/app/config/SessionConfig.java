/*
 * Plain mutable holder of session settings: context, engine config, renderer, network provider,
 * listener, name, a count and size limits. It has no logic, and unset fields keep Java's zero or
 * null.
 */
package app.config;

import app.engine.EngineConfig;
import app.network.NetworkStatusProvider;
import app.render.Renderer;
import app.session.SessionManager;

import android.content.Context;

public final class SessionConfig {

    public int count;
    public EngineConfig config;
    public Context context;
    public int maxWidth;
    public int minHeight;
    public SessionManager.Listener listener;
    public NetworkStatusProvider handler;
    public Renderer renderer;
    public String name;
    public int minWidth;
}
