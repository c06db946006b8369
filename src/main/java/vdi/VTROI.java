package vdi;

/**
 * Marks a value that is a region of interest.
 */
public interface VTROI
{
}
