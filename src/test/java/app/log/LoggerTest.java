/*
 * Logger writes timestamped lines by level to info.log and error.log in the working directory,
 * and thread logs when enabled; ObjectPool keeps objects last in, first out.
 */
package app.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.Before;
import org.junit.Test;

public class LoggerTest {

    @Before
    public void newLogFiles() {
        // Closing the logs first lets the files be deleted and recreated empty for each test.
        Logger.closeAll();
        new File("info.log").delete();
        new File("error.log").delete();
        Logger.reset();
        Logger.setLevel(Logger.LEVEL_INFO);
    }

    private static List lines(String file) throws Exception {
        return Files.readAllLines(new File(file).toPath());
    }

    private static String text(String file) throws Exception {
        return new String(Files.readAllBytes(new File(file).toPath()));
    }

    @Test
    public void messagesGoToInfoAndErrorsAlsoToErrorLog() throws Exception {
        Logger.log(Logger.LEVEL_INFO, "scan started");
        Logger.logForObject(Logger.LEVEL_ERROR, this, "host unknown");
        Logger.log(Logger.LEVEL_FATAL, "cannot go on");
        Logger.log(Logger.LEVEL_DEBUG, "hidden");
        List info = lines("info.log");
        // DEBUG is below the INFO level set in newLogFiles, so only three of the four calls reach
        // info.log.
        assertEquals(3, info.size());
        // Each line starts with a bracketed stamp of four digits, a dash and six digits, then the
        // level letter in brackets.
        assertTrue(info.get(0).toString().matches("\\[\\d{4}-\\d{6}\\] \\[I\\] scan started"));
        // logForObject inserts the object's simple class name in brackets before the message.
        assertTrue(info.get(1).toString().endsWith("[E] [LoggerTest] host unknown"));
        assertTrue(info.get(2).toString().endsWith("[F] cannot go on"));
        List error = lines("error.log");
        // Only the ERROR and FATAL lines are copied to error.log.
        assertEquals(2, error.size());
        assertTrue(error.get(1).toString().endsWith("[F] cannot go on"));

        // after closeAll an error is dropped
        Logger.closeAll();
        Logger.log(Logger.LEVEL_ERROR, "after closing");
        // After closeAll the error is not written, so error.log keeps its two lines.
        assertEquals(2, lines("error.log").size());
    }

    @Test
    public void levelsAreSetByNumberAndName() throws Exception {
        Logger.setLevel(Logger.LEVEL_WARN);
        Logger.log(Logger.LEVEL_INFO, "info off");
        // Level names are matched after trimming and regardless of case.
        Logger.setLevelByName(" DEBUG ");
        Logger.log(Logger.LEVEL_DEBUG, "debug on");
        Logger.setLevelByName("warn");
        // Naming WARN here leaves DEBUG enabled; only disableLevel turns it off, as the next call
        // shows.
        Logger.log(Logger.LEVEL_DEBUG, "still on");
        Logger.disableLevel(Logger.LEVEL_DEBUG);
        Logger.log(Logger.LEVEL_DEBUG, "debug off");
        Logger.enableLevel(Logger.LEVEL_DEBUG);
        Logger.log(Logger.LEVEL_DEBUG, "debug on again");
        // Level 7 is not a known level: its message is dropped and a complaint naming it goes to
        // error.log.
        Logger.log(7, "bad level");
        String info = text("info.log");
        assertTrue(!info.contains("info off") && !info.contains("debug off") && !info.contains("bad level"));
        assertTrue(info.contains("[D] debug on") && info.contains("[D] still on") && info.contains("[D] debug on again"));
        assertTrue(text("error.log").contains("[E] Log used with wrong severity Level: 7"));
    }

    @Test
    public void longLinesAreSplitAndExceptionsCarryTheirTrace() throws Exception {
        StringBuffer line = new StringBuffer();
        // 2500 characters cycling through a to z.
        for (int i = 0; i < 2500; i++) {
            line.append((char) ('a' + i % 26));
        }
        Logger.log(Logger.LEVEL_INFO, line.toString());
        Logger.logException(Logger.LEVEL_WARN, "failed", new IllegalStateException("broken"));
        Logger.logQuoted(Logger.LEVEL_INFO, new String[] { "Hello", "user 2" });
        List info = lines("info.log");
        assertEquals(1000, info.get(0).toString().length());
        assertEquals(1000, info.get(1).toString().length());
        assertEquals(line.substring(1982), info.get(2));
        // An exception adds ":" and its toString to the message, followed by stack trace lines.
        assertTrue(info.get(3).toString().endsWith("[W] failed:java.lang.IllegalStateException: broken"));
        assertTrue(info.get(4).toString().contains("at app.log.LoggerTest.longLines"));
        // logQuoted wraps each string in double quotes and separates them by a blank.
        assertTrue(text("info.log").contains("[I] \"Hello\" \"user 2\""));
    }

    @Test
    public void threadLogsTakeTheMessagesOfNamedThreads() throws Exception {
        // Once enabled, messages from a named thread go to info.log.<name>.log instead of
        // info.log, while its errors still also reach error.log.
        Logger.enableThreadLogging();
        Thread worker = new Thread("Worker-1") {
            public void run() {
                Logger.log(Logger.LEVEL_INFO, "from worker");
                Logger.log(Logger.LEVEL_ERROR, "worker failed");
            }
        };
        worker.start();
        worker.join();
        Logger.log(Logger.LEVEL_INFO, "from test");
        assertTrue(text("info.log.Worker-1.log").contains("[I] from worker"));
        assertTrue(text("info.log.Worker-1.log").contains("[E] worker failed"));
        assertTrue(text("error.log").contains("[E] worker failed"));
        assertTrue(!text("info.log").contains("from worker"));
        // Closes the thread log so its file can be deleted.
        Logger.closeAll();
        new File("info.log.Worker-1.log").delete();
    }

    @Test
    public void objectPoolsAreLastInFirstOut() {
        // A named pool is separate from the shared one returned by getInstance.
        ObjectPool pool = ObjectPool.getNamed("buffers");
        pool.push("a");
        pool.push("b");
        ObjectPool.getInstance().push("shared");
        assertEquals("b", pool.pop());
        assertEquals("a", pool.pop());
        // pop on an empty pool returns null.
        assertNull(pool.pop());
        for (int i = 0; i < 1001; i++) {
            pool.push(new Integer(i));
        }
        // Pushing 0 to 1000 onto the empty pool leaves 999 on top, so the 1001st object was not
        // kept and the pool holds at most 1000.
        assertEquals(new Integer(999), pool.pop());
        // clear empties only this pool; "shared" is still in the shared one.
        pool.clear();
        assertNull(pool.pop());
        assertEquals("shared", ObjectPool.getInstance().pop());
    }
}
