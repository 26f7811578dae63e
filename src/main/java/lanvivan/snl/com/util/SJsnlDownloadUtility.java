/*
 * Streams the body of a URL into a file in 8192-byte chunks, opening the input through
 * SJsnlHTTPConnectionUtility. Failures are sorted by where they happen: reads become
 * SJsnlConnectException, and everything else caught as IOException becomes
 * SJsnlFileWriteFailException.
 */
package lanvivan.snl.com.util;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import lanvivan.snl.com.exception.SJsnlConnectException;
import lanvivan.snl.com.exception.SJsnlFileWriteFailException;
import lanvivan.snl.com.exception.SJsnlSSLConnectException;

/**
 * ダウンロードUtilityクラス.<br>
 */
public class SJsnlDownloadUtility {

	//[定数]
	private static final String		CLASSNAME		= SJsnlDownloadUtility.class.getSimpleName();
	private static final int		BUFFER_SIZE		= 8192;

	/**
	 * 指定したURLの内容をファイルへ保存します。
	 * @param url ダウンロード元のURL
	 * @param filePath 保存先のファイルパス
	 * @throws SJsnlConnectException 接続、または読み込みに失敗した場合
	 * @throws SJsnlSSLConnectException SSLハンドシェイクに失敗した場合
	 * @throws SJsnlFileWriteFailException ファイルの書き込みに失敗した場合
	 */
	public static void download( String url, String filePath )
			throws SJsnlConnectException, SJsnlSSLConnectException, SJsnlFileWriteFailException {
		SJsnlLogUtility.putLog( CLASSNAME, "download()", "Started. (url=" + url + ", filePath=" + filePath + ")" );

		byte[] buf = new byte[ BUFFER_SIZE ];
		int len = 0;

		try ( InputStream in = SJsnlHTTPConnectionUtility.getInputStream( url );
				OutputStream out = new FileOutputStream( filePath ) ) {
			while ( true ) {
				try {
					// A read failure is converted here, inside the loop, so the outer catch does
					// not report it as a write failure.
					len = in.read( buf );
				} catch ( IOException e ) {
					SJsnlLogUtility.putError( CLASSNAME, "download()", "Failed to read the stream.", e );
					throw new SJsnlConnectException();
				}
				// read returns -1 only at end of stream; a read of zero bytes writes nothing and
				// the loop continues.
				if ( len == -1 ) {
					break;
				}
				out.write( buf, 0, len );
			}
		} catch ( IOException e ) {
			// Any other IOException, from opening or writing the file or from closing either
			// stream, is reported with the free-space code.
			SJsnlLogUtility.putError( CLASSNAME, "download()", "Failed to write the file.", e );
			throw new SJsnlFileWriteFailException();
		}

		SJsnlLogUtility.putLog( CLASSNAME, "download()", "End." );
	}

}
