package au.gov.garvolia.amt;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.util.function.Consumer;

import javax.swing.AbstractButton;
import javax.swing.SwingUtilities;

/** Finds components and drives the modal dialogs that tasks open, as a user would. */
public class SwingDriver {

	/** The first component of the type under root whose name or button text is key (any if key is null). */
	public static <T extends Component> T find(Container root, Class<T> type, String key) {
		// Each component is tested before its descendants, so an outer match wins. A name or a
		// button's text can match.
		for (Component c : root.getComponents()) {
			if (type.isInstance(c) && (key == null || key.equals(c.getName())
					|| c instanceof AbstractButton && key.equals(((AbstractButton) c).getText()))) {
				return type.cast(c);
			}
			// Only containers are searched further.
			T found = c instanceof Container ? find((Container) c, type, key) : null;
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** Once a window of the type shows, runs the action on it on the event thread. */
	public static void whenShown(Class<? extends Window> type, Consumer<Window> action) {
		// Polls on its own thread because the test thread blocks inside the modal dialog until it
		// closes.
		Thread driver = new Thread(() -> {
			try {
				while (true) {
					for (Window w : Window.getWindows()) {
						if (type.isInstance(w) && w.isShowing()) {
							Thread.sleep(300); // lets the window handle its own shown events first
							// The action runs on the event thread, and the driver waits for it to
							// finish.
							SwingUtilities.invokeAndWait(() -> action.accept(w));
							return;
						}
					}
					Thread.sleep(20);
				}
			} catch (Exception e) {
				// The failure happens on the driver thread, not the test thread, so the test then
				// ends through its timeout.
				throw new IllegalStateException(e);
			}
		});
		// A daemon thread, so a window that never shows does not keep the JVM alive.
		driver.setDaemon(true);
		driver.start();
	}
}
