package app.misc;

/**
 * Has no members.
 */
public class MiscUtils {
}
