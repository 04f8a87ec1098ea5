/*
 * Receives command text, as JSON, pushed by the communication service.
 */
package com.lannoro.vis.eagaudioimage.socket;

public interface ICommandReceiver {
    void getCommandText(String commandJson);
}
