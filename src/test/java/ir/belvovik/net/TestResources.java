package ir.belvovik.net;

import java.io.IOException;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.net.InetSocketAddress;
import java.util.Hashtable;

import org.microemu.MIDletBridge;
import org.microemu.MicroEmulator;
import org.microemu.util.MemoryRecordStoreManager;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

/**
 * The MIDP runtime that tests outside a running MIDlet need: an in-memory RecordStore manager
 * under MicroEmulator's MIDletBridge, and an HTTP server on 127.0.0.1 serving files put in
 * {@link #files} (path to byte[]), so that tests lay out archives in memory.
 */
public class TestResources {
	/**
	 * Shared by all tests. A path stays served until it is replaced.
	 */
	public static final Hashtable files = new Hashtable();
	private static String base;

	public static synchronized void memoryRms() {
		final MemoryRecordStoreManager rms = new MemoryRecordStoreManager();
		// The proxy answers only getRecordStoreManager. Every other MicroEmulator call returns
		// null.
		MIDletBridge.setMicroEmulator((MicroEmulator) Proxy.newProxyInstance(
				MicroEmulator.class.getClassLoader(), new Class[] { MicroEmulator.class },
				new InvocationHandler() {
					public Object invoke(Object p, Method m, Object[] a) {
						return "getRecordStoreManager".equals(m.getName()) ? rms : null;
					}
				}));
	}

	/** Starts the server once; returns "http://127.0.0.1:port". */
	public static synchronized String http() throws IOException {
		if (base == null) {
			// Port 0 lets the system pick a free port, and the bound port goes into base.
			HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
			server.createContext("/", new HttpHandler() {
				public void handle(HttpExchange x) throws IOException {
					byte[] data = (byte[]) files.get(x.getRequestURI().getPath());
					// An unknown path gets 404 with length -1, which tells HttpServer to send no
					// body.
					x.sendResponseHeaders(data == null ? 404 : 200, data == null ? -1 : data.length);
					if (data != null)
						x.getResponseBody().write(data);
					// The exchange is closed on both paths so that the client sees the response
					// end.
					x.close();
				}
			});
			server.start();
			base = "http://127.0.0.1:" + server.getAddress().getPort();
		}
		return base;
	}

	/** Puts UTF-8 text under path and returns the path. */
	public static String put(String path, String text) throws IOException {
		files.put(path, text.getBytes("UTF-8"));
		return path;
	}
}
