package velrino;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.beans.Transient;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.Serializable;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

import javax.swing.SwingUtilities;

import common.ConsoleUtils;

/**
 * A non-visual control that sends and receives lines of text over a TCP connection to host:port.
 * Setting sendLine sends it (connecting first when not connected); each line received becomes the
 * bound property "receivedLine" (on the event thread). A failure to connect is shown to the user.
 */
public class Tcpip implements Serializable {

	private String host_ = "localhost";
	private int port_;
	private String sendLine_ = "";
	private String receivedLine_ = "";
	private transient Socket socket_;
	private transient PrintWriter out_;
	private final PropertyChangeSupport pcs_ = new PropertyChangeSupport(this);

	/** Creates a Tcpip for localhost, with no port. */
	public Tcpip() {
	}

	/** @return the host to connect to */
	public String getHost() {
		return host_;
	}

	/** @param host the host to connect to */
	public void setHost(String host) {
		host_ = host;
	}

	/** @return the port to connect to */
	public int getPort() {
		return port_;
	}

	/** @param port the port to connect to */
	public void setPort(int port) {
		port_ = port;
	}

	/** Connects to host:port (closing an open connection) and starts receiving lines. */
	public void connect() {
		// Closing the old socket also ends its reader thread, so only one reader delivers lines.
		disconnect();
		try {
			Socket socket = new Socket();
			// Gives up after 5000 ms; the failure is then shown below.
			socket.connect(new InetSocketAddress(host_, port_), 5000);
			BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
			// Autoflush, so each println is sent at once; both directions are UTF-8.
			out_ = new PrintWriter(socket.getOutputStream(), true, StandardCharsets.UTF_8);
			// Set only after the streams exist, so a failed connect leaves socket_ null and
			// nothing is sent.
			socket_ = socket;
			Thread reader = new Thread(() -> {
				// Closes the socket when the peer ends the stream or a read fails, including one
				// caused by disconnect; isClosed is then true, so the next send reconnects.
				try (Socket s = socket) {
					for (String line = in.readLine(); line != null; line = in.readLine()) {
						String received = line;
						// A final copy of the line, so listeners get it on the event thread.
						SwingUtilities.invokeLater(() -> setReceivedLine(received));
					}
				} catch (Exception e) {
				}
			}, "Tcpip " + host_ + ":" + port_);
			// Daemon, so an open connection does not keep the application running.
			reader.setDaemon(true);
			reader.start();
		} catch (Exception e) {
			ConsoleUtils.viewError(e, Localizer.getString("Tcpip_Error"));
		}
	}

	/** Closes the connection. */
	public void disconnect() {
		try {
			if (socket_ != null) {
				socket_.close();
			}
		} catch (Exception e) {
		}
		socket_ = null;
	}

	/** Closes the connection when the control is deleted. */
	public void destruct() {
		disconnect();
	}

	/** @return the last line sent */
	@Transient
	public String getSendLine() {
		return sendLine_;
	}

	/** @param line a line to send, connecting first when not connected */
	public void setSendLine(String line) {
		sendLine_ = line;
		if (socket_ == null || socket_.isClosed()) {
			connect();
		}
		if (socket_ != null) {
			// Skipped when connecting failed; the error was already shown.
			out_.println(line);
		}
	}

	/** @return the last line received */
	@Transient
	public String getReceivedLine() {
		return receivedLine_;
	}

	/** @param line the line received, fired to the listeners */
	public void setReceivedLine(String line) {
		receivedLine_ = line;
		// The null old value makes every line fire, even one equal to the last.
		pcs_.firePropertyChange("receivedLine", null, line);
	}

	/** @param l the listener of the lines received */
	public void addPropertyChangeListener(PropertyChangeListener l) {
		pcs_.addPropertyChangeListener(l);
	}

	/** @param l the listener of the lines received */
	public void removePropertyChangeListener(PropertyChangeListener l) {
		pcs_.removePropertyChangeListener(l);
	}
}
