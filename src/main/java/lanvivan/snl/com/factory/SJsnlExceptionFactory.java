/*
 * Builds SJsnlException instances and writes a log line with the code for each one, so the code is
 * in the log before the caller throws it; the no-argument create passes ERROR_DEFAULT to the
 * one-argument create.
 */
package lanvivan.snl.com.factory;

import lanvivan.snl.com.def.SJsnlErrorCode;
import lanvivan.snl.com.exception.SJsnlException;
import lanvivan.snl.com.util.SJsnlLogUtility;

/**
 * SJsnlExceptionを生成するクラスです。
 */
public class SJsnlExceptionFactory {

	private static final String CLASSNAME = SJsnlExceptionFactory.class.getSimpleName();

	/**
	 * デフォルトのエラーコード（ERROR_DEFAULT）の例外を生成します。
	 * @return 生成した例外
	 */
	public static SJsnlException create() {
		return create( SJsnlErrorCode.ERROR_DEFAULT );
	}

	/**
	 * 指定したエラーコードの例外を生成します。
	 * @param code エラーコード
	 * @return 生成した例外
	 */
	public static SJsnlException create( String code ) {
		SJsnlLogUtility.putLog( CLASSNAME, "create()", "Created. (code=" + code + ")" );
		return new SJsnlException( code );
	}

}
