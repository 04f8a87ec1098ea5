/*
 * Receives the service's later response text for a request call.
 */
package com.lannoro.vis.eagaudioimage.socket;

public interface IResponseCallback {
    String getResponseResult(String responseText);
}
