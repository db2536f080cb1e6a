/*
 * Starts a new thread that asks the frame's controller to refresh everything and then reload data,
 * keeping the event thread free.
 */
package app.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ScanActionListener implements ActionListener {
    final MainFrame frame;

    ScanActionListener(MainFrame mainFrame) {
        frame = mainFrame;
    }

    public void actionPerformed(ActionEvent actionEvent) {
        new Thread() {
            public void run() {
                try {
                    frame.controller.refreshAll();
                    // Runs only if refreshAll returned normally; an exception from either call
                    // ends the thread without further action.
                    frame.controller.reloadData();
                } catch (Exception e) {
                }
            }
        }.start();
    }
}
