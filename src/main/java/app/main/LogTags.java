/*
 * Category names for log messages; Logger uses each name as the log tag.
 */
package app.main;

public class LogTags {

    public enum Type { ADAPTER_API, ADAPTER_CALLBACK, INTERNAL, NATIVE }
}
