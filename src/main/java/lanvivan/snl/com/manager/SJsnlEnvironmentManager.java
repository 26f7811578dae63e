package lanvivan.snl.com.manager;

/**
 * 実行環境の設定を保持するクラスです。
 */
public class SJsnlEnvironmentManager {

	/** trueの場合、https接続で証明書とホスト名を検証しません。呼び出し側が設定します。 */
	public static boolean sslNocheck = false;

}
