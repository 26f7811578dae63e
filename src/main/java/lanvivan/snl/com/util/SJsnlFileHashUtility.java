/*
 * Computes a file's digest with a named MessageDigest algorithm and returns it as a lowercase hex
 * string.
 */
package lanvivan.snl.com.util;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.security.DigestInputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class SJsnlFileHashUtility {

	//[定数]
	private static final String		CLASSNAME		= SJsnlFileHashUtility.class.getSimpleName();
	
	/**
	 * 対象ファイルのハッシュ値を返す。
	 * @param target_file_path ファイルパス
	 * @param algorithm_name アルゴリズム名
	 * @return 指定したファイルのアルゴリズム:algorithm_nameで計算したハッシュ値
	 * @throws IOException
	 * @throws NoSuchAlgorithmException 
	 */
	public static String getHash( String target_file_path, String algorithm_name )
			throws IOException, NoSuchAlgorithmException {
		SJsnlLogUtility.putLog( CLASSNAME, "getHash()", "Start." );
		
		byte[]            hash       = null;
		// An unknown algorithm name throws NoSuchAlgorithmException before the file is opened.
		MessageDigest     algorithm  = MessageDigest.getInstance( algorithm_name );
		try( FileInputStream      fis = new FileInputStream( target_file_path );
		     BufferedInputStream  bis = new BufferedInputStream( fis );
		     DigestInputStream    dis = new DigestInputStream( bis, algorithm );
		) {
			// Every byte read through DigestInputStream is fed into the digest; the buffered
			// stream underneath avoids reaching the file once per byte.
			while( dis.read() != -1 ) {}
			
			hash = algorithm.digest();
		} catch (IOException e) {
			e.printStackTrace();
			SJsnlLogUtility.putError( CLASSNAME, "getHash()", e );
			throw e;
		}
		
		StringBuilder return_string = new StringBuilder();
		for ( byte hashbyte : hash ) {
			// Each byte becomes two lowercase hex digits, with negative bytes shown unsigned, e.g.
			// -1 becomes ff and 10 becomes 0a; a 32-byte digest yields 64 characters.
			return_string.append( String.format( "%02x", hashbyte ) );
		}
		
		SJsnlLogUtility.putLog( CLASSNAME, "getHash()", "End. (" + return_string.toString() + ")" );
		return return_string.toString();
	}
	
}
