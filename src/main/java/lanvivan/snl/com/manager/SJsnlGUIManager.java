/*
 * Applies a Swing look and feel by class name; any exception is logged and swallowed, so start-up
 * goes on with whatever look and feel was already in effect.
 */
package lanvivan.snl.com.manager;

import javax.swing.UIManager;

import lanvivan.snl.com.util.SJsnlLogUtility;

/**
 * GUIの共通設定を行うクラスです。
 */
public class SJsnlGUIManager {

	private static final String CLASSNAME = SJsnlGUIManager.class.getSimpleName();

	/**
	 * ルック＆フィールを設定します。失敗した場合はログに出力し、例外は送出しません。
	 * @param className ルック＆フィールのクラス名
	 */
	public static void setLookAndFeel( String className ) {
		SJsnlLogUtility.putLog( CLASSNAME, "setLookAndFeel()", "Started. (className=" + className + ")" );
		try {
			UIManager.setLookAndFeel( className );
		} catch ( Exception e ) {
			SJsnlLogUtility.putError( CLASSNAME, "setLookAndFeel()", "Failed to set Look and Feel.", e );
		}
		SJsnlLogUtility.putLog( CLASSNAME, "setLookAndFeel()", "End." );
	}

}
