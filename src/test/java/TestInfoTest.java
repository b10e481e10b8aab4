/*
 * Runs TestInfo.main with System.out captured and checks what it prints for its two commands:
 * "chkdir" over a temporary folder of files, and "lang" under a changed default locale. Global
 * state a test changes (System.out, the default locale) is put back in a finally block.
 */
import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.util.Arrays;
import java.util.Locale;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * TestInfo's two modes through main.
 */
public class TestInfoTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * System.out is swapped for a buffer only around the call, and the finally restores it even
	 * when main throws; the returned text is trimmed, so a trailing line break doesn't count.
	 */
	static String runMain(String[] args) throws Exception {
		PrintStream old = System.out;
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		System.setOut(new PrintStream(buf, true));
		try {
			TestInfo.main(args);
		} finally {
			System.setOut(old);
		}
		return buf.toString().trim();
	}

	/**
	 * Writes as ISO-8859-1 so each character is one byte, after creating any missing subfolder.
	 */
	void file(String name, String text) throws Exception {
		File f = new File(tmp.getRoot(), name);
		f.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(f);
		out.write(text.getBytes("ISO-8859-1"));
		out.close();
	}

	@Test
	public void chkdirPrintsEveryFileHoldingTheMarker() throws Exception {
		// Both .dat files hold the control character before "expand", in different letter cases
		// and one in a subfolder; plain.txt has the word without that character, so it must not be
		// listed.
		file("apps/en.dat", "\006expand");
		file("apps/sub/de.dat", "head\006EXPAND tail");
		file("apps/plain.txt", "expand without the control character");
		File apps = new File(tmp.getRoot(), "apps");

		// Output is split on any line break and sorted, so the check does not depend on the order
		// in which main prints the files.
		String[] found = runMain(new String[] { "chkdir", apps.getPath() }).split("\\R");
		Arrays.sort(found);
		assertEquals(Arrays.asList(new File(apps, "en.dat").getPath(),
				new File(apps, "sub/de.dat").getPath()), Arrays.asList(found));
	}

	@Test
	public void langPrintsTheDefaultLocale() throws Exception {
		Locale old = Locale.getDefault();
		Locale.setDefault(Locale.GERMANY);
		try {
			assertEquals("Default lang: de_DE", runMain(new String[] { "lang" }));
		} finally {
			Locale.setDefault(old);
		}
	}
}
