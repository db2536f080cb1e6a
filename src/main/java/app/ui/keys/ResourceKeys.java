/*
 * Holds the keys passed to ResourceBundle.getString for menu labels, dialogs and status text. The
 * values are opaque strings that must match bundle entries exactly, and every constant has a
 * different value, so each names its own entry. Only the constants with descriptive names are read
 * by SelectionPopup.
 */
package app.ui.keys;

/** Defines keys for looking up resources. */
public interface ResourceKeys {

	/**
	 * As interface fields these are implicitly public, static and final compile-time constants, so
	 * their values are copied into the classes compiled against them.
	 */
	public static final String KEY_MENU_RUN = "0";
	public static final String KEY_1 = "1";
	public static final String KEY_2 = "2";
	public static final String KEY_3 = "3";
	public static final String KEY_4 = "4";
	public static final String KEY_5 = "5";
	public static final String KEY_6 = "6";
	public static final String KEY_6_1 = "6.1";
	public static final String KEY_MATCH_COUNT_TEXT = "6.2";
	public static final String KEY_7 = "7";
	public static final String KEY_8 = "8";
	public static final String KEY_9 = "9";
	public static final String KEY_10 = "10";
	public static final String KEY_11 = "11";
	public static final String KEY_13 = "13";
	public static final String KEY_14 = "14";
	public static final String KEY_15 = "15";
	public static final String KEY_16 = "16";
	public static final String KEY_17 = "17";
	public static final String KEY_18 = "18";
	public static final String KEY_19 = "19";
	public static final String KEY_20 = "20";
	public static final String KEY_21 = "21";
	public static final String KEY_21A = "21a";
	public static final String KEY_22 = "22";
	public static final String KEY_23 = "23";
	public static final String KEY_24 = "24";
	public static final String KEY_25 = "25";
	public static final String KEY_SELECT_PREFIX = "26";
	public static final String KEY_SEARCH_TITLE = "26.1";
	public static final String KEY_SEARCH_PROMPT = "26.2";
	public static final String KEY_27 = "27";
	public static final String KEY_28 = "28";
	public static final String KEY_29 = "29";
	public static final String KEY_30 = "30";
	public static final String KEY_31 = "31";
	public static final String KEY_32 = "32";
	/**
	 * Dotted values are separate keys, compared as text rather than as numbers.
	 */
	public static final String KEY_CONFIRM_MULTIPLE = "32.1";
	public static final String KEY_32_2 = "32.2";
	public static final String KEY_33 = "33";
	public static final String KEY_34 = "34";
	public static final String KEY_35 = "35";
	public static final String KEY_36 = "36";
	public static final String KEY_CONFIRM_TITLE = "37";
}
