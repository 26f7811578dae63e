/*
 * Fetches a URL over HTTP or HTTPS and returns the body either as a stream or as one string.
 * getString reads from getInputStream, which builds a connection through createConnection and
 * retries after SSL handshake failures; createConnection picks plain HTTP or HTTPS by the URL
 * prefix. When the shared flag SJsnlEnvironmentManager.sslNocheck is set, HTTPS connections get a
 * socket factory that accepts any server certificate and a verifier that accepts any host name.
 * That factory uses a protocol name read from a properties file and is wrapped when the security
 * mode is fips.
 */
package lanvivan.snl.com.util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLHandshakeException;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import lanvivan.snl.com.exception.SJsnlConnectException;
import lanvivan.snl.com.exception.SJsnlException;
import lanvivan.snl.com.exception.SJsnlSSLConnectException;
import lanvivan.snl.com.factory.SJsnlSSLSocketFactory;
import lanvivan.snl.com.manager.SJsnlEnvironmentManager;

public class SJsnlHTTPConnectionUtility {
	//[定数]
	private static final String		CLASSNAME				= SJsnlHTTPConnectionUtility.class.getSimpleName();
	/**
	 * Number of handshake failures tolerated before giving up; the sixth failure ends the
	 * attempts.
	 */
	private static final int		HANDSHAKE_RETRY_COUNT	= 5;

	/**
	 * パラメータに指定されたURLを取得し、文字列を返します
	 * @param url 接続先のUrl
	 * @return 通信結果
	 * @throws SJsnlConnectException コネクション例外
	 * @throws SJsnlSSLConnectException SSLコネクション例外
	 */
	public static String getString( String url ) throws SJsnlConnectException, SJsnlSSLConnectException {
		SJsnlLogUtility.putLog( CLASSNAME, "getString()", "Start. (url=" + url + ")" );
		
		// 格納バッファ
		StringBuffer                                        sb                 = new StringBuffer();
		String                                              inputLine          = null;
		
		// ストリーム読み込み
		try ( BufferedReader                                inputStreamReader  = new BufferedReader( new InputStreamReader( SJsnlHTTPConnectionUtility.getInputStream( url ), "JISAutoDetect") );
		) {
			// readLine drops line endings and the lines are appended with nothing between them, so
			// a body "a\nb" returns "ab"; JISAutoDetect chooses a Japanese encoding from the
			// bytes.
			while ( (inputLine=inputStreamReader.readLine()) != null ) {
				SJsnlLogUtility.putLog( CLASSNAME, "getString()", "Response:" + inputLine );
				sb.append( inputLine );
			}
		} catch (IOException e){
			e.printStackTrace();
			SJsnlLogUtility.putError( CLASSNAME, "getString()", e );
			// Any read error becomes SJsnlConnectException.
			throw new SJsnlConnectException();
		}
		
		SJsnlLogUtility.putLog( CLASSNAME, "getString()", "End." );
		
		return sb.toString();
	}
	
	/**
	 * パラメータに指定されたURLへGETで接続し、入力ストリームを返します。<br>
	 * SSLハンドシェイクに失敗した場合は再試行します。
	 * @param url 接続先のUrl
	 * @return 入力ストリーム
	 * @throws SJsnlConnectException コネクション例外
	 * @throws SJsnlSSLConnectException SSLコネクション例外
	 */
	public static InputStream getInputStream( String url ) throws SJsnlConnectException, SJsnlSSLConnectException {
		SJsnlLogUtility.putLog( CLASSNAME, "getInputStream()", "Start. (url=" + url + ")" );
		
		// 接続処理
		InputStream                                         inputStream        = null;
		boolean result = false;
		int retry_count = 0;
		
		HttpURLConnection urlConnection = null;
		
		// The loop ends only on success or on a thrown exception. Each SSLHandshakeException
		// builds a fresh connection and tries again at once: failures 1 to 5 retry, and failure 6
		// throws SJsnlSSLConnectException.
		while ( !result ) {
			try {
				urlConnection = createConnection( url, SJsnlEnvironmentManager.sslNocheck );
				urlConnection.setRequestMethod("GET");
				urlConnection.connect();
				// getInputStream sends the request and waits for the response; for an error status
				// such as 404 HttpURLConnection throws an IOException, which is handled below as a
				// connection failure.
				inputStream = urlConnection.getInputStream();
				result = true;
			} catch ( SSLHandshakeException e ) {
				retry_count++;
				e.printStackTrace();
				SJsnlLogUtility.putError( CLASSNAME, "getInputStream()", "handshakeException:" + retry_count, e );
				if (retry_count > HANDSHAKE_RETRY_COUNT) {
					throw new SJsnlSSLConnectException();
				}
				SJsnlLogUtility.putLog( CLASSNAME, "getInputStream()", "handshakeException(Ignored)" );
			} catch(IOException e) {
				// Any other I/O error stops at once with no retry.
				e.printStackTrace();
				SJsnlLogUtility.putError( CLASSNAME, "getInputStream()", e );
				throw new SJsnlConnectException();
			}
		}
		
		SJsnlLogUtility.putLog( CLASSNAME, "getInputStream()", "End." );
		// The caller owns the returned stream and must close it; getString does so through
		// try-with-resources.
		return inputStream;
	}
	
	
	/**
	 * コネクションを作成します。Urlの接頭辞がhttp:の場合HttpURLConnectionコネクションを<br>
	 * それ以外の場合HttpsURLConnectionを作成します。
	 * @param url URL文字列
	 * @param noCheck ノーチェックのフラッグ
	 * @return 生成したHttpURLConnection
	 * @throws SJsnlConnectException コネクション例外
	 */
	public static HttpURLConnection createConnection( String url, boolean noCheck ) throws SJsnlConnectException {
		SJsnlLogUtility.putLog( CLASSNAME, "createConnection", "Start. (url=" + url + ", nocheck=" + noCheck + ")" );
		
		// The prefix test is case-sensitive and only http: selects plain HTTP; every other URL,
		// https: included, goes to createSSLConnection.
		HttpURLConnection connection = url.startsWith("http:") ? createHTTPConnection(url) : createSSLConnection( url, noCheck );
		
		SJsnlLogUtility.putLog( CLASSNAME, "createConnection", "End." );
		return connection;
	}
	
	/**
	 * URL文字列からHttpURLConnectionオブジェクトを作成します。
	 * @param url URL文字列
	 * @return HttpURLConnectionオブジェクト
	 * @throws SJsnlConnectException コネクション例外
	 */
	public static HttpURLConnection createHTTPConnection( String url ) throws SJsnlConnectException {
		SJsnlLogUtility.putLog( CLASSNAME, "createHTTPConnection", "Start. (url=" + url + ")" );
		
		HttpURLConnection urlConn = null;
		try {
			//URLオブジェクトを作成
			URL urlObject = new URL( url );
			// openConnection does not contact the server; the network work starts at connect().
			urlConn = (HttpURLConnection)urlObject.openConnection();
		} catch ( IOException e ) {
			e.printStackTrace();
			SJsnlLogUtility.putError( CLASSNAME, "createHTTPConnection", e );
			throw new SJsnlConnectException();
		}
		
		SJsnlLogUtility.putLog( CLASSNAME, "createHTTPConnection", "End." );
		return urlConn;
	}
	
	/**
	 * Https通信のコネクションを作成します。
	 * @param url URL文字列
	 * @param noCheck ノーチェックのフラッグ
	 * @return HttpsURLConnectionオブジェクト
	 * @throws SJsnlConnectException コネクション例外
	 */
	public static HttpURLConnection createSSLConnection( String url, boolean noCheck ) throws SJsnlConnectException {
		SJsnlLogUtility.putLog( CLASSNAME, "createSSLConnection", "Start. (url=" + url + ", nocheck=" + noCheck + ")" );
		
		HttpsURLConnection urlConn = null;
		try {
			//URLオブジェクトを作成
			URL urlObject = new URL( url );
			//https接続にする
			urlConn = (HttpsURLConnection)urlObject.openConnection();
		} catch ( IOException e ) {
			e.printStackTrace();
			SJsnlLogUtility.putError( CLASSNAME, "createSSLConnection", e );
			throw new SJsnlConnectException();
		}
		
		// Without noCheck the connection keeps the default socket factory and host name verifier.
		if ( noCheck ) {
			urlConn.setSSLSocketFactory( createNoCheckSSLFactory() );
			urlConn.setHostnameVerifier( new HostnameVerifier() {// ノーチェック時はホスト名検証を無効にする
			
				@Override
				public boolean verify( String host, SSLSession session ) {
					 return true;
				}
			} );
		}
		
		urlConn.setAllowUserInteraction( false );
		// The connection follows redirects itself and allows no user prompts.
		urlConn.setInstanceFollowRedirects( true );
		
		SJsnlLogUtility.putLog( CLASSNAME, "createSSLConnection", "End." );
		return urlConn;
	}

	/**
	 * ノーチェック用のSSLクラスファクトリを作成して返します。
	 * @return 生成したSSLクラスファクトリ
	 * @throws SJsnlConnectException コネクション例外
	 */
	private static SSLSocketFactory createNoCheckSSLFactory() throws SJsnlConnectException {
		SJsnlLogUtility.putLog( CLASSNAME, "createNoCheckSSLFactory", "Start." );
		
		//証明書を確認する機能を空実装 (すべての証明書を信頼する)
		TrustManager tma[] = new TrustManager[] {
		                         new X509TrustManager() {
			// getAcceptedIssuers returns null and both check methods return without throwing, so
			// every certificate chain passes.
			public X509Certificate[] getAcceptedIssuers() {
				return null;
			}
			public void checkClientTrusted( X509Certificate[] certs, String auth ) throws CertificateException {}
			public void checkServerTrusted( X509Certificate[] certs, String auth ) throws CertificateException {}
		} };
		
		SSLContext ctx = null;
		try {
			// The protocol name comes from getCipherProtocol; a name SSLContext does not know
			// raises NoSuchAlgorithmException, which is reported as SJsnlConnectException.
			ctx = SSLContext.getInstance(getCipherProtocol());
			//Contextに登録(すべての証明書を信頼する設定をSSLSocketに適用)
			ctx.init(
				null,
				tma,
				new SecureRandom()
			);
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
			SJsnlLogUtility.putError( CLASSNAME, "createNoCheckSSLFactory", "error occured", e );
			throw new SJsnlConnectException();
		} catch (KeyManagementException e) {
			e.printStackTrace();
			SJsnlLogUtility.putError( CLASSNAME, "createNoCheckSSLFactory", "error occured", e );
			throw new SJsnlConnectException();
		}
		SSLSocketFactory factory = null;
		// In fips mode the standard factory is wrapped in SJsnlSSLSocketFactory; otherwise it is
		// used directly.
		if ( SJsnlSystemUtility.getSecurityMode().equals("fips") ) {
			SJsnlLogUtility.putLog( CLASSNAME, "createNoCheckSSLFactory", "Security Mode : FIPS" );
			factory = new SJsnlSSLSocketFactory(ctx.getSocketFactory());
		} else {
			SJsnlLogUtility.putLog( CLASSNAME, "createNoCheckSSLFactory", "Security Mode : DEFAULT" );
			factory = ctx.getSocketFactory();
		}
		
		SJsnlLogUtility.putLog( CLASSNAME, "createNoCheckSSLFactory", "End." );
		
		return factory;
	}
	
	
	/**
	 * Reads the protocol name from property/security_setting_java.properties, using key
	 * ProtocolsFips in fips security mode and Protocols otherwise; a read failure becomes
	 * SJsnlConnectException.
	 */
	private static String getCipherProtocol() throws SJsnlConnectException {
		String property = null;
		String keyName = "Protocols";
		
		if ( SJsnlSystemUtility.getSecurityMode().equals("fips") ) {
			keyName = "ProtocolsFips";
		}
		
		try {
			property = SJsnlPropertiesUtility.getPropertyValue( "property/security_setting_java.properties" , keyName );
		} catch ( SJsnlException e ) {
			SJsnlLogUtility.putError( CLASSNAME, "getCipherProtocol",  "Failed to read property/security_setting_java.properties"  );
			throw new SJsnlConnectException();
		}
		
		return property;
	}
}
