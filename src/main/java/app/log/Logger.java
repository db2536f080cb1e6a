/*
 * Writes timestamped log lines to text files through static entry points that share one global
 * state: the enabled levels, the two default Logger instances and a table of per-thread instances.
 * Every public log method checks the level, builds its text and passes it to log(), which opens
 * the default files on first use, adds time and level code, and lets selectLog choose the target
 * instance. Each instance owns one PrintWriter and writes through writeMessage and writeLine,
 * which split long messages and lock the writer so lines from different threads do not interleave.
 * closeAll and reset tear down and rebuild this shared state.
 */
package app.log;

import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.StringTokenizer;

/**
 * Logger writing text log files.
 * Severity levels are FATAL, ERROR, WARN, INFO, DEBUG; by default all levels
 * except DEBUG are enabled.
 *
 * <p>Error messages are written to "error.log" and also to "info.log",
 * all other messages to "info.log". The log files are opened with the first
 * logged message.
 *
 * <p>Threads may have their own log files, which can be enabled by calling
 * {@link #enableThreadLogging()}.
 *
 * <p>Lines longer than 1000 characters are split into several lines.
 */
public class Logger {

    /**
     * Fatal errors, that prevent the program to keep running.
     */
    public static final int LEVEL_FATAL = 0;

    /**
     * Errors.
     */
    public static final int LEVEL_ERROR = 1;

    /**
     * Possible problems.
     */
    public static final int LEVEL_WARN = 2;

    /**
     * Information messages.
     */
    public static final int LEVEL_INFO = 3;

    /**
     * Debug messages.
     */
    public static final int LEVEL_DEBUG = 4;

    /**
     * Indexed by the LEVEL_ constants, so the order must stay FATAL to DEBUG; setLevelByName
     * compares against these names.
     */
    private static final String[] LEVEL_NAMES = { "FATAL", "ERROR", "WARN", "INFO", "DEBUG" };

    /**
     * One-letter codes written into each line, indexed the same way: LEVEL_WARN gives "[W] ".
     */
    private static final String[] LEVEL_CODES = { "F", "E", "W", "I", "D" };

    /**
     * Current switch per level, same indexing. setLevel, enableLevel and disableLevel change it
     * and isEnabled reads it, for all threads alike.
     */
    private static boolean[] enabledLevels = { true, true, true, true, false };

    /**
     * Yields a 14-character prefix: two digits each for day and month, a dash, six digits for
     * hour, minute and second, all in brackets and followed by a blank.
     */
    private static final SimpleDateFormat timestampFormat = new SimpleDateFormat("[ddMM-HHmmss] ");

    /**
     * Longest line writeMessage emits: a 2500-character line without breaks is written as 1000,
     * 1000 and 500 characters.
     */
    private static final int MAX_LINE_LENGTH = 1000;

    /**
     * If true, non-error messages of threads other than "main" are written to
     * thread specific log files instead of info.log.
     */
    private static boolean useThreadLogs = false;

    /**
     * Hashtable containing additional Threadlogs mapped by Thread name.
     * This will be empty if useThreadLogs is false.
     */
    private static Hashtable threadLogs = new Hashtable();

    /**
     * The log file used for error messages.
     */
    private static Logger errorLog = null;

    /**
     * The general log file, also used for error messages.
     */
    private static Logger infoLog = null;

    /**
     * True, if openDefaultLogs() was called and both default logs have been created.
     */
    private static boolean initialized = false;

    /**
     * True as long openDefaultLogs is creating the logs, so that the logs
     * will not log messages while the log files are created.
     */
    private static boolean initializing = false;

    /**
     * Either the opened file or System.err; it is also the monitor that writeLine, writeMessage and
     * closeWriter synchronize on.
     */
    private PrintWriter writer;

    /**
     * Path given to openFile, or "stderr" after a fallback; selectLog builds thread log names from
     * the info log's value.
     */
    private String fileName;

    /**
     * Set once closeWriter has run; writeLine drops every message while it is true.
     */
    private boolean closed;

    /*
     * STATIC METHODS
     */

    /**
     * <p>Enables thread specific logging. All new thread log
     * files are named after info.log and the name of the thread.
     */
    public static void enableThreadLogging() {
        // The default logs must exist first, because selectLog names each thread file after
        // infoLog's file name.
        if (!initialized)
            openDefaultLogs();
        useThreadLogs = true;
    }

    /**
     * <p>Sets the Log severity level to the specified value.
     * E.g. call <code>Logger.setLevel(Logger.LEVEL_WARN);</code>
     * to disable info and debug logging.
     *
     * @param severity
     *         Log level (LEVEL_WARN etc.)
     */
    public static void setLevel(int severity) {
        // Enables every level at or below severity and disables the rest: LEVEL_WARN (2) leaves
        // FATAL, ERROR and WARN on. A value below 0 disables all levels, one above 4 enables all.
        for (int i = LEVEL_FATAL; i <= LEVEL_DEBUG; i++)
            enabledLevels[i] = i <= severity;
    }

    /**
     * <p>Sets the logging severity level, like setLevel(int severity), but
     * using the name of the level instead of the integer level.
     *
     * @param logLevel
     *         The logging level as string: "FATAL", "ERROR", "WARN", "INFO", "DEBUG".
     *         Case sensitive; other names are ignored.
     */
    public static void setLevelByName(String logLevel) {
        if (null != logLevel) {
            for (int i = LEVEL_FATAL; i <= LEVEL_DEBUG; i++) {
                // Blanks around the name are trimmed, so " WARN " matches, but case is kept:
                // "warn" matches nothing and the levels stay as they were.
                if (logLevel.trim().equals(LEVEL_NAMES[i])) {
                    setLevel(i);
                    break;
                }
            }
        }
    }

    /**
     * <p>Enables one severity level.
     *
     * @param severity
     *         Log level (LEVEL_WARN etc.)
     */
    public static void enableLevel(int severity) {
        // Out-of-range values are ignored without a message, unlike in isEnabled.
        if (severity >= LEVEL_FATAL && severity <= LEVEL_DEBUG)
            enabledLevels[severity] = true;
    }

    /**
     * <p>Disables one severity level.
     *
     * @param severity
     *         The severity Level to disable
     */
    public static void disableLevel(int severity) {
        if (severity >= LEVEL_FATAL && severity <= LEVEL_DEBUG)
            enabledLevels[severity] = false;
    }

    /**
     * <p>Append a String Message to the Log file(s), with given severity.
     * Error messages are written to the error log and to the info log.
     *
     * @param severity
     *         the type of record to log. Use Logger.LEVEL_*; e.g. Logger.LEVEL_FATAL
     * @param message
     *         The message to append to the log.
     */
    public static void log(int severity, String message) {

        // No logging while the default log files are created
        if (initializing)
            return;
        // Opens error.log and info.log on the first message. The initializing check above makes a
        // call that arrives during that creation return at once, so such a message is dropped, not
        // queued.
        if (!initialized)
            openDefaultLogs();

        // Checked only after the files are opened, so even a message of a disabled level creates
        // the default log files.
        if (isEnabled(severity)) {
            // Create a string buffer as big as msg plus approximate timestamp size
            StringBuffer buff = new StringBuffer(null != message ? message.length() + 18 : 22);

            // Add timestamp
            Date now = new Date();
            // Initial capacity counts 18 characters of prefix: 14 for the timestamp and 4 for a
            // code such as "[E] ". A null message is appended as the text "null", four more, hence
            // 22. The format is shared by all threads and is not thread-safe, so it is locked.
            synchronized (timestampFormat) {
                buff.append(timestampFormat.format(now).toString());
            }

            // Add severity and message
            buff.append("[");
            buff.append(LEVEL_CODES[severity]);
            buff.append("] ");
            buff.append(message);

            // Write complete log with timestamp
            Logger log = selectLog(severity);
            // selectLog can hand back a null default log, for example after closeAll; this target
            // is then skipped.
            if (null != log)
                log.writeMessage(buff.toString());

            // Write log also to info.log for errors and fatal messages, unless it is closed too
            if (severity <= LEVEL_ERROR && null != (log = selectLog(LEVEL_INFO)))
                log.writeMessage(buff.toString());
        }
    }

    /**
     * <p>Log a message with the class name of an object.
     * If the function is called with "Logger.logForObject(severity, this, message)",
     * the class name of the calling object is added to the message.
     *
     * @param severity
     *         the type of record to log. Use Logger.LEVEL_*; e.g. Logger.LEVEL_FATAL
     * @param obj
     *         Object of the calling method
     * @param message
     *         The message to append to the log.
     */
    public static void logForObject(int severity, Object obj, String message) {
        if (isEnabled(severity)) {
            // Only the class name is added here; log() adds the timestamp and checks the level
            // once more.
            StringBuffer buff = new StringBuffer(null != message ? message.length() + 40 : 40);
            // Add class name
            buff.append("[");
            buff.append(classNameOf(obj));
            buff.append("] ");
            buff.append(message);
            log(severity, buff.toString());
        }
    }

    /**
     * <p>Log a message passed as multiple Strings.
     * If the severity is currently disabled, no logging is done and no string
     * concatenation is executed.
     *
     * @param severity
     *         the type of record to log. Use Logger.LEVEL_*; e.g. Logger.LEVEL_FATAL
     * @param message
     *         The message to append to the log.
     */
    public static void logLines(int severity, String[] message) {
        if (isEnabled(severity)) {
            // Concat all strings
            StringBuffer buff = new StringBuffer();
            // Strings are joined with no separator, so callers supply their own blanks; a null
            // element appends "null".
            for (int i = 0; i < message.length; i++) {
                buff.append(message[i]);
            }
            log(severity, buff.toString());
        }
    }

    /**
     * <p>Log a message passed as multiple Strings. Class name of calling object is added.
     * If the severity is currently disabled, no logging is done and no string
     * concatenation is executed.
     *
     * @param severity
     *         the type of record to log. Use Logger.LEVEL_*; e.g. Logger.LEVEL_FATAL
     * @param obj
     *         Object of the calling method
     * @param message
     *         The message to append to the log.
     */
    public static void logLinesForObject(int severity, Object obj, String[] message) {
        if (isEnabled(severity)) {
            // Concat all strings
            StringBuffer buff = new StringBuffer();
            // Add class name
            buff.append("[");
            buff.append(classNameOf(obj));
            buff.append("] ");
            for (int i = 0; i < message.length; i++) {
                buff.append(message[i]);
            }
            log(severity, buff.toString());
        }
    }

    /**
     * <p>Log a message passed as multiple Strings. Every string is enclosed in quotes
     * to mark spaces in the output like "Hello user 2".
     * If the severity is currently disabled, no logging is done and no string
     * concatenation is executed.
     *
     * @param severity
     *         the type of record to log. Use Logger.LEVEL_*; e.g. Logger.LEVEL_FATAL
     * @param message
     *         The message to append to the log.
     */
    public static void logQuoted(int severity, String[] message) {
        if (isEnabled(severity)) {
            // Concat all strings
            StringBuffer buff = new StringBuffer();
            for (int i = 0; i < message.length; i++) {
                // A blank goes between quoted items and none before the first: {"Hello", "user 2"}
                // gives "Hello" "user 2".
                if (i > 0)
                    buff.append(' ');
                buff.append('"');
                buff.append(message[i]);
                buff.append('"');
            }
            log(severity, buff.toString());
        }
    }

    /**
     * <p>Log a message passed as multiple Strings. Every string is enclosed in quotes
     * to mark spaces in the output like "Hello user 2" and class name of calling object is added.
     * If the severity is currently disabled, no logging is done and no string
     * concatenation is executed.
     *
     * @param severity
     *         the type of record to log. Use Logger.LEVEL_*; e.g. Logger.LEVEL_FATAL
     * @param obj
     *         Object of the calling method
     * @param message
     *         The message to append to the log.
     */
    public static void logQuotedForObject(int severity, Object obj, String[] message) {
        if (isEnabled(severity)) {
            // Concat all strings
            StringBuffer buff = new StringBuffer("[");
            // Add class name
            buff.append(classNameOf(obj));
            buff.append("] ");
            for (int i = 0; i < message.length; i++) {
                // Unlike logQuoted, every item is followed by a quote and a blank, so the line
                // ends with a trailing space.
                buff.append('"');
                buff.append(message[i]);
                buff.append("\" ");
            }
            log(severity, buff.toString());
        }
    }

    /**
     * <p>Log a message plus the stack trace of a Throwable.
     * If the severity is currently disabled, no logging is done and no string
     * concatenation is executed.
     *
     * @param severity
     *         the type of record to log. Use Logger.LEVEL_*; e.g. Logger.LEVEL_FATAL
     * @param message
     *         The message to append to the log.
     * @param ex
     *         The Throwable whose stack trace is logged
     */
    public static void logException(int severity, String message, Throwable ex) {
        if (isEnabled(severity)) {
            // Add message and stack trace of exception
            StringBuffer buff = new StringBuffer(null != message ? message.length() + 500 : 500);
            // The message is followed by a colon and the full printed stack trace over several
            // lines; writeMessage keeps those breaks unless the total passes MAX_LINE_LENGTH, and
            // then splits at them.
            buff.append(message);
            buff.append(':');
            buff.append(stackTraceToString(ex));
            log(severity, buff.toString());
        }
    }

    /**
     * <p>Like logException, but adds the class of the calling object.
     * If the severity is currently disabled, no logging is done and no string
     * concatenation is executed.
     *
     * @param severity
     *         the type of record to log. Use Logger.LEVEL_*; e.g. Logger.LEVEL_FATAL
     * @param object
     *         The object from where this method was called.
     * @param message
     *         The message to append to the log.
     * @param e
     *         The Throwable whose stack trace is logged
     */
    public static void logExceptionForObject(int severity, Object object, String message, Throwable e) {
        if (isEnabled(severity)) {
            // Add Class name, message and stack trace of exception
            StringBuffer buff = new StringBuffer(null != message ? message.length() + 200 : 200);
            buff.append('[');
            // Uses the full Class.toString form, e.g. "class app.log.Logger", not the short name
            // that classNameOf gives in the other ForObject methods.
            buff.append(object.getClass().toString());
            buff.append("] ");
            buff.append(message);
            buff.append(':');
            buff.append(stackTraceToString(e));
            log(severity, buff.toString());
        }
    }

    /**
     * <p>Logs a title followed by all entries of the Properties.
     *
     * @param severity
     *         the type of record to log. Use Logger.LEVEL_*; e.g. Logger.LEVEL_FATAL
     * @param title
     *         The title of the section
     * @param props
     *         Instance of the Properties
     */
    public static void logProperties(int severity, String title, Properties props) {
        if (isEnabled(severity)) {
            log(severity, title);
            // Only keys held directly in props are enumerated, not those of its defaults, in
            // Hashtable order, each cast to String; every entry becomes its own line "
            // name=value".
            Enumeration e = props.keys();
            while (e.hasMoreElements()) {
                String name = (String) e.nextElement();
                String value = props.getProperty(name);
                logLines(severity, new String[] { "   ", name, "=", value });
            }
        }
    }

    /**
     * <p>Logs a title followed by all entries of the Properties, with the class
     * name of the calling object.
     *
     * @param severity
     *         the type of record to log. Use Logger.LEVEL_*; e.g. Logger.LEVEL_FATAL
     * @param object
     *         The Object, which called the method
     * @param title
     *         The title of the section
     * @param props
     *         Instance of the Properties
     */
    public static void logPropertiesForObject(int severity, Object object, String title, Properties props) {
        if (isEnabled(severity)) {
            logForObject(severity, object, title);
            Enumeration e = props.keys();
            while (e.hasMoreElements()) {
                String name = (String) e.nextElement();
                String value = props.getProperty(name);
                // Each entry line repeats the class name prefix, so the entries can be matched to
                // their caller in a shared file.
                logLinesForObject(severity, object, new String[] { "   ", name, "=", value });
            }
        }
    }

    /**
     * <p>Prints a message to System.err.
     *
     * @param message
     *         The message to print to System.err
     */
    public static void printToStderr(String message) {
        // A new auto-flushing writer per call, so println reaches System.err at once without
        // closing the stream.
        PrintWriter stdoutPW = new PrintWriter(System.err, true);
        stdoutPW.println(message);
    }

    /**
     * <p>Returns true, if the specified severity is currently enabled.
     * An invalid severity is logged as an error.
     *
     * @param severity
     *         Logging severity level
     *
     * @return True, if specified Log severity is enabled.
     */
    private static boolean isEnabled(int severity) {
        // Test for valid severity level, exit if invalid
        if (severity >= LEVEL_FATAL && severity <= LEVEL_DEBUG)
            return enabledLevels[severity];

        // A wrong level is reported instead of dropped; since LEVEL_ERROR is valid, this call
        // cannot come back into this branch.
        log(LEVEL_ERROR, "Log used with wrong severity Level: " + severity);
        return false;
    }

    /**
     * Closes all log files and opens the default log files again.
     * All thread logs are closed and removed.
     */
    public static synchronized void reset() {
        closeAll();
        // Cleared after closeAll, whose own log call opens the files again when they are not open,
        // so that openDefaultLogs below creates new files instead of returning early.
        initialized = false;
        // A fresh table, so thread logs are made again on demand.
        threadLogs = new Hashtable();
        openDefaultLogs();
    }

    /**
     * <p>Closes all log files and removes the thread logs.
     * The default log files are not reopened until {@link #reset()} is called.
     */
    public static synchronized void closeAll() {
        log(LEVEL_DEBUG, "Enter Log closeAll()");
        if (null != errorLog) {
            errorLog.closeWriter();
            errorLog = null;
        }
        if (null != infoLog) {
            infoLog.closeWriter();
            infoLog = null;
        }
        // Every thread log is closed before the table is emptied.
        Enumeration elements = Collections.enumeration(threadLogs.values());
        while (elements.hasMoreElements()) {
            Logger log = (Logger) elements.nextElement();
            log.closeWriter();
        }
        threadLogs.clear();
    }

    /**
     * Delayed Initialization of the default log files (only if needed).
     */
    private static synchronized void openDefaultLogs() {
        // Checked again under the class lock so two threads cannot both create the files.
        if (!initialized) {
            // Set flag "initializing" which will suppress logging
            // while the two default log files are created.
            initializing = true;
            // Both files are opened in append mode, so lines from earlier runs are kept.
            errorLog = new Logger("error.log");
            infoLog = new Logger("info.log");
            initialized = true;
            initializing = false;
        }
    }

    /**
     * Selects the appropriate log file, depending on invoking thread and the
     * severity of the message.
     *
     * @param severity
     *         Logging severity level
     * @return The log to write to.
     */
    private synchronized static Logger selectLog(int severity) {

        // FATAL and ERROR go to error.log; every other level takes the info or thread path below.
        if (severity <= LEVEL_ERROR) {
            return errorLog;
        }
        // it's not an error
        if (!useThreadLogs) {
            return infoLog;
        }
        // It's not an error and thread logging is enabled
        String threadName = Thread.currentThread().getName();
        // Messages from an unnamed thread or from the thread named "main" stay in info.log.
        if (null == threadName || threadName.length() == 0 || threadName.equals("main")) {
            return infoLog;
        }
        // There is a threadname and it's not "main". Search for distinct log:
        Logger log = (Logger) threadLogs.get(threadName);
        // Thread logs are made lazily, one per distinct thread name: with infoLog on "info.log", a
        // thread "Worker-1" gets "info.log.Worker-1.log". Threads with the same name share one
        // file.
        if (null == log) {
            // create new Log for the thread
            log = new Logger(infoLog.getFileName() + '.' + threadName + ".log");
            threadLogs.put(threadName, log);
        }
        return log;
    }

    private static String stackTraceToString(Throwable e) {

        // The stack trace is captured as a string so it passes through the same formatting and
        // splitting as any message; the flush makes sure all of it is in the StringWriter before
        // it is read.
        StringWriter converter = new StringWriter();
        PrintWriter pWriter = new PrintWriter(converter);
        e.printStackTrace(pWriter);
        pWriter.flush();
        return converter.toString();
    }

    private static String classNameOf(Object object) {

        // Class.toString yields "class a.b.C", and the text after the last dot is "C". With no
        // package there is no dot, lastIndexOf gives -1 and "class C" is kept whole; a nested
        // class keeps its "Outer$Inner" form.
        String fullClassName = object.getClass().toString();
        // strip path from class name:
        return fullClassName.substring(fullClassName.lastIndexOf(".") + 1, fullClassName.length());
    }

    /*
     * INSTANCE METHODS
     */

    /**
     * <p>Creates a log appending to the given file. If the file can't be
     * opened, System.err is used instead.
     *
     * @param filename
     *         path of the log file
     */
    private Logger(String filename) {
        openFile(filename);
    }

    /**
     * <p>Creates a log writing to System.err.
     */
    private Logger() {
        // A null path skips the file attempt and goes straight to the System.err fallback.
        openFile(null);
    }

    /**
     * <p>Called by the constructors only.
     */
    private void openFile(String filepath) {
        // Sets writer and fileName so that every instance has a usable writer even when the file
        // cannot be opened.
        closed = false;
        if (null != filepath) {
            try {
                // Open File in Append mode and with line wise automatic
                // flushing enabled.
                writer = new PrintWriter(new FileWriter(filepath, true), true);
                fileName = filepath;
                return;
            } catch (IOException e) {
                // if cannot open log file, print at least on stderr
                printToStderr("Could not open log file '" + filepath + '\'');
                // Fall back to System.err
            }
        }
        // Reached for a null path or after the IOException; "stderr" then also becomes the base of
        // thread log file names.
        fileName = "stderr";
        writer = new PrintWriter(System.err, true);
        writer.println("No log file was specified or could be created. Using System.err");
    }

    /**
     * <p>Closes the log file of this instance of Logger. Later messages to this
     * instance are not written.
     */
    private void closeWriter() {
        // Locking on writer matches writeLine, so a close never falls in the middle of a line, and
        // repeated calls close only once.
        synchronized (writer) {
            if (!closed) {
                // The System.err fallback is only flushed, so it stays open for the rest of the
                // program.
                if ("stderr".equals(fileName))
                    writer.flush();
                else
                    writer.close();
                closed = true;
            }
        }
    }

    /**
     * <p>Returns the filename of this Log file.
     */
    private String getFileName() {
        return fileName;
    }

    /**
     * <p>Closes the log file when this object is garbage collected.
     */
    protected void finalize() throws Throwable {
        logForObject(Logger.LEVEL_DEBUG, this, "Enter Log finalize()");
        closeWriter();
        // Now clean up the object using the super class finalize method
        super.finalize();
    }

    /**
     * <p>Append a String Message to the Log file.
     *
     * @param message
     *         The message to append to the log.
     */
    private void writeLine(String message) {
        // only one thread may write at a time
        synchronized (writer) {
            // Messages after closeWriter are dropped without an error to the caller.
            if (!closed) {
                writer.println(message);
                writer.flush();

            }
        }
    }

    /**
     * <p>Appends a message to the log but ensures that lines do
     * not exceed a maximum length. If the message is too long it is
     * split into multiple lines.
     */
    private void writeMessage(String message) {
        // Only messages over the limit are split; a shorter one keeps its embedded line breaks and
        // goes out in one println.
        if (message.length() > MAX_LINE_LENGTH) {
            // Long messages are split in a block synchronized on the writer, as writeLine is, so
            // that their lines are not mixed with lines of other threads.
            synchronized (writer) {
                // Split the message at its line breaks.
                StringTokenizer tokenizer = new StringTokenizer(message, "\n\r");
                // StringTokenizer treats each run of \n and \r as one separator, so blank lines
                // inside a long message are not written.
                while (tokenizer.hasMoreTokens()) {
                    String thisToken = tokenizer.nextToken();
                    // Split up line into pieces of max 1000 characters.
                    while (thisToken.length() > MAX_LINE_LENGTH) {
                        // Cuts at exactly 1000 characters, without regard to words.
                        writeLine(thisToken.substring(0, MAX_LINE_LENGTH));
                        thisToken = thisToken.substring(MAX_LINE_LENGTH);
                    }
                    writeLine(thisToken);
                }
            }
        } else {
            // message is not too long
            writeLine(message);
        }
    }
}
