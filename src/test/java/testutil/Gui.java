package testutil;

import GUI.major.MainWindow;
import main.FREEVAL;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Predicate;

import javafx.application.Platform;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

/**
 * Starts the program, finds its windows and components, and acts on the Swing and JavaFX threads.
 */
public class Gui {

	/** Starts the program with its settings in the folder; returns its main window. */
	public static MainWindow start(File configDir) throws Exception {
		System.setProperty("freeway.config", configDir.getAbsolutePath());
		FREEVAL.main(new String[0]);
		return waitForWindow(MainWindow.class);
	}

	public static <T> T onEdt(Callable<T> action) throws Exception {
		AtomicReference<T> result = new AtomicReference<T>();
		AtomicReference<Exception> error = new AtomicReference<Exception>();
		SwingUtilities.invokeAndWait(() -> {
			try {
				result.set(action.call());
			} catch (Exception e) {
				error.set(e);
			}
		});
		if (error.get() != null) {
			throw error.get();
		}
		return result.get();
	}

	public static void runEdt(Runnable action) throws Exception {
		SwingUtilities.invokeAndWait(action);
	}

	/** Runs the action on the JavaFX thread and waits up to ten seconds for its result. */
	public static <T> T onFx(Callable<T> action) throws Exception {
		CompletableFuture<T> result = new CompletableFuture<T>();
		Platform.runLater(() -> {
			try {
				result.complete(action.call());
			} catch (Throwable t) {
				result.completeExceptionally(t);
			}
		});
		return result.get(10, TimeUnit.SECONDS);
	}

	/**
	 * Waits up to ten seconds for the condition, tested on the Swing thread.
	 */
	public static void waitFor(Callable<Boolean> condition) throws Exception {
		for (int i = 0; i < 100; i++) {
			if (Boolean.TRUE.equals(onEdt(condition))) {
				return;
			}
			Thread.sleep(100);
		}
		throw new AssertionError("Condition not met in time");
	}

	/**
	 * Waits up to ten seconds for a showing window of the given class.
	 */
	public static <T extends Window> T waitForWindow(Class<T> type) throws Exception {
		for (int i = 0; i < 100; i++) {
			for (Window w : Window.getWindows()) {
				if (type.isInstance(w) && w.isShowing()) {
					return type.cast(w);
				}
			}
			Thread.sleep(100);
		}
		throw new AssertionError("No window of " + type.getName() + " showed");
	}

	/**
	 * Waits up to twenty seconds for a showing dialog with the title.
	 */
	public static JDialog waitForDialog(String title) throws Exception {
		for (int i = 0; i < 200; i++) {
			for (Window w : Window.getWindows()) {
				if (w instanceof JDialog && w.isShowing() && title.equals(((JDialog) w).getTitle())) {
					return (JDialog) w;
				}
			}
			Thread.sleep(100);
		}
		throw new AssertionError("No dialog " + title + " showed");
	}

	/**
	 * Waits up to ten seconds for a showing dialog that holds a component of the type; returns the component.
	 */
	public static <T extends Component> T waitForDialogWith(Class<T> type) throws Exception {
		for (int i = 0; i < 100; i++) {
			T found = onEdt(() -> {
				for (Window w : Window.getWindows()) {
					T f = w instanceof JDialog && w.isShowing() ? find(w, type, c -> true) : null;
					if (f != null) {
						return f;
					}
				}
				return null;
			});
			if (found != null) {
				return found;
			}
			Thread.sleep(100);
		}
		throw new AssertionError("No dialog with a " + type.getSimpleName() + " showed");
	}

	/** Answers the option pane that shows next with its option (or button) index; returns its message. */
	public static Object answer(int option) throws Exception {
		JOptionPane pane = waitForDialogWith(JOptionPane.class);
		Object message = pane.getMessage();
		runEdt(() -> pane.setValue(pane.getOptions() == null ? Integer.valueOf(option) : pane.getOptions()[option]));
		return message;
	}

	/** Chooses the file in the file chooser that shows next; a null file cancels it. */
	public static void choose(File file) throws Exception {
		JFileChooser chooser = waitForDialogWith(JFileChooser.class);
		runEdt(() -> {
			if (file == null) {
				chooser.cancelSelection();
			} else {
				chooser.setSelectedFile(file);
				chooser.approveSelection();
			}
		});
	}

	@SuppressWarnings("unchecked")
	public static <T extends Component> T find(Container root, String name) {
		for (Component c : root.getComponents()) {
			if (name.equals(c.getName())) {
				return (T) c;
			}
			if (c instanceof Container) {
				T found = find((Container) c, name);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** The first component of the type that passes the test, or null. */
	public static <T extends Component> T find(Container root, Class<T> type, Predicate<T> test) {
		for (Component c : root.getComponents()) {
			if (type.isInstance(c) && test.test(type.cast(c))) {
				return type.cast(c);
			}
			if (c instanceof Container) {
				T found = find((Container) c, type, test);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	public static <T extends Component> List<T> findAll(Container root, Class<T> type) {
		List<T> found = new ArrayList<T>();
		for (Component c : root.getComponents()) {
			if (type.isInstance(c)) {
				found.add(type.cast(c));
			}
			if (c instanceof Container) {
				found.addAll(findAll((Container) c, type));
			}
		}
		return found;
	}

	/** The first button with the text or name, or null. */
	public static AbstractButton button(Container root, String text) {
		return find(root, AbstractButton.class, b -> text.equals(b.getText()) || text.equals(b.getName()));
	}

	/** The button with the text or name that comes at the index among those with it. */
	public static AbstractButton button(Container root, String text, int index) {
		List<AbstractButton> found = findAll(root, AbstractButton.class);
		found.removeIf(b -> !text.equals(b.getText()) && !text.equals(b.getName()));
		return found.get(index);
	}

	/** Clicks the button later on the Swing thread, for buttons that open a modal dialog. */
	public static void clickLater(Container root, String text) throws Exception {
		AbstractButton b = onEdt(() -> button(root, text));
		SwingUtilities.invokeLater(b::doClick);
	}

	/** Clicks later the showing button (a popup menu's item) with the text in any window. */
	public static void clickShowingLater(String text) throws Exception {
		AbstractButton item = onEdt(() -> {
			for (Window w : Window.getWindows()) {
				AbstractButton b = find(w, AbstractButton.class, c -> text.equals(c.getText()) && c.isShowing());
				if (b != null) {
					return b;
				}
			}
			return null;
		});
		SwingUtilities.invokeLater(item::doClick);
	}

	/** The item with the text or name in the menu with the text (in any menu if null). */
	public static JMenuItem menuItem(JFrame frame, String menuText, String item) {
		for (int m = 0; m < frame.getJMenuBar().getMenuCount(); m++) {
			JMenu menu = frame.getJMenuBar().getMenu(m);
			for (int i = 0; (menuText == null || menu.getText().equals(menuText)) && i < menu.getItemCount(); i++) {
				JMenuItem it = menu.getItem(i);
				if (it != null && (item.equals(it.getText()) || item.equals(it.getName()))) {
					return it;
				}
			}
		}
		throw new AssertionError("No menu item " + item);
	}

	/** Clicks the menu item later on the Swing thread, for items that open a modal dialog. */
	public static void menuLater(JFrame frame, String menuText, String item) {
		SwingUtilities.invokeLater(menuItem(frame, menuText, item)::doClick);
	}

	/** Replaces the text of the first text field that shows the old text. */
	public static void setText(Container root, String oldText, String newText) throws Exception {
		runEdt(() -> find(root, JTextField.class, f -> oldText.equals(f.getText())).setText(newText));
	}
}
