/*
 * The calls MainFrame makes on the application through its controller field; the frame wires each
 * menu item to the call that does its job.
 */
package app.main;

import java.util.ResourceBundle;

import javax.swing.DefaultListModel;

import app.main.model.TabbedListModels;

public interface MainController {
    DefaultListModel getListModel();

    ResourceBundle getResourceBundle();

    String[] getFieldNames();

    DefaultListModel getFilteredModel(int modelIndex, int filterIndex);

    TabbedListModels getTabSet(int member);

    void addPerson();

    void importPersons();

    void editPersons(int selection[]);

    void removePerson(int index);

    void scanSelected(int selection[]);

    void scanAll();

    void stopScanning();

    void moveItems(TabbedListModels set, int from, int to, int selection[], boolean copy);

    void loadResources();

    void saveAll();

    void exit();
}
