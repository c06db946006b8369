/*
 * Runs real work for three controls. ExecuteCmd starts local processes and reports the exit code
 * and output, Tcpip exchanges one line with a loopback server run on a helper thread, and Timer2
 * is watched through a latch while design time is switched on and off. Each result arrives as a
 * property change or an action event that the test collects.
 */
package velrino;

import static org.junit.Assert.*;

import java.beans.Beans;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;

/**
 * The General palette's controls that do work of their own: ExecuteCmd runs a command, Tcpip
 * talks to a server, Timer2 fires.
 */
public class GeneralControlsTest {

	@Test
	public void executeCmdGivesExitCodeAndOutput() {
		ExecuteCmd cmd = new ExecuteCmd();
		AtomicInteger fired = new AtomicInteger();
		cmd.addPropertyChangeListener(e -> fired.incrementAndGet());
		// The double space collapses, so the output comes back as "hello world" with one space.
		cmd.setCommand("echo hello  world");
		cmd.execute();
		assertEquals(0, cmd.getExitCode());
		assertEquals("hello world", cmd.getOutput());
		cmd.setCommand("ls /no/such/folder");
		cmd.execute();
		assertNotEquals(0, cmd.getExitCode());
		// The ls complaint appears in the output, so the error stream is captured too.
		assertTrue(cmd.getOutput(), cmd.getOutput().contains("/no/such/folder"));      // the error stream too
		// Two command-and-run rounds produced four change events between them.
		assertEquals(4, fired.get());
		cmd.setCommand("no-such-program");
		cmd.execute();
		// A program that cannot be started reports -1.
		assertEquals(-1, cmd.getExitCode());
	}

	@Test
	public void tcpipSendsALineAndReceivesTheAnswer() throws Exception {
		// Port 0 with a backlog of 1 on loopback lets the system pick a free port for this single
		// connection.
		try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			// The server answers exactly one line with "got " in front, then closes the socket.
			Thread echo = new Thread(() -> {
				try (Socket s = server.accept()) {
					BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream()));
					new PrintWriter(s.getOutputStream(), true).println("got " + in.readLine());
				} catch (Exception e) {
				}
			});
			echo.start();
			Tcpip tcpip = new Tcpip();
			tcpip.setHost("127.0.0.1");
			tcpip.setPort(server.getLocalPort());
			BlockingQueue<Object> received = new ArrayBlockingQueue<Object>(4);
			tcpip.addPropertyChangeListener(e -> received.add(e.getNewValue()));
			// Setting the send line is all it takes to send. The reply comes back as a property
			// change, waited for up to 10 s.
			tcpip.setSendLine("hello");
			assertEquals("got hello", received.poll(10, TimeUnit.SECONDS));
			assertEquals("got hello", tcpip.getReceivedLine());
			tcpip.disconnect();
			echo.join(5000);
		}
	}

	@Test
	public void timer2FiresWhileEnabledInRunModeOnly() throws Exception {
		Timer2 timer = new Timer2();
		timer.setDelay(20);
		CountDownLatch fired = new CountDownLatch(3);
		timer.addActionListener(e -> fired.countDown());
		// At design time the enabled timer must stay silent. 200 ms is about ten 20 ms delays.
		Beans.setDesignTime(true);
		timer.setEnabled(true);
		assertFalse(fired.await(200, TimeUnit.MILLISECONDS));
		assertEquals(3, fired.getCount());
		// Switching to run mode alone starts the firing, without re-enabling the timer.
		Beans.setDesignTime(false);
		assertTrue(fired.await(5, TimeUnit.SECONDS));
		timer.setEnabled(false);
		assertFalse(timer.isEnabled());
	}
}
