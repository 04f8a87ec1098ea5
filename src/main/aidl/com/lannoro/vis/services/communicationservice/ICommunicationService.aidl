package com.lannoro.vis.services.communicationservice;

import com.lannoro.vis.services.communicationservice.AidlCommandReceiver;
import com.lannoro.vis.services.communicationservice.IResponseResult;

// The communication service of the other app: its online clients, requests to them, and the
// commands it hands on.
interface ICommunicationService {
    String getEagvisClients();
    String request(String ip, String cmdJson, IResponseResult result);
    void registCommandReceiver(String action, AidlCommandReceiver receiver);
}
