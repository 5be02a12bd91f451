/*
 * Describes one signing event for an event certificate: objects is a list of strings and content a
 * single string, each with a plain getter and setter and no checks.
 */
package com.valvotra.esign.sdk.tech.bean;

import java.util.List;

/**
 * A signing event for an event certificate; field names are the JSON keys.
 */
public class EventBean {

    private List<String> objects;

    private String content;

    public List<String> getObjects() {
        return objects;
    }

    public void setObjects(List<String> objects) {
        this.objects = objects;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
