/*
 * Reads the captive bundle version string from captivebundle/cb.inf and reformats it for display
 * and for file names. getCbVersion falls back to a fixed literal when the file is missing or
 * unreadable, and getCbVersionViewFileName builds on getCbVersionView.
 */
package lanvivan.snl.com.util;

import java.io.File;
import java.io.IOException;

/**
 * Captive Bundleファイル読み込み・解析Utilityクラス.<br>
 *
 */
public class SJsnlVersionUtility {

	/** クラス名 */
	private static final String CLASSNAME =
			SJsnlVersionUtility.class.getSimpleName();

	/**
	 * cbパッケージから、バージョン情報を取得する。<br>
	 * cb配下に存在するcb.infファイルからバージョン情報を読み取る。<br>
	 * <ul>
	 * 	<li>cb.infファイルが存在しない場合:(00000000000000)</li>
	 * 	<li>読み取り時のExceptionが発生した場合:(00000000000000)</li>
	 * </ul>
	 * <br>
	 *
	 * @param path cb.infのパス
	 * @return cb.infから読みとったバージョン情報
	 */
	public static String getCbVersion(String path){
		SJsnlLogUtility.putLog(CLASSNAME, "getCbVersion()", "Start.");

		String vStr =  null;

		// cb.infファイル
		File cbVersionFile = null;

		// On a Unix-like system, path "x" gives x/captivebundle/cb.inf.
		cbVersionFile = new File(path + File.separator + "captivebundle/cb.inf");

		// cb.infファイルが存在しない場合
		try {
			if (!cbVersionFile.exists()) {
				SJsnlLogUtility.putLog(CLASSNAME, "getCbVersion()", "cb.inf Not Found.");

				return "00000000000000";
				// cb.infファイルが存在する場合
			} else {
				// The first eight characters are then dropped. A file text shorter than eight
				// characters makes substring throw StringIndexOutOfBoundsException, which this
				// method does not catch.
				vStr = SJsnlFileIOUtility.readString(path + File.separator + "captivebundle/cb.inf");
				// 先頭8文字を除いた部分をバージョンとする
				vStr = vStr.substring(8);
			}

		} catch(IOException e){
			e.printStackTrace();
			SJsnlLogUtility.putError(CLASSNAME, "getCbVersion()", e);
			SJsnlLogUtility.putError(CLASSNAME, "getCbVersion()", "Failed to read CB Version File.");

			return "00000000000000";
		}

		SJsnlLogUtility.putLog(CLASSNAME, "getCbVersion()", "End.");
		return vStr;
	}

	/**
	 * 表示用のcbバージョンを取得する.<br>
	 *
	 * @param cbVersion cbバージョン文字列
	 * @return 表示用cbバージョン
	 */
	public static String getCbVersionView(String cbVersion) {

		// null and "" are returned unchanged.
		if (cbVersion == null || cbVersion.equals("")) {
			return cbVersion;
		}

		String vtmp = null;

		if ( cbVersion.contains("-") ) {

			// With a hyphen, the input must be at least 15 characters long. Characters 0 to 10 are
			// kept, 11 to 14 are dropped, and the rest follows a hyphen, so "0123456789A-BCDEFG"
			// becomes "0123456789A-EFG".
			String date = cbVersion.substring(0, 11);
			String time = cbVersion.substring(15);

			vtmp = date + "-" + time;

		} else {
			// 日付の区切り文字
			String delimiterDate = "/";
			// 日付
			String dateStr = cbVersion.substring(0, 2) + "-" +
					cbVersion.substring(2, 4) + "-" +
					cbVersion.substring(4, 6) + delimiterDate + cbVersion.substring(6, 8);
			// 時刻
			String timeStr = cbVersion.substring(10);
			//表示時Version情報を作成する
			vtmp = dateStr + "-" + timeStr;
		}

		// Without a hyphen, the input needs at least ten characters. For example, "12345678901234"
		// becomes "12-34-56/78-1234", with characters 8 and 9 dropped.
		return vtmp;
	}

	/**
	 * ファイル名用の表示cbバージョンを取得する.<br>
	 *
	 * @param cbVersion cbバージョン文字列
	 * @return 「/」を「_」に置き換えた表示用cbバージョン
	 */
	public static String getCbVersionViewFileName(String cbVersion) {
		// Continuing that example, "12-34-56/78-1234" becomes "12-34-56_78-1234", which can be
		// used in a file name.
		return getCbVersionView(cbVersion).replace("/", "_");
	}
}
