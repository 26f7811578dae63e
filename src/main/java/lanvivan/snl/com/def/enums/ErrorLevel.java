/*
 * Three fixed levels, each carrying a short English message that getString returns unchanged.
 */
package lanvivan.snl.com.def.enums;

public enum ErrorLevel {

	NORMAL("N/A"),
	ERROR_FILE_NOT_FOUND("File not Found."),
	ERROR_FILE_READ("Failed to Read File.");

	private final String text;

	private ErrorLevel(String text) {
		this.text = text;
	}

	public String getString() {
		return text;
	}

}
