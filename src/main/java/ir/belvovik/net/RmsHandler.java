package ir.belvovik.net;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.rms.RecordStore;

import unnamed.StringHelper;

final class RmsHandler implements ProtocolHandler {

	public boolean supports(String url) {
		return url.startsWith("rms://");
	}

	public InputStream open(String url) {
		try {
			String[] info = StringHelper.split(url.substring(6), ":");
			RecordStore rs = null;
			if (info.length == 2) {
				byte[] record;
				try {
					rs = RecordStore.openRecordStore(info[0], false);
					record = rs.getRecord(Integer.parseInt(info[1]));
				} catch (Exception e) {
					throw new IOException(e.getMessage());
				} finally {
					// When openRecordStore fails, rs is still null; the empty catch swallows that,
					// so the first error is the one reported.
					try {
						rs.closeRecordStore();
					} catch (Exception e) {
					}
				}
				return new ByteArrayInputStream(record);
			}
			throw new IOException("Error in URL: " + url);
		} catch (Throwable t) {
			throw rethrow(t);
		}
	}

	// passes the checked exception on unchanged
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(
			Throwable thrown) throws T {
		throw (T) thrown;
	}

}
