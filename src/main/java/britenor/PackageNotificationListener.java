package britenor;

/**
 * Marks the editor's own listeners (canvas, toolbar, list and shape ROIs).
 */
interface PackageNotificationListener extends NotificationListener {
}
