package britenor;

/**
 * Marks an ROI along which the line-profile viewer takes its profile (line and arc ROIs).
 */
public interface LineProfileDataSource {
}
