/*
 * Test helper: starts the program in the working directory (a copy of home/) with a browser
 * script that records what it is asked to open, and drives its windows as a user would: menu
 * items are clicked on the event thread, and modal dialogs are found and answered from the test
 * thread while the event thread waits in them.
 */
package app.ui;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Window;
import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.MenuElement;
import javax.swing.SwingUtilities;

import app.importer.GedcomApplication;

public final class Gui {

    /** Where the browser script writes one line per start. */
    public static final File BROWSER_OUT = new File("browser.out").getAbsoluteFile();

    private Gui() {
    }

    /** Removes the data files and starts the program. */
    public static GedcomApplication start() throws Exception {
        prepare();
        return new GedcomApplication();
    }

    /** Empties the person list. */
    public static void clear(final GedcomApplication app) throws Exception {
        edt(new Runnable() {
            public void run() {
                app.getListModel().clear();
            }
        });
    }

    /** Adds the person to the program's list. */
    public static app.store.MonitoredItem add(final GedcomApplication app, final app.store.MonitoredItem person) throws Exception {
        edt(new Runnable() {
            public void run() {
                app.getListModel().addElement(person);
            }
        });
        return person;
    }

    /** The text of the status line under the person list. */
    public static String status() {
        return ((javax.swing.JLabel) find(frame().getContentPane(), javax.swing.JLabel.class, 0)).getText();
    }

    /** The labels of the persons in the list, each followed by ';'. */
    public static String labels(GedcomApplication app) {
        StringBuffer labels = new StringBuffer();
        for (int i = 0; i < app.getListModel().size(); i++) {
            labels.append(((app.store.MonitoredItem) app.getListModel().get(i)).getLabel()).append(';');
        }
        return labels.toString();
    }

    /** Writes the browser script into config.properties and removes the data files. */
    public static void prepare() throws Exception {
        // in a folder with a space in its name, as the browsers under "Program Files"
        File browser = new File("my browser/browser.sh").getAbsoluteFile();
        browser.getParentFile().mkdirs();
        writeBrowser(browser);
        FileWriter config = new FileWriter("config.properties");
        config.write("browser=" + browser.getPath() + "\n");
        config.close();
        BROWSER_OUT.delete();
        new File("data.sob").delete();
        new File("data.bak").delete();
    }

    /**
     * Runs the program in a new JVM in this working directory, as a new start: "fill" adds two
     * persons with results and chooses File > Save & Exit ("fail" also prints the error that
     * shows), "choose" picks chosen.exe
     * through Options > Choose Browser, "close" prints the persons (notes, count of
     * new results, texts of the important ones) and closes
     * the window, "show" prints them and ends without saving. Returns the exit status and output.
     */
    public static String run(String mode) throws Exception {
        Process process = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
                "-cp", System.getProperty("java.class.path"), "-Duser.language=en", Gui.class.getName(), mode)
                .redirectErrorStream(true).start();
        if (!process.waitFor(30, java.util.concurrent.TimeUnit.SECONDS)) {
            process.destroy();
        }
        String output = new String(readAll(process.getInputStream()));
        return "exit " + process.waitFor() + "\n" + output;
    }

    private static byte[] readAll(java.io.InputStream in) throws Exception {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    public static void main(String[] args) throws Exception {
        GedcomApplication app = new GedcomApplication();
        if (args[0].equals("fill") || args[0].equals("fail")) {
            for (int i = 0; i < 2; i++) {
                app.store.MonitoredItem person = new app.store.MonitoredItem("Anna" + i, "Meier", new java.util.Vector(), false, 4);
                person.setNotes("born\nin Berlin " + i);
                for (int j = 0; j <= i; j++) {
                    app.main.model.ListItem result = new app.main.model.ListItem();
                    result.setUrl("http://www.example.org/", "r" + j + ".htm");
                    result.setContent("record\r\n" + j);
                    person.addOrMerge(result);
                }
                person.moveToTab(0, 1, new int[] { 0 }, false);
                app.getListModel().addElement(person);
            }
            click(menu(0, 0));
            if (args[0].equals("fail")) {
                // the save fails: the error it shows is printed
                System.out.println(answer(new Integer(JOptionPane.OK_OPTION)));
                System.exit(1);
            }
            return;
        }
        if (args[0].equals("choose")) {
            click(item(frame().optionsMenu, "Choose Browser"));
            final JFileChooser chooser = chooser();
            edt(new Runnable() {
                public void run() {
                    chooser.setSelectedFile(new File("chosen.exe").getAbsoluteFile());
                    chooser.approveSelection();
                }
            });
            waitFor(new Callable() {
                public Object call() {
                    return chooser.isShowing() ? null : "";
                }
            });
            System.exit(0);
        }
        for (int i = 0; i < app.getListModel().size(); i++) {
            app.store.MonitoredItem person = (app.store.MonitoredItem) app.getListModel().get(i);
            String line = person.getLabel() + "|" + person.getNotes().replace('\n', '/') + "|" + person.getTabItems(0).size();
            for (int j = 0; j < person.getTabItems(1).size(); j++) {
                line += "|" + ((app.main.model.ListItem) person.getTabItems(1).get(j)).getContent().replace("\r\n", "/");
            }
            System.out.println(line);
        }
        if (args[0].equals("close")) {
            frame().dispatchEvent(new java.awt.event.WindowEvent(frame(), java.awt.event.WindowEvent.WINDOW_CLOSING));
        } else {
            System.exit(0);
        }
    }

    public static void writeBrowser(File script) throws Exception {
        FileWriter writer = new FileWriter(script);
        writer.write("#!/bin/sh\necho \"$@\" >> " + BROWSER_OUT.getPath() + "\n");
        writer.close();
        script.setExecutable(true);
    }

    /** The lines the browser script wrote, waiting for at least count of them. */
    public static List browserLines(final int count) throws Exception {
        waitFor(new Callable() {
            public Object call() throws Exception {
                return BROWSER_OUT.exists() && Files.readAllLines(BROWSER_OUT.toPath()).size() >= count ? "" : null;
            }
        });
        return Files.readAllLines(BROWSER_OUT.toPath());
    }

    public static MainFrame frame() {
        Frame[] frames = Frame.getFrames();
        for (int i = frames.length - 1; i >= 0; i--) {
            if (frames[i] instanceof MainFrame && frames[i].isShowing()) {
                return (MainFrame) frames[i];
            }
        }
        return null;
    }

    public static JPopupMenu contextMenu() {
        return frame().contextMenu;
    }

    /** Item of the menu bar: menu, then item index. */
    public static JMenuItem menu(int menu, int item) {
        return frame().getJMenuBar().getMenu(menu).getItem(item);
    }

    /** The menu element with that text, searched through sub menus. */
    public static JMenuItem item(MenuElement menu, String text) {
        MenuElement[] elements = menu.getSubElements();
        for (int i = 0; i < elements.length; i++) {
            if (elements[i] instanceof JMenuItem && text.equals(((JMenuItem) elements[i]).getText())) {
                return (JMenuItem) elements[i];
            }
            JMenuItem found = item(elements[i], text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Clicks on the event thread without waiting, since the click may open a modal dialog. */
    public static void click(final AbstractButton button) {
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                button.doClick(0);
            }
        });
    }

    public static void edt(Runnable runnable) throws Exception {
        SwingUtilities.invokeAndWait(runnable);
    }

    /**
     * Waits until the call returns something other than null, at most 20 seconds. The call runs on
     * the event thread, so it sees no window half way through an event.
     */
    public static Object waitFor(final Callable condition) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        final Object[] result = new Object[1];
        while (System.currentTimeMillis() < end) {
            edt(new Runnable() {
                public void run() {
                    try {
                        result[0] = condition.call();
                    } catch (Exception e) {
                        throw new RuntimeException(e);
                    }
                }
            });
            if (result[0] != null) {
                return result[0];
            }
            Thread.sleep(50);
        }
        throw new AssertionError("timed out");
    }

    /** The showing window of that type, opened last. */
    public static Window window(final Class type) throws Exception {
        return (Window) waitFor(new Callable() {
            public Object call() {
                Window[] windows = Window.getWindows();
                for (int i = windows.length - 1; i >= 0; i--) {
                    if (type.isInstance(windows[i]) && windows[i].isShowing()
                            && (type != JDialog.class || find(windows[i], JOptionPane.class, 0) != null)) {
                        return windows[i];
                    }
                }
                return null;
            }
        });
    }

    /** The file chooser now showing. */
    public static JFileChooser chooser() throws Exception {
        return (JFileChooser) waitFor(new Callable() {
            public Object call() {
                Window[] windows = Window.getWindows();
                for (int i = 0; i < windows.length; i++) {
                    if (windows[i].isShowing() && find(windows[i], JFileChooser.class, 0) != null) {
                        return find(windows[i], JFileChooser.class, 0);
                    }
                }
                return null;
            }
        });
    }

    /** The option pane of the message or question dialog now showing. */
    public static JOptionPane pane() throws Exception {
        return (JOptionPane) find((Container) window(JDialog.class), JOptionPane.class, 0);
    }

    /** The message of a pane, lines joined by newlines. */
    public static String message(JOptionPane pane) {
        Object message = pane.getMessage();
        if (message instanceof Object[]) {
            StringBuffer text = new StringBuffer();
            Object[] lines = (Object[]) message;
            for (int i = 0; i < lines.length; i++) {
                text.append(i > 0 ? "\n" : "").append(lines[i]);
            }
            return text.toString();
        }
        return String.valueOf(message);
    }

    /** Closes the pane with that answer, or with the text typed for an input dialog. */
    public static void answer(final JOptionPane pane, final Object value) throws Exception {
        edt(new Runnable() {
            public void run() {
                if (value instanceof String) {
                    pane.setInputValue(value);
                    pane.setValue(new Integer(JOptionPane.OK_OPTION));
                } else {
                    pane.setValue(value);
                }
            }
        });
    }

    /** Answers the pane now showing and returns its message. */
    public static String answer(Object value) throws Exception {
        JOptionPane pane = pane();
        String message = message(pane);
        answer(pane, value);
        return message;
    }

    /** The n-th component of that type, depth first, or null. */
    public static Component find(Container container, Class type, int n) {
        List all = new ArrayList();
        collect(container, type, all);
        return n < all.size() ? (Component) all.get(n) : null;
    }

    private static void collect(Container container, Class type, List all) {
        Component[] children = container.getComponents();
        for (int i = 0; i < children.length; i++) {
            if (type.isInstance(children[i])) {
                all.add(children[i]);
            }
            if (children[i] instanceof Container) {
                collect((Container) children[i], type, all);
            }
        }
    }

    public static AbstractButton button(Container container, String text) {
        for (int i = 0; ; i++) {
            AbstractButton button = (AbstractButton) find(container, AbstractButton.class, i);
            if (button == null || text.equals(button.getText())) {
                return button;
            }
        }
    }

    /** The results list of a tab, with its popup owner. */
    public static SelectionPopup tab(int tab) {
        JList list = (JList) ((javax.swing.JScrollPane) ((javax.swing.JTabbedPane) find(frame().getContentPane(),
                javax.swing.JTabbedPane.class, 0)).getComponentAt(tab)).getViewport().getView();
        java.awt.event.MouseListener[] listeners = list.getMouseListeners();
        for (int i = 0; i < listeners.length; i++) {
            if (listeners[i] instanceof ListMouseHandler) {
                return ((ListMouseHandler) listeners[i]).owner;
            }
        }
        return null;
    }
}
