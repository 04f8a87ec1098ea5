package com.lannoro.vis.services.communicationservice;

// Takes a command that the service hands on for a registered action.
interface AidlCommandReceiver {
    void getCommandText(String json);
}
