package nc.uap.mde.util;

/**
 * Static helpers for module projects, NC_HOME, deploying and launching.
 */
public class CoreUtility {
}
