package announce4j;

import java.util.AbstractMap.SimpleEntry;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BiConsumer;

/**
 * Delivers announced events, in the announcing thread, to every listener registered for a type
 * the event is an instance of. Listeners may be added from any thread.
 */
public class Announcer {
	final List<Map.Entry<Class<?>, BiConsumer<Announcer, ?>>> listeners = new CopyOnWriteArrayList<>();

	public <E> void when(Class<E> type, BiConsumer<Announcer, ? super E> listener) {
		listeners.add(new SimpleEntry<>(type, listener));
	}

	@SuppressWarnings("unchecked")
	public void announce(Object event) {
		for (Map.Entry<Class<?>, BiConsumer<Announcer, ?>> listener : listeners) {
			if (listener.getKey().isInstance(event)) {
				((BiConsumer<Announcer, Object>) listener.getValue()).accept(this, event);
			}
		}
	}
}
