/*
 * Checks that useText collects every record even when the resource stream hands over at most one
 * byte per bulk read. The reading loop has to keep going until each record is complete.
 */
package jp.talrozo.oldgyo.application;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;

import java.io.ByteArrayInputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;

import org.junit.jupiter.api.Test;

class ApplicationTest {

	@Test
	void useTextReadsRecordsFromAStreamThatGivesOneByteAtATime() {
		// The BIN_TEXT header is followed by records. Each record is a two-byte length, here 0 and
		// 2, and then that many bytes, giving "ab" and then "cd".
		byte[] data = { 'B', 'I', 'N', '_', 'T', 'E', 'X', 'T', 0, 2, 'a', 'b', 0, 2, 'c', 'd' };
		// The handler opens a connection whose stream caps every read(byte[], int, int) call at
		// one byte, whatever length is asked for.
		URLStreamHandler handler = new URLStreamHandler() {
			protected URLConnection openConnection(URL u) {
				return new URLConnection(u) {
					public void connect() {}
					public InputStream getInputStream() {
						return new FilterInputStream(new ByteArrayInputStream(data)) {
							public int read(byte[] b, int off, int len) throws IOException {
								return super.read(b, off, Math.min(len, 1));
							}
						};
					}
				};
			}
		};
		Application app = new Application() {
			public String getAppName() { return ""; }
			public String getAppVersion() { return ""; }
			protected void setListFiles() {}
			protected void myPaint() {}
			protected void process() {}
			protected void processRun() {}
			// getResource is replaced so that any file name becomes a "slow:" URL served by the
			// handler above, with no real file involved.
			public URL getResource(String fileName) {
				try {
					return new URL(null, "slow:" + fileName, handler);
				} catch (Exception e) {
					throw new AssertionError(e);
				}
			}
		};
		app.init();
		app._path_text = "text.bin";
		// The asserted texts can only match if useText loops over the short reads.
		app.useText();
		assertArrayEquals(new String[] { "ab", "cd" }, app._texts);
	}
}
