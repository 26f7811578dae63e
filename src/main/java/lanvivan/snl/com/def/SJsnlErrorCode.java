/*
 * Error codes kept as strings. Each constant is a distinct code, and all of them share one prefix.
 * Their last three digits run from 000 to 012 in declaration order.
 */
package lanvivan.snl.com.def;

public class SJsnlErrorCode {

	/**
	 * The catch-all code. The micro model factory raises it when locking the temp directory or
	 * resolving its canonical path fails with an IOException.
	 */
	public static final String ERROR_DEFAULT = "22151-005000";
	public static final String ERROR_FAILED_CONNECTION = "22151-005001";	
	public static final String ERROR_FAILED_TO_START_SDL = "22151-005002";
	public static final String ERROR_NOT_ENOUGH_FREE_SPACE = "22151-005003";
	public static final String ERROR_FAILED_TO_READ_CB = "22151-005004";
	public static final String ERROR_ANOTHER_SDL_IS_PROCESSING = "22151-005005";
	public static final String ERROR_FAILED_TO_START_APP = "22151-005006";
	public static final String ERROR_INVALID_URL = "22151-005007";
	public static final String ERROR_CBA_NOT_FOUND_IN_PUSH_DIR = "22151-005008";
	public static final String ERROR_CBA_IS_BROKEN = "22151-005009";
	public static final String ERROR_PUSH_DIR_NOT_FOUND = "22151-005010";
	public static final String ERROR_SETTING_PROP_IS_INCORRECT = "22151-005011";
	public static final String ERROR_FAILED_TO_READ_SETTING = "22151-005012";

}
