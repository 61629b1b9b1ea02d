/*
 * Empty type; NoticeHandler casts it to NoticeDataListener before each call.
 */
package app.net.handlers;

public interface NoticeListener {
}
