package com.lannoro.vis.services.communicationservice;

// Takes the reply of a client to a request, one chunk a call.
interface IResponseResult {
    void getResponseJson(String json);
}
