/*
 * File > Save & Exit and closing the window save the persons and end the program; the next start
 * shows them again. Each start is a new JVM in the working directory, as a user would start it.
 */
package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;

import javax.swing.JOptionPane;

import org.junit.Test;

import app.importer.AllariaApplication;

public class SaveAndExitTest {

    @Test
    public void saveAndExitKeepsPersonsForNextStart() throws Exception {
        Gui.prepare();
        assertEquals("exit 0\n", Gui.run("fill"));
        assertTrue(new File("data.sob").exists());

        String shown = "Meier, Anna0|born/in Berlin 0|0|1\nMeier, Anna1|born/in Berlin 1|1|1\n";
        byte[] saved = Files.readAllBytes(new File("data.sob").toPath());
        assertEquals("exit 0\n" + shown, Gui.run("close"));
        assertTrue(java.util.Arrays.equals(saved, Files.readAllBytes(new File("data.bak").toPath())));
        assertEquals("exit 0\n" + shown, Gui.run("show"));
    }

    @Test
    public void startWithCorruptDataFileShowsError() throws Exception {
        Gui.prepare();
        FileWriter writer = new FileWriter("data.sob");
        writer.write("not a data file");
        writer.close();
        new Thread() {
            public void run() {
                new AllariaApplication();
            }
        }.start();
        assertEquals("Error: Corrupt input file.\n\nCouldn't read all data....", Gui.answer(new Integer(JOptionPane.OK_OPTION)));
    }
}
