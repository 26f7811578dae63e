/*
 * Records the start-up language code in a static field; each setLang call replaces the previous
 * value, null included.
 */
package lanvivan.snl.com.manager;

import lanvivan.snl.com.util.SJsnlLogUtility;

/**
 * 表示言語を管理するクラスです。
 */
public class SJsnlWordManager {

	private static final String CLASSNAME = SJsnlWordManager.class.getSimpleName();

	/** 起動時に設定された言語コード */
	private static String lang = null;

	/**
	 * 言語コードを設定します。
	 * @param lang 言語コード
	 */
	public static void setLang( String lang ) {
		SJsnlLogUtility.putLog( CLASSNAME, "setLang()", "Started. (lang=" + lang + ")" );
		SJsnlWordManager.lang = lang;
		SJsnlLogUtility.putLog( CLASSNAME, "setLang()", "End." );
	}

}
