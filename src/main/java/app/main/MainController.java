/*
 * The calls MainFrame makes on the application through its controller field. Several names do not
 * say what they do (updateStatus adds a person, deleteItems starts a scan, selectTab removes a
 * person); the frame wires each menu item to the call that does its job.
 */
package app.main;

import java.util.ResourceBundle;

import javax.swing.DefaultListModel;

import app.main.model.TabbedListModels;

public interface MainController {
    DefaultListModel getListModel();

    ResourceBundle getResourceBundle();

    String[] getArguments();

    DefaultListModel getFilteredModel(int modelIndex, int filterIndex);

    TabbedListModels getTabSet(int member);

    void updateStatus();

    void saveData();

    void selectItems(int selection[]);

    void selectTab(int tabID);

    void deleteItems(int selection[]);

    void refreshView();

    void stopScanning2();

    void moveItems(TabbedListModels set, int from, int to, int selection[], boolean lastModified);

    void showWindow();

    void refreshAll();

    void reloadData();
}
