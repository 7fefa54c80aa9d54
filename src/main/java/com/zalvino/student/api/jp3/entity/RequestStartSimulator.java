/*
 * Body for startSimulatorTrain; its public fields id and imei become the request fields.
 */
package com.zalvino.student.api.jp3.entity;

public class RequestStartSimulator {
    public String id;

    public String imei;

    public RequestStartSimulator() {
    }

    public RequestStartSimulator(String id, String imei) {
        this.id = id;
        this.imei = imei;
    }
}
