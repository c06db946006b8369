package vdi;

/**
 * A task's chunks have a version this program does not know.
 */
public class VDIIllegalVersionException extends RuntimeException
{
}
