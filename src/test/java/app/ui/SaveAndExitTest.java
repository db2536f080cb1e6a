/*
 * File > Save & Exit and closing the window save the persons and end the program; the next start
 * shows them again. Each start is a new JVM in the working directory, as a user would start it.
 */
package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.nio.file.Files;
import java.util.zip.GZIPOutputStream;

import javax.swing.JOptionPane;

import org.junit.Test;

import app.importer.GedcomApplication;

public class SaveAndExitTest {

    /**
     * Three runs share the working directory: fill must leave data.sob, close must show what fill
     * saved, and show must still see the persons after close has saved again.
     */
    @Test
    public void saveAndExitKeepsPersonsForNextStart() throws Exception {
        Gui.prepare();
        assertEquals("exit 0\n", Gui.run("fill"));
        assertTrue(new File("data.sob").exists());

        String shown = "Meier, Anna0|born/in Berlin 0|0|record/0\nMeier, Anna1|born/in Berlin 1|1|record/0\n";
        // Read before the close run so these bytes can be compared with data.bak once that run has
        // saved.
        byte[] saved = Files.readAllBytes(new File("data.sob").toPath());
        assertEquals("exit 0\n" + shown, Gui.run("close"));
        // The test expects data.bak to hold exactly the data.sob that the fill run wrote.
        assertTrue(java.util.Arrays.equals(saved, Files.readAllBytes(new File("data.bak").toPath())));
        assertEquals("exit 0\n" + shown, Gui.run("show"));
    }

    @Test
    public void saveThatFailsShowsTheErrorAndKeepsTheWindowOpen() throws Exception {
        Gui.prepare();
        // data.sob is a folder, which the save can neither move to data.bak nor overwrite
        new File("data.sob").mkdir();
        new File("data.bak/x").mkdirs();
        try {
            String run = Gui.run("fail");
            // The run must end with exit status 1 and its output must begin with the
            // FileNotFoundException for data.sob; passing run as the message shows the whole
            // output when this fails.
            assertTrue(run, run.startsWith("exit 1\njava.io.FileNotFoundException: data.sob"));
        } finally {
            // The child is deleted first because File.delete removes a directory only when it is
            // empty; doing it in finally keeps these folders from spoiling later tests in the same
            // working directory.
            new File("data.bak/x").delete();
            new File("data.bak").delete();
            new File("data.sob").delete();
        }
    }

    @Test
    public void olderDataFileKeepsMigratedResultsOverSaves() throws Exception {
        Gui.prepare();
        // GZIPOutputStream makes data.sob compressed text, in the layout this test treats as an
        // older data file.
        PrintWriter writer = new PrintWriter(new GZIPOutputStream(new FileOutputStream("data.sob")));
        writer.print("2\n4\n1\nhttp://www.a.org/http://www.b.org/x.htm\nrecord\n1\n"
                + "1\n-\nMeier\nAnna\nfalse\n0\nborn\n\n0\n1\nhttp://www.b.org/x.htm\n0\n0\n");
        writer.close();
        String shown = "exit 0\nMeier, Anna|born|0|record\n";
        // The close run reads that file and saves it again, and the show run must list the same
        // person, so what was read survives a save.
        assertEquals(shown, Gui.run("close"));
        assertEquals(shown, Gui.run("show"));
    }

    @Test
    public void startWithCorruptDataFileShowsError() throws Exception {
        Gui.prepare();
        // Plain uncompressed text, so the start cannot read it as a data file.
        FileWriter writer = new FileWriter("data.sob");
        writer.write("not a data file");
        writer.close();
        // The program is built on its own thread so that this one stays free to answer the error
        // message the start is expected to show.
        new Thread() {
            public void run() {
                new GedcomApplication();
            }
        }.start();
        assertEquals("Error: Corrupt input file.\n\nCouldn't read all data....", Gui.answer(new Integer(JOptionPane.OK_OPTION)));
    }
}
