/*
 * Reads Java properties files in two ways. loadProperty reads a file-system path, returns every
 * key and value as a HashMap, and rethrows the original I/O exception after logging it.
 * getPropertyValue reads a classpath resource, returns one key's value, and turns every failure
 * into an SJsnlException with ERROR_FAILED_TO_READ_SETTING. Both build a fresh Properties object
 * on each call, so nothing is cached between calls.
 */
package lanvivan.snl.com.util;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Properties;

import lanvivan.snl.com.def.SJsnlErrorCode;
import lanvivan.snl.com.exception.SJsnlException;
import lanvivan.snl.com.factory.SJsnlExceptionFactory;

/**
 *
 * properties操作クラス.<br>
 *
 */

public class SJsnlPropertiesUtility {

	/** クラス名 */
	private static final String CLASSNAME =
			SJsnlPropertiesUtility.class.getSimpleName();

	/**
	 * 指定プロパティファイルを読み込み、キーと値のマップを取得する.<br>
	 *
	 * @param path properties path
	 * @return properties内のマップ
	 */
	public static HashMap<String,String> loadProperty(String path)
			throws FileNotFoundException, IOException, Exception {

		SJsnlLogUtility.putLog(CLASSNAME, "loadProperty", "Start.");
		SJsnlLogUtility.putLog(CLASSNAME, "loadProperty", "Read:" + path);

		Properties properties = new Properties();

		// The path is resolved against the process working directory, and try-with-resources
		// closes both streams even when load fails.
		try (
				FileInputStream in = new FileInputStream(path);
				BufferedInputStream bufferedReader = new BufferedInputStream(in);
		    ) {
			// ファイル読み込み
			properties.load(bufferedReader);

		} catch (FileNotFoundException e) {
			// FileNotFoundException must be caught before IOException, its superclass, or the
			// compiler rejects the later clause. Each handler logs and rethrows the same object,
			// so callers still see the specific exception type.
			e.printStackTrace();
			SJsnlLogUtility.putError(CLASSNAME, "loadProperty", e);

			throw e;

		} catch (IOException e) {
			e.printStackTrace();
			SJsnlLogUtility.putError(CLASSNAME, "loadProperty", e);

			throw e;

		} catch (Exception e) {
			e.printStackTrace();
			SJsnlLogUtility.putError(CLASSNAME, "loadProperty", e);
			throw e;
		}

		// Properties.load keeps the last value for a repeated key, so the map holds one entry per
		// distinct key, in unspecified order.
		HashMap<String,String> propMap = new HashMap<String, String>();
		for (Iterator<Object> iterator = properties.keySet().iterator(); iterator.hasNext();) {
			// Keys parsed by Properties.load are strings, so this cast holds for entries that came
			// from the file.
			String key = (String) iterator.next();
			try {
				String value = properties.getProperty(key);
				SJsnlLogUtility.putLog(CLASSNAME, "loadProperty", key + "=" + value);
				propMap.put(key, value);
			} catch (Exception e) {
			}
		}
		SJsnlLogUtility.putLog(CLASSNAME, "loadProperty", "End.");
		return propMap;
	}

	/**
	 * 引数のpath、keyに基づいて、properties上からkeyに対する値を返す.<br>
	 *
	 * @param path propertiesのpath
	 * @param key propertiesのkey
	 * @return propertiesのvalue
	 * @throws SJsnlException
	 */
	public static String getPropertyValue(String path, String key) throws SJsnlException {

		// It is declared outside the try so that the finally block can close it.
		InputStream inStream = null;
		String property = null;

		SJsnlLogUtility.putLog(CLASSNAME, "getPropertyValue", "Start.");
		SJsnlLogUtility.putLog(CLASSNAME, "getPropertyValue", "Read:" + path);

		//プロパティファイルのロード
		Properties properties = new Properties();

		try {
			// プロパティファイルストリーム作成
			inStream = SJsnlFileIOUtility.class.getClassLoader().getResourceAsStream(path);

			if (inStream == null) {
				SJsnlLogUtility.putError(CLASSNAME, "getPropertyValue", "File is not found.");
				throw SJsnlExceptionFactory.create(SJsnlErrorCode.ERROR_FAILED_TO_READ_SETTING);
			}

			// プロパティファイル読み込み
			properties.load(inStream);

			// 指定のキーに対し値を取得する
			property = properties.getProperty(key);

			// 指定のキーに対し定義が存在しない場合、エラー発生
			if (property == null) {
				// Only an absent key is rejected here; a line written as "key=" yields "" and is
				// returned.
				SJsnlLogUtility.putError(CLASSNAME, "getPropertyValue", "key is not defined.");
				throw SJsnlExceptionFactory.create(SJsnlErrorCode.ERROR_FAILED_TO_READ_SETTING);
			}

		} catch (IOException e) {
			// The message appends whatever entries were loaded before the failure.
			SJsnlLogUtility.putError(CLASSNAME, "getPropertyValue", "IOException occured." + properties.toString(), e);
			throw SJsnlExceptionFactory.create(SJsnlErrorCode.ERROR_FAILED_TO_READ_SETTING);

		} catch (Exception e) {
			SJsnlLogUtility.putError(CLASSNAME, "getPropertyValue", "Exception occured." + properties.toString(), e);
			throw SJsnlExceptionFactory.create(SJsnlErrorCode.ERROR_FAILED_TO_READ_SETTING);

		} finally {
			// inStream が存在する場合
			if (null != inStream) {
				try {
					// inStream　クローズ
					inStream.close();
				} catch (Exception e) {
					// A failure while closing is only logged, so a value already read is still
					// returned.
					SJsnlLogUtility.putError(CLASSNAME, "getPropertyValue", "Failed to inStream close.",e);
				}
			}
		}
		SJsnlLogUtility.putLog(CLASSNAME, "getPropertyValue", "End." );
		return property;
	}
}
