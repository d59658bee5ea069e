package notification;

import java.util.EnumMap;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The process-wide notification centre. Observers are registered per {@link AuthNotificationType};
 * {@link #postNotification} hands the event to each observer of its type synchronously, on the
 * posting thread, as {@code update(observable of that type, event)}. Callers that need the main
 * thread post from it. An observer may remove itself while it is being called.
 */
public final class AuthNotificationCenter {
    private static final AuthNotificationCenter INSTANCE = new AuthNotificationCenter();

    private final Map<AuthNotificationType, TypeObservers> observers = new EnumMap<>(AuthNotificationType.class);

    public static AuthNotificationCenter getInstance() {
        return INSTANCE;
    }

    public void addObserver(AuthNotificationType type, Observer observer) {
        if (observer != null) {
            observersOf(type).list.addIfAbsent(observer);
        }
    }

    public void removeObserver(AuthNotificationType type, Observer observer) {
        observersOf(type).list.remove(observer);
    }

    public void postNotification(AuthNotificationEvent event) {
        TypeObservers typeObservers = observersOf(event.type);
        for (Observer observer : typeObservers.list) {
            observer.update(typeObservers, event);
        }
    }

    private TypeObservers observersOf(AuthNotificationType type) {
        synchronized (observers) {
            TypeObservers typeObservers = observers.get(type);
            if (typeObservers == null) {
                typeObservers = new TypeObservers();
                observers.put(type, typeObservers);
            }
            return typeObservers;
        }
    }

    /** The observers of one type, and the Observable they are called with. */
    private static final class TypeObservers extends Observable {
        final CopyOnWriteArrayList<Observer> list = new CopyOnWriteArrayList<>();
    }
}
