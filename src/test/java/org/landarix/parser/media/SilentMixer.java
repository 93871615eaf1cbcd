package org.landarix.parser.media;

import java.lang.reflect.Array;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Vector;

import javax.sound.sampled.Clip;
import javax.sound.sampled.Line;
import javax.sound.sampled.Mixer;
import javax.sound.sampled.spi.MixerProvider;

/**
 * A sound device for the job tests, on machines that have none (MicroEmulator's players then fail
 * to get a line). Its clips play nothing: they note what the player asks of them in calls.
 * Registered in META-INF/services; the system property javax.sound.sampled.Clip makes it the default.
 */
public class SilentMixer extends MixerProvider implements InvocationHandler {
	/** What the clips were asked, in order: "open", "loop 1", "start", "stop", "close", ... */
	public static final Vector calls = new Vector();

	/**
	 * Mixer.Info's constructor is protected, so an anonymous subclass is needed to create one.
	 */
	private static final Mixer.Info INFO = new Mixer.Info("silent", "test", "plays nothing", "1") {
	};

	/**
	 * One proxy serves every getMixer call; its Clip lines are new proxies on the same handler.
	 */
	private final Mixer mixer = (Mixer) proxy(Mixer.class);

	private Object proxy(Class type) {
		return Proxy.newProxyInstance(getClass().getClassLoader(), new Class[] { type }, this);
	}

	public Mixer.Info[] getMixerInfo() {
		return new Mixer.Info[] { INFO };
	}

	public Mixer getMixer(Mixer.Info info) {
		// A null info asks for the default mixer. Any Info other than this provider's own is
		// refused.
		if (info != null && info != INFO) {
			throw new IllegalArgumentException();
		}
		return mixer;
	}

	public Object invoke(Object proxy, Method m, Object[] args) {
		String name = m.getName();
		Class type = m.getReturnType();
		// Proxies also route equals, hashCode and toString through here. Only the Clip's own
		// methods are logged, so the log holds just what the player asked.
		if (proxy instanceof Clip && m.getDeclaringClass() != Object.class) {
			calls.addElement("loop".equals(name) ? name + " " + args[0] : name);
		}
		if ("equals".equals(name)) {
			// Identity equality: a proxy equals only itself.
			return Boolean.valueOf(proxy == args[0]);
		} else if ("getMixerInfo".equals(name)) {
			return INFO;
		} else if ("isLineSupported".equals(name)) {
			// Only Clip lines are supported, so a player asking for a line always gets a Clip.
			return Boolean.valueOf(((Line.Info) args[0]).getLineClass() == Clip.class);
		} else if ("getLine".equals(name)) {
			return proxy(Clip.class);
		} else if (type == boolean.class) {
			return Boolean.FALSE;
		} else if (type == int.class) {
			return new Integer(0);
		} else if (type == long.class) {
			return new Long(0);
		} else if (type == float.class) {
			return new Float(0);
		} else if (type.isArray()) {
			return Array.newInstance(type.getComponentType(), 0);
		}
		// Void methods and other object returns get null; toString must not.
		return "toString".equals(name) ? "silent" : null;
	}
}
