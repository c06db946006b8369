package cpm;

import java.util.EventListener;

/**
 * Receives the notifications of the Notifier.
 */
public interface NotificationListener extends EventListener
{
	/**
	 * @param e the notification
	 */
	void notification(NotificationEvent e);
}
