/*
 * Shared constants: icon IDs, the zip extension, history length, time-unit factors, and the CBA
 * copy-mode key with its two mode values.
 */
package lanvivan.snl.com.def;

import javax.swing.UIManager;

public class SJsnlConst {

	// アイコンのID
	public static final String ICONID_INFORMATION = "INFORMATION";
	public static final String ICONID_WARNING = "WARNING";
	public static final String ICONID_ERROR = "ERROR";

	public static final char MICRO_DIR_NAME_REPLACE_CHAR = '_';

	public static final String EXT_ZIP = ".zip";

	/**
	 * Evaluated once when the class loads, so it holds the class name of Swing's cross-platform
	 * look and feel.
	 */
	public static final String DEFAULT_LOOK_AND_FEEL = UIManager.getCrossPlatformLookAndFeelClassName();

	public static final int NUM_OF_HISTORY = 10;

	public static final int DAY_TO_HOUR = 24;
	public static final int HOUR_TO_MINITE = 60;
	public static final int MINITE_TO_SECOND = 60;
	/**
	 * 24 × 60 × 60 × 1000 = 86,400,000, which fits in an int. It is the same product as the three
	 * factors above, written out as literals.
	 */
	public static final int DAY_TO_MILLISECOND = 24 * 60 * 60 * 1000;

	public static final String CBA_COPY_MODE = "CBA_COPY_MODE";
	public static final int CBA_COPY_MODE_ZIP = 0;
	public static final int CBA_COPY_MODE_INSTALLER = 1;

}
