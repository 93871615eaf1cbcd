package unnamed;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import org.microemu.MIDletBridge;
import org.microemu.MicroEmulator;
import org.microemu.util.MemoryRecordStoreManager;

/**
 * Lets RecordStore work outside a running MIDlet: MIDletBridge hands RecordStore the record
 * store manager of its MicroEmulator, here a stand-in that only answers getRecordStoreManager.
 */
public class MemoryRms {

	/** Installs a fresh, empty in-memory record store manager. */
	public static void reset() {
		final MemoryRecordStoreManager manager = new MemoryRecordStoreManager();
		MIDletBridge.setMicroEmulator((MicroEmulator) Proxy.newProxyInstance(
				MicroEmulator.class.getClassLoader(), new Class[] { MicroEmulator.class },
				new InvocationHandler() {
					public Object invoke(Object proxy, Method m, Object[] args) {
						return "getRecordStoreManager".equals(m.getName()) ? manager : null;
					}
				}));
	}
}
