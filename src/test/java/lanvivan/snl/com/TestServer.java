/*
 * Serves the files of one folder on the loopback address for tests, over plain HTTP or over HTTPS
 * with a fresh self-signed key. The constructor binds a free port, installs one handler for every
 * path and starts the server; url builds request addresses from the bound port, and close stops
 * the server. The handler stores the cipher suite of each HTTPS exchange in a volatile field so
 * the test thread sees it.
 */
package lanvivan.snl.com;

import java.io.File;
import java.io.FileInputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;

/** A file server of the tests on 127.0.0.1: GET /x answers <root>/x, over http or https with a key made by keytool. */
public class TestServer implements AutoCloseable {

	private final HttpServer server;
	/** The cipher suite of the last https exchange. */
	public volatile String cipherSuite;

	public TestServer( Path root, boolean https ) throws Exception {
		// Port 0 lets the system pick a free port, which url reads back.
		InetSocketAddress address = new InetSocketAddress( InetAddress.getLoopbackAddress(), 0 );
		if ( https ) {
			HttpsServer s = HttpsServer.create( address, 0 );
			s.setHttpsConfigurator( new HttpsConfigurator( selfSigned() ) );
			server = s;
		} else {
			server = HttpServer.create( address, 0 );
		}
		server.createContext( "/", ex -> {
			if ( ex instanceof HttpsExchange ) cipherSuite = ( (HttpsExchange) ex ).getSSLSession().getCipherSuite();
			// The leading slash is cut, so GET /a/b.zip answers root/a/b.zip; anything that is not
			// a regular file gets 404 with length -1, which sends no body.
			File f = root.resolve( ex.getRequestURI().getPath().substring( 1 ) ).toFile();
			ex.sendResponseHeaders( f.isFile() ? 200 : 404, f.isFile() ? f.length() : -1 );
			try ( OutputStream out = ex.getResponseBody() ) {
				if ( f.isFile() ) Files.copy( f.toPath(), out );
			}
		} );
		server.start();
	}

	public String url( String scheme, String path ) {
		return scheme + "://127.0.0.1:" + server.getAddress().getPort() + path;
	}

	@Override
	public void close() {
		server.stop( 0 );
	}

	private static SSLContext selfSigned() throws Exception {
		Path ks = Files.createTempDirectory( "tls" ).resolve( "k.p12" );
		Process p = new ProcessBuilder( System.getProperty( "java.home" ) + "/bin/keytool", "-genkeypair", "-alias", "k",
				"-keyalg", "RSA", "-dname", "CN=127.0.0.1", "-storetype", "PKCS12", "-keystore", ks.toString(),
				"-storepass", "testpass", "-keypass", "testpass" ).redirectErrorStream( true )
				.redirectOutput( ks.resolveSibling( "keytool.out" ).toFile() ).start();
		if ( p.waitFor() != 0 ) throw new IllegalStateException( "keytool failed" );
		KeyStore store = KeyStore.getInstance( "PKCS12" );
		try ( FileInputStream in = new FileInputStream( ks.toFile() ) ) {
			store.load( in, "testpass".toCharArray() );
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance( KeyManagerFactory.getDefaultAlgorithm() );
		kmf.init( store, "testpass".toCharArray() );
		SSLContext ctx = SSLContext.getInstance( "TLS" );
		// Null trust managers and a null random source take the defaults; the server only presents
		// its own key.
		ctx.init( kmf.getKeyManagers(), null, null );
		return ctx;
	}

}
