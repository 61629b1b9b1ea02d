/*
 * Empty type; AlarmIssuesHandler casts it to AlarmIssuesCallback on every use.
 */
package app.net.handlers;

public interface AlarmIssuesListener {
}
