package app.i18n.messages;

/**
 * Default texts displayed by the program; the same as the English ones.
 */
public class DefaultMessages extends EnglishMessages {
}
