/*
 * Reads ../setting/system/system.properties, relative to the working directory, through
 * SJsnlPropertiesUtility and exposes single values from it. getCBACopyMode also validates the
 * CBA_COPY_MODE setting. Every failure becomes an exception from the factory's no-argument create,
 * so callers cannot tell a missing file from a bad value by error code.
 */
package lanvivan.snl.com.util;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.HashMap;

import lanvivan.snl.com.def.SJsnlConst;
import lanvivan.snl.com.exception.SJsnlException;
import lanvivan.snl.com.factory.SJsnlExceptionFactory;

/**
* system.propertiesから情報を読み取るクラス
*
*
*/

public class SJsnlSystemPropUtility {

	/** クラス名 */
	private static final String CLASSNAME =
			SJsnlSystemPropUtility.class.getSimpleName();

	/**
	* 外部パラメータ(system.properties)読み取り.<br>
	*
	* @return HashMap
	*/
	public static HashMap<String, String> loadProperty()
			throws SJsnlException{
		// system.properties用MAP
		HashMap<String,String> propMap = new HashMap<String,String>();

		SJsnlLogUtility.putLog(CLASSNAME, "loadProperty", "Start.");

		try {
			// This replaces the empty map created above. On failure that map is never returned,
			// because every handler throws.
			propMap =
					SJsnlPropertiesUtility.loadProperty("../setting/system/system.properties");

		} catch (FileNotFoundException e) {
			SJsnlLogUtility.putError(CLASSNAME, "loadProperty", "system.properties not found.");
			throw SJsnlExceptionFactory.create();

		} catch (IOException e) {
			SJsnlLogUtility.putError(CLASSNAME, "loadProperty", "Failed to read system.properties");
			throw SJsnlExceptionFactory.create();

		} catch (Exception e) {
			SJsnlLogUtility.putError(CLASSNAME, "loadProperty", "Failed to read system.properties");
			throw SJsnlExceptionFactory.create();
		}

		SJsnlLogUtility.putLog(CLASSNAME, "loadProperty", "End.");

		return propMap;
	}

	/**
	* 外部パラメータ読み取り、key値に対するvalue値取得.<br>
	*
	* @param key
	* @return value
	*/
	public static String getValue(String key) throws SJsnlException {

		SJsnlLogUtility.putLog(CLASSNAME, "getValue", "Start.");

		// The whole file is reloaded on each call, so a change to the file shows up on the next
		// lookup.
		HashMap<String,String> propMap = loadProperty();
		// A key absent from the file gives null, which callers must check, as getCBACopyMode does.
		String value = propMap.get(key);

		SJsnlLogUtility.putLog(CLASSNAME, "getValue", "End.");

		return value;
	}

	/**
	 * cbaコピーモード取得
	 *
	 * @return cbaコピーモード
	 * @throws SJsnlException
	 */
	public static int getCBACopyMode() throws SJsnlException {
		SJsnlLogUtility.putLog(CLASSNAME, "getCBACopyMode()", "Start.");

		// -1 is never returned, because each path that fails to set a valid mode throws.
		int mode = -1;

		try {
			// Properties.load keeps trailing spaces in a value, so "1 " reaches parseInt unchanged
			// and fails in the NumberFormatException handler.
			String modeStr = SJsnlSystemPropUtility.getValue("CBA_COPY_MODE");
			SJsnlLogUtility.putLog(CLASSNAME, "getCBACopyMode()", "CBA_COPY_MODE=" + modeStr);

			if(modeStr==null) {
				SJsnlLogUtility.putError(CLASSNAME, "getCBACopyMode()", "CBA_COPY_MODE is not defined.");
				throw SJsnlExceptionFactory.create();
			}


			// 数値変換に失敗した場合は例外をスローする
			mode = Integer.parseInt(modeStr);

			// Only the two known mode constants are accepted; any other integer that parses is
			// rejected here.
			if (mode != SJsnlConst.CBA_COPY_MODE_ZIP
					&& mode != SJsnlConst.CBA_COPY_MODE_INSTALLER) {
				SJsnlLogUtility.putError(CLASSNAME, "getCBACopyMode()", "The Setting value of CBA_COPY_MODE is invalid.");
				throw SJsnlExceptionFactory.create();
			}

		} catch (NumberFormatException e) {
			// 数値変換に失敗した場合は例外をスローする
			SJsnlLogUtility.putError(CLASSNAME, "getCBACopyMode()", "An unparseable value is specified for CBA_COPY_MODE.");
			throw SJsnlExceptionFactory.create();
		}

		SJsnlLogUtility.putLog(CLASSNAME, "getCBACopyMode()", "End.");

		return mode;
	}
}
