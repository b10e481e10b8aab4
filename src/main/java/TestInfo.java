import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Locale;

public class TestInfo {


	/**
	 * Method checkFile
	 * 
	 * Checks a file in this application. If the file contains the given
	 * language return true else false
	 */
	boolean checkFile(String sLanguage, File f) {
		boolean bFound = false;
		BufferedInputStream bis = null;
		int ch;

		try {
			bis = new BufferedInputStream(new FileInputStream(f));

			char cLanguage[] = new char[sLanguage.length()];

			while ((ch = bis.read()) != -1) {
				
				// Sliding window: shift left one slot so cLanguage always holds the last n chars
				// read, where n is sLanguage.length(). Until n bytes are read, the leading slots
				// stay '\0'.
				for(int i = 0; i < cLanguage.length-1; i++)
					cLanguage[i] = cLanguage[i+1];

				// Each byte becomes one char, so only a single-byte encoding of the target can
				// match. The match ignores case.
				cLanguage[cLanguage.length-1] = (char)ch;

				String s = new String(cLanguage);

				if (sLanguage.equalsIgnoreCase(s)) {
					bFound = true;
					break;
				}
			}
		} catch (IOException ioe) {
			ioe.printStackTrace();
			// A read failure prints the stack trace and counts as not found. The finally block
			// still closes the stream.
			return false;
		} 
		finally {
			try{
				if (bis != null)
					bis.close();
			} catch (IOException ex){}
		}
		return bFound;
	}

	/**
	 * Method checkDirectory
	 * 
	 * Checks a directory recursively and prints the path of every file
	 * that contains the given language.
	 */
	void checkDirectory(String sLanguage, File d) {
		// list() returns null when d is not a directory or cannot be read. Such a path is skipped
		// silently.
		String[] sList = d.list();

		if (sList == null)
			return;

		for (int i = 0; i < sList.length; i++) {
			if (sList[i].equals(".") || sList[i].equals(".."))
				continue;

			File f = new File(d, sList[i]);

			if (f.isDirectory())
				checkDirectory(sLanguage, f);
			else {
				if (checkFile(sLanguage, f))
					System.out.println(f.getPath());
			}
		}
	}

	/**
	 * Method main
	 * 
	 * Checks any file whether it contains the string met a given language
	 */
	public static void main(String[] args) throws Exception {
		if (args.length < 1 || (args[0].equals("chkdir") && args.length < 2)) {
			System.out.println("Usage: java TestInfo [chkdir|lang] <dir>");
			System.exit(1);
		}

		if (args[0].equals("chkdir")) {
			TestInfo ti = new TestInfo();

			/**
			 * Identifies the language to check the files against
			 */
			StringBuffer sBuffer = new StringBuffer();

			// The target is control character 6 followed by six letters, seven chars in all, so
			// checkFile compares a seven-char window.
			sBuffer.append((char) 6);
			sBuffer.append("expand");
			String sLanguage = sBuffer.toString(); 

			// Applications Directory
			File dApplications = new File(args[1]);

			// chkdir needs the directory as a second argument.
			ti.checkDirectory(sLanguage, dApplications);
		}

		if (args[0].equals("lang")) {
			System.out.println("Default lang: "
					+ Locale.getDefault().toString());
		}

	}
}
