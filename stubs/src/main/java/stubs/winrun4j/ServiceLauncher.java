package stubs.winrun4j;

import java.io.BufferedReader;
import java.io.InputStreamReader;

import org.boris.winrun4j.AbstractService;

/**
 * Stand-in for the WinRun4J service host, which runs only on Windows: it runs
 * a service class's serviceMain on its own thread and passes on the stop
 * request (a "stop" line on standard input, control 1) or the shutdown
 * request (the JVM shutting down, control 5), as the Windows service manager would.
 */
public class ServiceLauncher {

	public static void main(String[] args) throws Exception {
		final AbstractService service = (AbstractService) Class.forName(args[0]).getDeclaredConstructor().newInstance();
		final Thread main = new Thread(() -> {
			try {
				service.serviceMain(new String[0]);
			} catch (Exception e) {
				e.printStackTrace();
			}
		});
		main.start();
		Thread hook = new Thread(() -> request(service, 5, main));
		Runtime.getRuntime().addShutdownHook(hook);

		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		for (String line = in.readLine(); line != null; line = in.readLine()) {
			if (line.trim().equals("stop")) {
				Runtime.getRuntime().removeShutdownHook(hook);
				request(service, 1, main);
				System.exit(0);
			}
		}
		main.join();
	}

	private static void request(AbstractService service, int control, Thread main) {
		try {
			service.serviceRequest(control);
			main.join();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
