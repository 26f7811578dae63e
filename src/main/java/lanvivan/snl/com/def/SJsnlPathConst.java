/*
 * File and directory names used by the launcher. Directory constants end in "/", so a file name
 * can be appended to them directly. Constants ending in _PATH join a bare _FILE name onto a
 * directory.
 */
package lanvivan.snl.com.def;

public class SJsnlPathConst {

	// 作業ディレクトリ相対
	public static final String SDLAUNCHER_DIR = "../";

	/**
	 * These resolve against the process working directory through "../", so they only point to the
	 * right place when the program is started from the expected subdirectory.
	 */
	public static final String LOG_DIR = SDLAUNCHER_DIR + "log/";
	public static final String CONFIG_DIR = SDLAUNCHER_DIR + "config/";
	public static final String MICRO_DIR = SDLAUNCHER_DIR + "micro/";
	public static final String TMP_DIR = SDLAUNCHER_DIR + "tmp/";

	// SDLAuncher相対
	public static final String PUSH_DIR_DEF = SDLAUNCHER_DIR + "cba/";
	public static final String SETTING_DIR = SDLAUNCHER_DIR + "setting/";
	public static final String SYSTEM_DIR = SETTING_DIR + "system/";

	/**
	 * Bare file names with no directory part.
	 */
	public static final String HISTORY_FILE_IP = "history_ip.json";
	public static final String HISTORY_FILE_HOST = "history_host.json";
	public static final String HISTORY_FILE_PORT = "history_port.json";
	public static final String HISTORY_FILE_SN = "history_sn.json";
	
	public static final String LOCK_FILE = ".lock";

	/**
	 * The factory uses this name both for the downloaded file and as the last segment of the
	 * download URL. It also expects the same name inside an extracted push-directory archive.
	 */
	public static final String SN2_MICRO_FILE = "captivebundle.zip";
	public static final String SN2_MICRO_HASH_FILE = "captivebundle.hash";
	
	/**
	 * These use "/" separators, which Java resolves on Windows too, and are relative to an
	 * extracted bundle directory.
	 */
	public static final String SN2_AIR_SETTING_FILE = "captivebundle/META-INF/AIR/application.xml";
	public static final String SN2_EXEC_FILE = "captivebundle/startair.exe";

	/**
	 * Prefixed with SDLAUNCHER_DIR, unlike CB_VERSION_FILE below, which is relative to a bundle
	 * directory.
	 */
	public static final String SDL_VERSION_FILE = SDLAUNCHER_DIR + "SDLauncher.inf";
	public static final String CB_VERSION_FILE = "captivebundle/cb.inf";

	public static final String PUSH_DIR_CONF_FILE = "cba.conf";
	/**
	 * The literal file name is repeated here instead of reusing PUSH_DIR_CONF_FILE, so renaming
	 * the file means editing both constants. The same holds for the pairs below.
	 */
	public static final String PUSH_DIR_CONF_PATH = SETTING_DIR + "cba.conf";

	public static final String DEL_MICRO_PROP_FILE = "setting.properties";
	public static final String DEL_MICRO_PROP_FILE_PATH = SETTING_DIR + "setting.properties";
	public static final String DEL_MICRO_DEF_PROP_FILE = "setting_def.properties";
	public static final String DEL_MICRO_DEF_PROP_FILE_PATH = SETTING_DIR + "setting_def.properties";

	public static final String SYSTEM_PROP_FILE = "system.properties";
	public static final String SYSTEM_PROP_FILE_PATH = SYSTEM_DIR + "system.properties";

	/**
	 * Not under SDLAUNCHER_DIR, so it resolves directly against the working directory.
	 */
	public static final String SECURITY_SETTING_FILE_PATH = "property/security_setting_java.properties";

}
