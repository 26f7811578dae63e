package lanvivan.snl.com.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;

import lanvivan.snl.com.def.SJsnlPathConst;

/**
 * ログ出力Utilityクラス.<br>
 * SJsnlPathConst.LOG_DIR 配下のログファイルへ、日時・クラス名・メソッド名付きの1行を追記します。
 */
public class SJsnlLogUtility {

	/** ログファイル名 */
	private static final String LOG_FILE = "snl.log";

	/**
	 * 情報ログを出力します。
	 * @param className クラス名
	 * @param methodName メソッド名
	 * @param message メッセージ
	 */
	public static void putLog( String className, String methodName, String message ) {
		write( "INFO", className, methodName, message, null );
	}

	/**
	 * デバッグログを出力します。
	 * @param className クラス名
	 * @param methodName メソッド名
	 * @param message メッセージ
	 */
	public static void putDebugLog( String className, String methodName, String message ) {
		write( "DEBUG", className, methodName, message, null );
	}

	/**
	 * エラーログを出力します。
	 * @param className クラス名
	 * @param methodName メソッド名
	 * @param message メッセージ
	 */
	public static void putError( String className, String methodName, String message ) {
		write( "ERROR", className, methodName, message, null );
	}

	/**
	 * エラーログをスタックトレース付きで出力します。
	 * @param className クラス名
	 * @param methodName メソッド名
	 * @param t 例外
	 */
	public static void putError( String className, String methodName, Throwable t ) {
		write( "ERROR", className, methodName, String.valueOf( t ), t );
	}

	/**
	 * エラーログをメッセージとスタックトレース付きで出力します。
	 * @param className クラス名
	 * @param methodName メソッド名
	 * @param message メッセージ
	 * @param t 例外
	 */
	public static void putError( String className, String methodName, String message, Throwable t ) {
		write( "ERROR", className, methodName, message, t );
	}

	/**
	 * ログファイルへ1行（例外がある場合はそのスタックトレースも）追記します。<br>
	 * ログディレクトリが存在しない場合は作成します。書き込みの失敗は無視します。
	 */
	private static synchronized void write( String level, String className, String methodName, String message, Throwable t ) {
		File dir = new File( SJsnlPathConst.LOG_DIR );
		if ( !dir.isDirectory() ) {
			dir.mkdirs();
		}
		String date = new SimpleDateFormat( "yyyy/MM/dd HH:mm:ss.SSS" ).format( new Date() );
		try ( PrintWriter pw = new PrintWriter( new OutputStreamWriter(
				new FileOutputStream( new File( dir, LOG_FILE ), true ), StandardCharsets.UTF_8 ) ) ) {
			pw.println( date + " [" + level + "] " + className + "#" + methodName + " " + message );
			if ( t != null ) {
				t.printStackTrace( pw );
			}
		} catch ( IOException e ) {
			System.err.println( "Failed to write log. (" + e + ")" );
		}
	}

}
