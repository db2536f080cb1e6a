/*
 * Starts a new thread that asks the frame's controller to save everything and then exit, keeping
 * the event thread free.
 */
package app.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;

import app.log.Logger;

final class SaveAndExitListener implements ActionListener {
    final MainFrame frame;

    SaveAndExitListener(MainFrame mainFrame) {
        frame = mainFrame;
    }

    public void actionPerformed(ActionEvent actionEvent) {
        new Thread() {
            public void run() {
                try {
                    frame.controller.saveAll();
                    // Runs only if saveAll returned normally; an exception from either call is
                    // logged and shown, and the window stays open.
                    frame.controller.exit();
                } catch (Exception e) {
                    Logger.logException(1, "", e);
                    String title = frame.controller.getResourceBundle().getString("36");
                    JOptionPane.showMessageDialog(frame, e.getMessage(), title, JOptionPane.ERROR_MESSAGE);
                }
            }
        }.start();
    }
}
