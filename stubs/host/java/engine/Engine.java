package engine;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

/**
 * Stand-in for the native game engine, which is not part of this code. The shadows in this
 * package implement the engine's native methods: each records its call here, with its arguments,
 * and gives a plain answer. The start, the examples and the tests read this list.
 */
public final class Engine {
	public static final List<String> calls = Collections.synchronizedList(new ArrayList<String>());

	private Engine() {
	}

	/** Records one call as name(arg, arg, ...). */
	public static void heard(String name, Object... args) {
		String a = Arrays.deepToString(args);
		calls.add(name + "(" + a.substring(1, a.length() - 1) + ")");
	}

	/** The recorded calls whose text starts with the given prefix. */
	public static List<String> heardStartingWith(String prefix) {
		List<String> found = new ArrayList<String>();
		synchronized (calls) {
			for (String c : calls)
				if (c.startsWith(prefix))
					found.add(c);
		}
		return found;
	}

	/**
	 * Waits, running the main looper, until a call starting with the prefix is recorded (five
	 * seconds at most); returns the calls that start with it.
	 */
	public static List<String> waitFor(String prefix) throws InterruptedException {
		for (int i = 0; i < 500 && heardStartingWith(prefix).isEmpty(); i++) {
			org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
		return heardStartingWith(prefix);
	}

	/** A GL10 stand-in for the GL thread's part: records each GL call in the same list. */
	public static GL10 gl() {
		return (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[] { GL10.class },
				new InvocationHandler() {
					public Object invoke(Object proxy, Method m, Object[] args) {
						heard(m.getName(), args == null ? new Object[0] : args);
						// No GL work is done. glGetString answers null, and a call whose result is
						// a primitive, such as glGetError, throws NullPointerException from the
						// proxy. A real GL10 returns the GL's value instead.
						return null;
					}
				});
	}
}
