package com.dorrevik;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.dorrevik.server.SdkServer;
import com.dorrevik.to.UserTO;
import com.dorrevik.ui.login.LoginLayout;
import com.dorrevik.util.Util;

import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the server stand-in for a test class and waits for the SDK's replies on the main looper.
 */
public abstract class SdkTestBase {
	public static final String MERCHANT_ID = "m100";
	public static final String APP_ID = "a200";
	public static final String APP_KEY = "k300";
	protected static SdkServer server;

	@BeforeClass
	public static void startServer() throws Exception {
		server = new SdkServer(APP_KEY);
		// One server per test class on a fixed port, so two classes using it cannot run at the
		// same time.
		server.start(SdkServer.DEFAULT_PORT);
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	@After
	public void destroySdk() {
		// Destroys the SDK and clears LoginLayout's static flags, so no test inherits another's
		// login.
		if (Dorrevik.getInstance() != null) {
			Dorrevik.getInstance().destroy();
		}
		LoginLayout.loggedIn = false;
		LoginLayout.isShowing = false;
	}

	protected static Context context() {
		return RuntimeEnvironment.getApplication();
	}

	protected static Dorrevik init() {
		return Dorrevik.getInstance(context(), MERCHANT_ID, APP_ID, APP_KEY, "");
	}

	/** Signs an account of the server in, as a finished login leaves it. */
	protected static SdkServer.Account signIn(String name) {
		SdkServer.Account account = server.addAccount(name, "secret1");
		UserTO user = new UserTO();
		user.mid = account.mid;
		user.userName = account.name;
		user.token = account.token;
		Util.saveUser(context(), user);
		// Set by hand, as the login screen would set it.
		LoginLayout.loggedIn = true;
		return account;
	}

	/** Runs the main looper until the condition holds, for at most ten seconds. */
	protected static void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		// The condition is checked before any idling, so a condition already true returns at once.
		while (!condition.call()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(20);
			// Runs the callbacks that the request threads posted to the main looper.
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/** Waits until every request is answered and its callback has run. */
	protected static void settle() throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				for (Thread t : Thread.getAllStackTraces().keySet()) {
					// Relies on the SDK naming its request threads "dorrevik-http".
					if ("dorrevik-http".equals(t.getName()) && t.isAlive()) {
						return false;
					}
				}
				return true;
			}
		});
		// A last idle runs callbacks posted just before the final thread ended.
		shadowOf(Looper.getMainLooper()).idle();
	}
}
