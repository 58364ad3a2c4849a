/*
 * Holds three public string fields of a liveness response, each defaulting to an empty string.
 */
package com.jf.make.bean;

public class LivenessBean {
    public String alirptoken ="";
    public String resp_code ="";
    public String ticketid ="";
}
