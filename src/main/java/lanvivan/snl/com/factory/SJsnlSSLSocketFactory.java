package lanvivan.snl.com.factory;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.net.UnknownHostException;

import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

import lanvivan.snl.com.exception.SJsnlException;
import lanvivan.snl.com.util.SJsnlLogUtility;
import lanvivan.snl.com.util.SJsnlPropertiesUtility;

/**
 * Wraps another SSLSocketFactory and limits every socket it creates to the cipher suites listed
 * under CipherSuites in the security properties file. The file is read again for each socket.
 */
public class SJsnlSSLSocketFactory extends SSLSocketFactory {

	private static final String CLASSNAME = SJsnlSSLSocketFactory.class.getSimpleName();

	/** ベースとなるSocketFactory。 */
	private SSLSocketFactory src = null;

	/**
	 * コンストラクタ。
	 *
	 * @param base
	 *            ベースとなるSocketFactory
	 */
	public SJsnlSSLSocketFactory(SSLSocketFactory base) {
		this.src = base;
	}

	/**
	 * Socketをカスタマイズします。
	 *
	 * @param socket
	 *            カスタマイズ対象のSocket
	 * @throws IOException
	 */
	private void customSocket(SSLSocket socket) throws IOException {

		// 使用する暗号化方式を設定ファイルから読み出す
		String propertyPath = "property/security_setting_java.properties";
		// The value is a comma-separated list with no trimming, so "A, B" yields " B".
		// setEnabledCipherSuites rejects a name like that with IllegalArgumentException because it
		// is not a supported suite.
		String CipherSuites = "";

		try {
			CipherSuites = SJsnlPropertiesUtility.getPropertyValue(propertyPath, "CipherSuites");
		} catch (SJsnlException e1) {
			SJsnlLogUtility.putError(CLASSNAME, "customSocket", "Failed to read " + propertyPath);
			// A read failure is converted to IOException so it can propagate through the
			// createSocket signatures.
			throw new IOException();
		}

		// 暗号化方式の設定
		socket.setEnabledCipherSuites(CipherSuites.split(","));

		// 設定した暗号の確認
		String[] supportedCipherSuites = this.getSupportedCipherSuites();
		String[] enabledCipherSuites = socket.getEnabledCipherSuites();

		for (String str : supportedCipherSuites) {
			SJsnlLogUtility.putLog(CLASSNAME, "customSocket", "Supported = " + str);
		}
		for (String str : enabledCipherSuites) {
			SJsnlLogUtility.putLog(CLASSNAME, "customSocket", "Enabled = " + str);
		}
	}

	/**
	 * デフォルトの暗号スイートを返します。
	 *
	 * @return デフォルトの暗号スイート
	 */
	@Override
	public String[] getDefaultCipherSuites() {
		// Reports src's defaults, not the configured list applied in customSocket.
		return this.src.getDefaultCipherSuites();
	}

	/**
	 * サポート可能な暗号スイートを返します。
	 *
	 * @return サポート可能な暗号スイート
	 */
	@Override
	public String[] getSupportedCipherSuites() {
		return this.src.getSupportedCipherSuites();
	}

	/**
	 * SSLSocketを生成します。
	 *
	 * @param socket
	 * @param host
	 * @param port
	 * @param autoClose
	 * @return カスタマイズしたSSLSocket
	 * @throws IOException
	 */
	@Override
	public Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException {
		// Every overload creates the socket through src and customizes it before returning, so
		// callers never receive a socket with the default suite list.
		SSLSocket ss = (SSLSocket) this.src.createSocket(socket, host, port, autoClose);
		this.customSocket(ss);
		return ss;
	}

	/**
	 * SSLSocketを生成します。
	 *
	 * @param host
	 * @param port
	 * @return カスタマイズしたSSLSocket
	 * @throws IOException
	 * @throws UnknownHostException
	 */
	@Override
	public Socket createSocket(String host, int port) throws IOException, UnknownHostException {
		SSLSocket ss = (SSLSocket) this.src.createSocket(host, port);
		this.customSocket(ss);
		return ss;
	}

	/**
	 * SSLSocketを生成します。
	 *
	 * @param host
	 * @param port
	 * @param localHost
	 * @param localPort
	 * @return カスタマイズしたSSLSocket
	 * @throws IOException
	 * @throws UnknownHostException
	 */
	@Override
	public Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws IOException, UnknownHostException {
		SSLSocket ss = (SSLSocket) this.src.createSocket(host, port, localHost, localPort);
		this.customSocket(ss);
		return ss;
	}

	/**
	 * SSLSocketを生成します。
	 *
	 * @param host
	 * @param port
	 * @return カスタマイズしたSSLSocket
	 * @throws IOException
	 */
	@Override
	public Socket createSocket(InetAddress host, int port) throws IOException {
		SSLSocket ss = (SSLSocket) this.src.createSocket(host, port);
		this.customSocket(ss);
		return ss;
	}

	/**
	 * SSLSocketを生成します。
	 *
	 * @param address
	 * @param port
	 * @param localAddress
	 * @param localPort
	 * @return カスタマイズしたSSLSocket
	 * @throws IOException
	 */
	@Override
	public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort) throws IOException {
		SSLSocket ss = (SSLSocket) this.src.createSocket(address, port, localAddress, localPort);
		this.customSocket(ss);
		return ss;
	}
}
