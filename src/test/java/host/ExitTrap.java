/*
 * Lets a test call code that would end the JVM. For one run it installs a security manager that
 * allows every permission but answers System.exit with a SecurityException after keeping the
 * status. A finally block puts the earlier manager back.
 */
package host;

import java.security.Permission;

/**
 * Lets a test run code that ends the process: System.exit is refused and its status kept.
 * Kept outside com.solsatra so that Robolectric does not instrument it.
 */
public final class ExitTrap extends SecurityManager {
	public int status = -1;

	/**
	 * Left empty so that every check except exit passes, including the setSecurityManager check
	 * that run needs in order to put the earlier manager back.
	 */
	@Override
	public void checkPermission(Permission perm) {
	}

	@Override
	public void checkExit(int status) {
		this.status = status;
		throw new SecurityException("exit " + status);
	}

	/** Runs the code with System.exit refused; returns the status it asked for, or -1. */
	public static int run(Runnable code) {
		SecurityManager before = System.getSecurityManager();
		ExitTrap trap = new ExitTrap();
		System.setSecurityManager(trap);
		try {
			code.run();
		} finally {
			System.setSecurityManager(before);
		}
		return trap.status;
	}
}
