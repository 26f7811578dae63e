/*
 * STAND-IN for the SVP (a storage unit's service processor, a device's web server), which cannot
 * be had here. It is not the SVP: it is a small static file server on 127.0.0.1, over http and
 * https (a self-signed key made with keytool when it starts), serving the files of one folder.
 * A GET of /a/b/c answers <folder>/a/b/c, so it answers both URL forms that the library makes
 * from an SN URL: <root>/download/captivebundle.zip and <SN URL>htdocs/download/captivebundle.zip.
 *
 * Usage: java SvpStub <folder>
 * It prints "http <port>" and "https <port>" when it listens, and runs until it is stopped.
 */
import java.io.File;
import java.io.FileInputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.security.KeyStore;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

public class SvpStub {

	public static void main( String[] args ) throws Exception {
		File root = new File( args[ 0 ] ).getCanonicalFile();
		HttpHandler files = new HttpHandler() {
			@Override
			public void handle( HttpExchange ex ) throws java.io.IOException {
				File f = new File( root, ex.getRequestURI().getPath() ).getCanonicalFile();
				boolean found = f.isFile() && f.toPath().startsWith( root.toPath() );
				System.out.println( ex.getRequestMethod() + " " + ex.getRequestURI() + " " + (found ? 200 : 404) );
				ex.sendResponseHeaders( found ? 200 : 404, found ? f.length() : -1 );
				try ( OutputStream out = ex.getResponseBody() ) {
					if ( found ) Files.copy( f.toPath(), out );
				}
			}
		};
		InetAddress loopback = InetAddress.getLoopbackAddress();

		HttpServer http = HttpServer.create( new InetSocketAddress( loopback, 0 ), 0 );
		http.createContext( "/", files );
		http.start();

		HttpsServer https = HttpsServer.create( new InetSocketAddress( loopback, 0 ), 0 );
		https.setHttpsConfigurator( new HttpsConfigurator( selfSignedContext() ) );
		https.createContext( "/", files );
		https.start();

		System.out.println( "http " + http.getAddress().getPort() );
		System.out.println( "https " + https.getAddress().getPort() );
	}

	/** Makes a self-signed RSA key with keytool in a temporary keystore and serves TLS with it. */
	private static SSLContext selfSignedContext() throws Exception {
		File dir = Files.createTempDirectory( "svpstub" ).toFile();
		File ks = new File( dir, "svp.p12" );
		char[] pass = "svpstub".toCharArray();
		String keytool = System.getProperty( "java.home" ) + File.separator + "bin" + File.separator + "keytool";
		Process p = new ProcessBuilder( keytool, "-genkeypair", "-alias", "svp", "-keyalg", "RSA", "-keysize", "2048",
				"-dname", "CN=127.0.0.1", "-validity", "2", "-storetype", "PKCS12", "-keystore", ks.getPath(),
				"-storepass", new String( pass ), "-keypass", new String( pass ) ).inheritIO().start();
		if ( p.waitFor() != 0 ) throw new IllegalStateException( "keytool failed" );

		KeyStore store = KeyStore.getInstance( "PKCS12" );
		try ( FileInputStream in = new FileInputStream( ks ) ) {
			store.load( in, pass );
		}
		ks.delete();
		dir.delete();
		KeyManagerFactory kmf = KeyManagerFactory.getInstance( KeyManagerFactory.getDefaultAlgorithm() );
		kmf.init( store, pass );
		SSLContext ctx = SSLContext.getInstance( "TLS" );
		ctx.init( kmf.getKeyManagers(), null, null );
		return ctx;
	}

}
